package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib, not served by Maven
 * Central): which kind of media the gallery offers.
 */
public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** The MIME type that Android's picker is asked for. */
    public static String mimeOf(int type) {
        return type == TYPE_IMAGE ? "image/*" : "*/*";
    }
}
