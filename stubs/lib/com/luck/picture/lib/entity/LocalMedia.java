package com.luck.picture.lib.entity;

/**
 * Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib, not served by Maven Central):
 * one picked file and, when the picker compressed it, the path of the compressed copy.
 */
public class LocalMedia {
    private final String path;
    private final String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public boolean isCompressed() {
        return compressPath != null;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
