package com.garrora.stubs.recognition;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the homework recognition service that the app's server calls (it can't be had
 * here). It hands the photo to Debian's tesseract-ocr (the tesseract command, English model),
 * reads the printed lines with their word boxes, and finds the sums written "a ∘ b = c" in them
 * (∘ one of + - × ÷; x, X and * are read as ×, / and : as ÷). Each sum comes back with its box and
 * the box of its written answer, in pixels of the photo, and whether c is the right result.
 * Tesseract is given the photo with its dark strokes a pixel thicker and only the characters of
 * sums to choose from, and a character it places over the left of a "+" is taken as that "+" read
 * twice: its model reads a thin printed "+" as "4+" ("3 + 4 = 7" as 34+4=7).
 */
public final class SumRecognizer {

    /** One sum found on the photo. */
    public static final class Sum {
        public final long a;
        public final char op;
        public final long b;
        public final String written;
        public final int left;
        public final int top;
        public final int width;
        public final int height;
        /** The box of the written answer: left, top, width, height. */
        public final int[] answerBox;

        Sum(long a, char op, long b, String written, int left, int top, int width, int height, int[] answerBox) {
            this.a = a;
            this.op = op;
            this.b = b;
            this.written = written;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.answerBox = answerBox;
        }

        /** The right result, or null when there is none in whole numbers (÷ by 0, a remainder). */
        public Long result() {
            return compute(a, op, b);
        }

        public boolean isRight() {
            Long result = result();
            return result != null && written.equals(String.valueOf(result));
        }

        /** "a∘b=c" with the written answer. */
        public String text() {
            return a + String.valueOf(op) + b + "=" + written;
        }

        /** "a∘b=result" with the right answer ("" when there is none). */
        public String rightText() {
            Long result = result();
            return result == null ? "" : a + String.valueOf(op) + b + "=" + result;
        }
    }

    /** A word tesseract read, with its box. */
    private static final class Word {
        final String text;
        final int left;
        final int top;
        final int width;
        final int height;

        Word(String text, int left, int top, int width, int height) {
            this.text = text;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    private static final Pattern SUM = Pattern.compile("(\\d+)\\s*([+\\-−×xX*÷/:])\\s*(\\d+)\\s*=\\s*(\\d+)");
    private static final String CHARACTERS = "0123456789+-−×xX*÷/:=";

    private SumRecognizer() {
    }

    /** a ∘ b in whole numbers, or null when there is none (÷ by 0, a remainder). */
    public static Long compute(long a, char op, long b) {
        switch (op) {
            case '+':
                return a + b;
            case '-':
                return a - b;
            case '×':
                return a * b;
            default:
                return b == 0 || a % b != 0 ? null : a / b;
        }
    }

    /** The sums on the picture (PNG or JPEG bytes), top to bottom, left to right. */
    public static List<Sum> recognize(byte[] image) throws IOException {
        List<Sum> sums = new ArrayList<>();
        for (List<Word> line : readLines(image)) {
            findSums(line, sums);
        }
        return sums;
    }

    /**
     * Runs tesseract on the picture and groups its words by line (TSV output, level 5 rows), each
     * word without the characters whose box (box output, the same characters in the same order)
     * reaches into the box of a "+" right after it.
     */
    private static List<List<Word>> readLines(byte[] image) throws IOException {
        Path file = Files.createTempFile("homework", ".img");
        Path tsvFile = Paths.get(file + ".tsv");
        Path boxFile = Paths.get(file + ".box");
        try {
            Files.write(file, thickened(image));
            Process process = new ProcessBuilder("tesseract", file.toString(), file.toString(), "--psm", "6",
                    "-c", "tessedit_char_whitelist=" + CHARACTERS, "tsv", "makebox")
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            try {
                if (!process.waitFor(60, TimeUnit.SECONDS)) {
                    process.destroyForcibly();
                    throw new IOException("tesseract did not finish");
                }
            } catch (InterruptedException e) {
                process.destroyForcibly();
                throw new IOException("interrupted", e);
            }
            if (process.exitValue() != 0) {
                throw new IOException("tesseract failed: " + process.exitValue());
            }
            String[] boxes = new String(Files.readAllBytes(boxFile), StandardCharsets.UTF_8).split("\n");
            int next = 0;
            Map<String, List<Word>> lines = new LinkedHashMap<>();
            for (String row : new String(Files.readAllBytes(tsvFile), StandardCharsets.UTF_8).split("\n")) {
                String[] cols = row.split("\t", -1);
                if (cols.length < 12 || !"5".equals(cols[0]) || cols[11].trim().isEmpty()) {
                    continue;
                }
                StringBuilder text = new StringBuilder();
                for (char c : cols[11].trim().toCharArray()) {
                    // a box line: character left bottom right top page
                    String[] box = next < boxes.length ? boxes[next].split(" ") : new String[0];
                    String[] after = next + 1 < boxes.length ? boxes[next + 1].split(" ") : new String[0];
                    next++;
                    if (box.length < 5 || after.length < 5 || !after[0].equals("+")
                            || Integer.parseInt(box[3]) <= Integer.parseInt(after[1])) {
                        text.append(c);
                    }
                }
                String key = cols[1] + "/" + cols[2] + "/" + cols[3] + "/" + cols[4];
                lines.computeIfAbsent(key, k -> new ArrayList<>()).add(new Word(text.toString(),
                        Integer.parseInt(cols[6]), Integer.parseInt(cols[7]),
                        Integer.parseInt(cols[8]), Integer.parseInt(cols[9])));
            }
            return new ArrayList<>(lines.values());
        } finally {
            Files.deleteIfExists(file);
            Files.deleteIfExists(tsvFile);
            Files.deleteIfExists(boxFile);
        }
    }

    /**
     * The picture as PNG in grey, each pixel the darkest of its 3×3 neighbourhood (the strokes a
     * pixel thicker each way); a picture that Java's image readers can't decode as it is.
     */
    private static byte[] thickened(byte[] image) throws IOException {
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
        if (picture == null) {
            return image;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] grey = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = picture.getRGB(x, y);
                grey[y * width + x] = ((rgb >> 16 & 255) * 30 + (rgb >> 8 & 255) * 59 + (rgb & 255) * 11) / 100;
            }
        }
        BufferedImage thick = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int darkest = 255;
                for (int dy = Math.max(0, y - 1); dy <= Math.min(height - 1, y + 1); dy++) {
                    for (int dx = Math.max(0, x - 1); dx <= Math.min(width - 1, x + 1); dx++) {
                        darkest = Math.min(darkest, grey[dy * width + dx]);
                    }
                }
                thick.getRaster().setSample(x, y, 0, darkest);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(thick, "png", png);
        return png.toByteArray();
    }

    /**
     * Joins the line's words with spaces and finds the sums in the text; a sum's box is the union
     * of the parts of the words it covers, each word's width shared evenly among its characters.
     */
    private static void findSums(List<Word> line, List<Sum> out) {
        StringBuilder text = new StringBuilder();
        List<int[]> spans = new ArrayList<>();
        for (Word word : line) {
            if (text.length() > 0) {
                text.append(' ');
            }
            spans.add(new int[]{text.length(), text.length() + word.text.length()});
            text.append(word.text);
        }
        Matcher m = SUM.matcher(text);
        while (m.find()) {
            int[] box = box(line, spans, m.start(), m.end());
            int[] answer = box(line, spans, m.start(4), m.end(4));
            out.add(new Sum(Long.parseLong(m.group(1)), operator(m.group(2).charAt(0)), Long.parseLong(m.group(3)),
                    m.group(4), box[0], box[1], box[2], box[3], answer));
        }
    }

    private static char operator(char c) {
        switch (c) {
            case '+':
                return '+';
            case '-':
            case '−':
                return '-';
            case '÷':
            case '/':
            case ':':
                return '÷';
            default:
                return '×';
        }
    }

    /** The box (left, top, width, height) of the characters [from, to) of the line's text. */
    private static int[] box(List<Word> line, List<int[]> spans, int from, int to) {
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < line.size(); i++) {
            int[] span = spans.get(i);
            int start = Math.max(from, span[0]);
            int end = Math.min(to, span[1]);
            if (start >= end) {
                continue;
            }
            Word word = line.get(i);
            float perChar = word.width / (float) (span[1] - span[0]);
            left = Math.min(left, word.left + Math.round((start - span[0]) * perChar));
            right = Math.max(right, word.left + Math.round((end - span[0]) * perChar));
            top = Math.min(top, word.top);
            bottom = Math.max(bottom, word.top + word.height);
        }
        return new int[]{left, top, right - left, bottom - top};
    }
}
