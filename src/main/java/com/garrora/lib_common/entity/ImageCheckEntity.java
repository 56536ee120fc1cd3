package com.garrora.lib_common.entity;

/**
 * desc: 图片审核结果
 * label 1 or 2 marks an image that breaks the rules; 0 passes.
 */
public class ImageCheckEntity {
    /**
     * A label never set stays 0, which reads as passing.
     */
    private int label;

    public int getLabel() {
        return label;
    }
}
