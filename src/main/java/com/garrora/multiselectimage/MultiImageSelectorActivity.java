/*
 * Builds its image list synchronously in initData by walking the public DCIM and Pictures folders
 * recursively, sorts the list newest first and shows it in a grid. Each tap adds the tapped image
 * to the selection once. When the selection reaches the requested count, every selected image's
 * bounds are read, one confirm event per image is posted in tap order, and the screen closes.
 */
package com.garrora.multiselectimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garrora.eventbus.events.EventViewImageConfirm;
import com.garrora.imageloader.glide.GlideLoader;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.multiselectimage.bean.Image;
import com.garrora.monkey.R;
import com.garrora.utils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相册选图: 列出设备相册(DCIM、Pictures)里的图片, 按时间倒序; 选满 max_select_count 张后
 * 逐张发出 EventViewImageConfirm 并关闭。短边不足 MIN_SIDE 像素的图片标记为过小。
 */
public class MultiImageSelectorActivity extends BaseActivity<BasePresenter> {
    private static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final int MIN_SIDE = 200;

    private final List<Image> images = new ArrayList<>();
    /**
     * Selected images in tap order; contains relies on Image identity, which works because every
     * entry comes from images.
     */
    private final List<Image> selected = new ArrayList<>();
    private int maxCount;

    public static void start(Context context, int maxCount) {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra(EXTRA_SELECT_COUNT, maxCount);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mis_act_image_selector;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Defaults to 1 when the extra is missing, so a single tap then finishes the screen.
        maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 1);
        setTitleText(getString(R.string.correction_select_image));
        backButton.setOnClickListener(v -> finish());
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // Descending by modified time: a file with time 200 comes before one with time 100.
        Collections.sort(images, (a, b) -> Long.compare(b.time, a.time));
        findViewById(R.id.mis_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        GridView grid = findViewById(R.id.mis_grid);
        grid.setAdapter(new ImageGridAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> select(images.get(position)));
    }

    private void collectImages(File dir) {
        // listFiles gives null for a missing folder or a read failure, and then this returns with
        // nothing added.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectImages(file);
                continue;
            }
            // Lowercasing lets extensions such as .JPG or .PNG match too.
            String name = file.getName().toLowerCase();
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                images.add(new Image(file.getAbsolutePath(), file.getName(), file.lastModified()));
            }
        }
    }

    private void select(Image image) {
        // A repeated tap on an image already chosen adds nothing but still reaches the count
        // check.
        if (!selected.contains(image)) {
            selected.add(image);
        }
        // With maxCount 3, the first two distinct taps return here and the third posts all three
        // images.
        if (selected.size() < maxCount) {
            return;
        }
        for (Image one : selected) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image header is read, which fills outWidth and outHeight without decoding
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(one.path, options);
            EventViewImageConfirm event = new EventViewImageConfirm(one.path);
            // Small when the shorter side is under MIN_SIDE; 150 by 800 has short side 150, so it
            // is marked small.
            event.setSmall(Math.min(options.outWidth, options.outHeight) < MIN_SIDE);
            EventBus.getDefault().post(event);
        }
        finish();
    }

    private class ImageGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Image getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each cell is a square a third of the screen width, which is 360 px on a 1080 px
                // wide screen.
                int size = DensityUtils.getScreenWidth(parent.getContext()) / 3;
                imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            }
            imageView.setContentDescription(getItem(position).name);
            GlideLoader.load(parent.getContext(), imageView, getItem(position).path);
            return imageView;
        }
    }
}
