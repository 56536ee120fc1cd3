/*
 * Plain holder for a local image's path, file name and last-modified time.
 */
package com.garrora.multiselectimage.bean;

/**
 * 图片实体: 本地路径、文件名和修改时间
 */
public class Image {
    public String path;
    public String name;
    public long time;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
