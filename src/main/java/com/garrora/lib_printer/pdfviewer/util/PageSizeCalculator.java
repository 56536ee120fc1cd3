/*
 * Works out page sizes for a viewer. The constructor runs the policy-specific calculation once and
 * stores an optimal size for the original page, a default size for the view page, and the scale
 * factors that policy needs. scaleSize then resizes any other page by those same factors, or
 * straight to maxSize when fitToMax is set.
 */
package com.garrora.lib_printer.pdfviewer.util;

import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

/**
 * 计算自适应界面大小
 */
public class PageSizeCalculator {

    private final Size originalSize;
    private final Size viewSize;
    private final Size maxSize;

    private final boolean fitToMax;

    private FitPolicy fitPolicy;

    private SizeF optimalSize;
    private SizeF defaultSize;
    private float widthScale;
    private float heightScale;

    public PageSizeCalculator(FitPolicy fitPolicy, Size originalSize, Size viewSize, Size maxSize, boolean fitToMax) {
        this.fitPolicy = fitPolicy;
        this.originalSize = originalSize;
        this.viewSize = viewSize;
        this.maxSize = maxSize;
        this.fitToMax = fitToMax;
        calculate();
    }

    /**
     * 适配界面缩放策略
     */
    private void calculate() {
        // Each branch sets only the scale it needs: HEIGHT sets heightScale, WIDTH sets widthScale
        // and BOTH sets both. scaleSize reads only the matching one, so the other may stay 0.
        switch (fitPolicy) {
            case HEIGHT:
                defaultSize = fitHeight(viewSize, maxSize.getHeight());
                heightScale = defaultSize.getHeight() / viewSize.getHeight();
                optimalSize = fitHeight(originalSize, originalSize.getHeight() * heightScale);
                break;
            case BOTH:
                // This is the scale at which the original page fits inside maxSize. It is applied
                // to the view width before the view is fitted within that width and the max
                // height.
                float defaultScale = fitWithin(originalSize, maxSize.getWidth(), maxSize.getHeight()).getWidth() / originalSize.getWidth();
                float newWidth = viewSize.getWidth() * defaultScale;
                defaultSize = fitWithin(viewSize, newWidth, maxSize.getHeight());
                heightScale = defaultSize.getHeight() / viewSize.getHeight();
                optimalSize = fitWithin(originalSize, maxSize.getWidth(), originalSize.getHeight() * heightScale);
                widthScale = optimalSize.getWidth() / originalSize.getWidth();
                break;
            case WIDTH:
            default:
                // Example: an original of 600x800 with a max of 1200x1600 gives an optimal size of
                // 1200x1600 and a widthScale of 2, so a 300x400 view becomes 600x800.
                optimalSize = fitWidth(originalSize, maxSize.getWidth());
                widthScale = optimalSize.getWidth() / originalSize.getWidth();
                defaultSize = fitWidth(viewSize, viewSize.getWidth() * widthScale);
                break;
        }
    }

    /**
     * 根据输入的尺寸重新调整尺寸
     */
    public SizeF scaleSize(Size size) {
        // Non-positive dimensions return 0x0, which also keeps the fit helpers from dividing by
        // zero.
        if (size.getWidth() <= 0 || size.getHeight() <= 0) {
            return new SizeF(0, 0);
        }
        // With fitToMax the target is maxSize itself. Otherwise the page is scaled by the factor
        // computed in calculate.
        float optionWidth = fitToMax ? maxSize.getWidth() : (size.getWidth() * widthScale);
        float optionHeight = fitToMax ? maxSize.getHeight() : (size.getHeight() * heightScale);
        switch (fitPolicy) {
            case HEIGHT:
                return fitHeight(size, optionHeight);
            case BOTH:
                return fitWithin(size, optionWidth, optionHeight);
            case WIDTH:
            default:
                return fitWidth(size, optionWidth);
        }
    }

    public SizeF getOptimalSize() {
        return optimalSize;
    }

    private SizeF fitWidth(Size size, float width) {
        // The height follows the aspect ratio and is floored. For example, 600x800 fitted to width
        // 1200 gives a height of 1600.
        float ration = (float) size.getWidth() / size.getHeight();
        float height = (float) Math.floor(width / ration);
        return new SizeF(width, height);
    }

    public SizeF getDefaultSize() {
        return defaultSize;
    }

    private SizeF fitHeight(Size size, float height) {
        float width = (float) Math.floor(height / (size.getHeight() / (float) size.getWidth()));
        return new SizeF(width, height);
    }

    private SizeF fitWithin(Size size, float maxWidth, float maxHeight) {
        float ration = (float) size.getWidth() / (float) size.getHeight();
        float width = maxWidth;
        float height = (float) Math.floor(maxWidth / ration);
        // Fits by width first and, if that height overflows, fits by height instead. Example:
        // 600x800 within 1200x1000 gives 750x1000.
        if (height > maxHeight) {
            width = (float) Math.floor(maxHeight * ration);
            height = maxHeight;
        }
        return new SizeF(width, height);
    }
}
