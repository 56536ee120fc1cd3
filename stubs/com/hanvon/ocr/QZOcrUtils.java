package com.hanvon.ocr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Hanvon handwriting recognizer (a native SDK that can't be had; this is not
 * it). It reads what was drawn: the digits 0-9 and the symbols . / - &gt; &lt; = . Strokes are
 * grouped into characters by how they overlap horizontally (left to right); each group is
 * compared with one template per character as a cloud of points (scaled to its own box), and a
 * group much smaller than the writing is a point. The expected answer that the app passes in is
 * not looked at: what is drawn decides the result.
 */
public class QZOcrUtils {

    private static final int N = 32;

    private static final String[] NAMES = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "/", "-", "=", ">", "<"};

    /** One template per character: strokes as x,y pairs in a unit box, y downwards. */
    private static final float[][][] SHAPES = {
            {ellipse()},
            {{0.5f, 0, 0.5f, 1}},
            {{0.1f, 0.25f, 0.3f, 0.02f, 0.7f, 0.02f, 0.9f, 0.25f, 0.85f, 0.45f, 0.1f, 1, 0.95f, 1}},
            {{0.1f, 0.1f, 0.4f, 0, 0.8f, 0.05f, 0.85f, 0.25f, 0.45f, 0.48f, 0.85f, 0.6f, 0.9f, 0.85f, 0.5f, 1, 0.1f, 0.9f}},
            {{0.65f, 0, 0.05f, 0.7f, 0.95f, 0.7f}, {0.7f, 0.3f, 0.7f, 1}},
            {{0.2f, 0, 0.15f, 0.45f, 0.6f, 0.4f, 0.9f, 0.6f, 0.85f, 0.9f, 0.5f, 1, 0.1f, 0.9f}, {0.2f, 0, 0.85f, 0}},
            {{0.8f, 0.05f, 0.4f, 0.2f, 0.15f, 0.6f, 0.2f, 0.9f, 0.5f, 1, 0.8f, 0.85f, 0.8f, 0.6f, 0.5f, 0.5f, 0.2f, 0.65f}},
            {{0.05f, 0, 0.95f, 0, 0.4f, 1}},
            {{0.5f, 0.5f, 0.15f, 0.3f, 0.5f, 0, 0.85f, 0.25f, 0.5f, 0.5f, 0.15f, 0.75f, 0.5f, 1, 0.85f, 0.75f, 0.5f, 0.5f}},
            {{0.85f, 0.3f, 0.5f, 0.45f, 0.15f, 0.3f, 0.3f, 0.05f, 0.7f, 0.02f, 0.85f, 0.3f, 0.8f, 1}},
            {{0.9f, 0, 0.1f, 1}},
            {{0, 0.5f, 1, 0.5f}},
            {{0, 0.3f, 1, 0.3f}, {0, 0.7f, 1, 0.7f}},
            {{0.1f, 0, 0.9f, 0.5f, 0.1f, 1}},
            {{0.9f, 0, 0.1f, 0.5f, 0.9f, 1}},
    };

    private static float[][] templates;

    /**
     * @param points strokes drawn on the pad, each x,y pairs in pixels
     * @param width  width of the pad
     * @param height height of the pad
     * @param answer the expected answer (not used)
     * @return the characters read, left to right; "" when nothing was drawn
     */
    public static String RecgText(int[][] points, int width, int height, String answer) {
        List<float[]> strokes = new ArrayList<>();
        if (points != null) {
            for (int[] stroke : points) {
                if (stroke != null && stroke.length >= 2) {
                    float[] s = new float[stroke.length / 2 * 2];
                    for (int i = 0; i < s.length; i++) {
                        s[i] = stroke[i];
                    }
                    strokes.add(s);
                }
            }
        }
        if (strokes.isEmpty()) {
            return "";
        }
        float[] all = bounds(strokes);
        // 书写高度；只有点或横线时按画板高度的四分之一算
        float ref = Math.max(all[3] - all[1], height > 0 ? height / 4f : 1);
        StringBuilder text = new StringBuilder();
        for (List<float[]> group : group(strokes, ref)) {
            text.append(classify(group, ref));
        }
        return text.toString();
    }

    /** Groups strokes into characters: a stroke joins the character its x-range mostly overlaps. */
    private static List<List<float[]>> group(List<float[]> strokes, float ref) {
        strokes.sort(Comparator.comparingDouble(s -> bounds(Arrays.asList(s))[0]));
        List<List<float[]>> groups = new ArrayList<>();
        float[] range = null;
        for (float[] stroke : strokes) {
            float[] b = bounds(Arrays.asList(stroke));
            // 竖直的一笔没有宽度，两边各放宽一点
            b[0] -= ref * 0.025f;
            b[2] += ref * 0.025f;
            if (range != null) {
                float overlap = Math.min(range[1], b[2]) - Math.max(range[0], b[0]);
                float narrower = Math.max(Math.min(range[1] - range[0], b[2] - b[0]), ref * 0.05f);
                if (overlap >= narrower * 0.5f) {
                    groups.get(groups.size() - 1).add(stroke);
                    range[0] = Math.min(range[0], b[0]);
                    range[1] = Math.max(range[1], b[2]);
                    continue;
                }
            }
            List<float[]> group = new ArrayList<>();
            group.add(stroke);
            groups.add(group);
            range = new float[]{b[0], b[2]};
        }
        return groups;
    }

    private static String classify(List<float[]> group, float ref) {
        float[] b = bounds(group);
        if (Math.max(b[2] - b[0], b[3] - b[1]) < ref * 0.2f) {
            return ".";
        }
        float[] cloud = normalize(group);
        if (templates == null) {
            float[][] t = new float[SHAPES.length][];
            for (int i = 0; i < SHAPES.length; i++) {
                t[i] = normalize(Arrays.asList(SHAPES[i]));
            }
            templates = t;
        }
        int best = 0;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < templates.length; i++) {
            float d = cloudMatch(cloud, templates[i]);
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return NAMES[best];
    }

    /** min x, min y, max x, max y */
    private static float[] bounds(List<float[]> strokes) {
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (float[] s : strokes) {
            for (int i = 0; i + 1 < s.length; i += 2) {
                b[0] = Math.min(b[0], s[i]);
                b[1] = Math.min(b[1], s[i + 1]);
                b[2] = Math.max(b[2], s[i]);
                b[3] = Math.max(b[3], s[i + 1]);
            }
        }
        return b;
    }

    /** N points spread evenly along the strokes, moved to their centroid and scaled by the larger side. */
    private static float[] normalize(List<float[]> strokes) {
        float total = 0;
        for (float[] s : strokes) {
            total += length(s);
        }
        List<float[]> out = new ArrayList<>();
        float step = total / (N - 1);
        for (float[] s : strokes) {
            out.add(new float[]{s[0], s[1]});
            if (step <= 0) {
                continue;
            }
            float carried = 0;
            for (int i = 2; i + 1 < s.length; i += 2) {
                float x0 = s[i - 2], y0 = s[i - 1], x1 = s[i], y1 = s[i + 1];
                float d = (float) Math.hypot(x1 - x0, y1 - y0);
                while (carried + d >= step && d > 0) {
                    float t = (step - carried) / d;
                    x0 = x0 + t * (x1 - x0);
                    y0 = y0 + t * (y1 - y0);
                    out.add(new float[]{x0, y0});
                    d = (float) Math.hypot(x1 - x0, y1 - y0);
                    carried = 0;
                }
                carried += d;
            }
        }
        while (out.size() < N) {
            out.add(out.get(out.size() - 1));
        }
        if (out.size() > N) {
            List<float[]> even = new ArrayList<>();
            for (int k = 0; k < N; k++) {
                even.add(out.get(Math.round(k * (out.size() - 1) / (float) (N - 1))));
            }
            out = even;
        }
        float[] b = bounds(Arrays.asList(flatten(out)));
        float size = Math.max(Math.max(b[2] - b[0], b[3] - b[1]), 1e-6f);
        float cx = 0, cy = 0;
        for (int i = 0; i < N; i++) {
            cx += out.get(i)[0] / N;
            cy += out.get(i)[1] / N;
        }
        float[] cloud = new float[N * 2];
        for (int i = 0; i < N; i++) {
            cloud[i * 2] = (out.get(i)[0] - cx) / size;
            cloud[i * 2 + 1] = (out.get(i)[1] - cy) / size;
        }
        return cloud;
    }

    private static float[] flatten(List<float[]> points) {
        float[] f = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            f[i * 2] = points.get(i)[0];
            f[i * 2 + 1] = points.get(i)[1];
        }
        return f;
    }

    private static float length(float[] s) {
        float d = 0;
        for (int i = 2; i + 1 < s.length; i += 2) {
            d += (float) Math.hypot(s[i] - s[i - 2], s[i + 1] - s[i - 1]);
        }
        return d;
    }

    /** Greedy point-cloud distance, the smaller of both directions over several start points. */
    private static float cloudMatch(float[] a, float[] b) {
        int step = (int) Math.sqrt(N);
        float min = Float.MAX_VALUE;
        for (int start = 0; start < N; start += step) {
            min = Math.min(min, Math.min(cloudDistance(a, b, start), cloudDistance(b, a, start)));
        }
        return min;
    }

    private static float cloudDistance(float[] a, float[] b, int start) {
        boolean[] matched = new boolean[N];
        float sum = 0;
        int i = start;
        do {
            int index = -1;
            float min = Float.MAX_VALUE;
            for (int j = 0; j < N; j++) {
                if (!matched[j]) {
                    float d = (float) Math.hypot(a[i * 2] - b[j * 2], a[i * 2 + 1] - b[j * 2 + 1]);
                    if (d < min) {
                        min = d;
                        index = j;
                    }
                }
            }
            matched[index] = true;
            float weight = 1 - ((i - start + N) % N) / (float) N;
            sum += weight * min;
            i = (i + 1) % N;
        } while (i != start);
        return sum;
    }

    private static float[] ellipse() {
        float[] e = new float[34];
        for (int i = 0; i <= 16; i++) {
            double a = -Math.PI / 2 - 2 * Math.PI * i / 16;
            e[i * 2] = (float) (0.5 + 0.35 * Math.cos(a));
            e[i * 2 + 1] = (float) (0.5 + 0.5 * Math.sin(a));
        }
        return e;
    }
}
