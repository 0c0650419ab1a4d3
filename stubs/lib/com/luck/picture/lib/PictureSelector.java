package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector (com.luck.picture.lib, not served by Maven Central): opens
 * Android's own image picker for the caller's request code, and turns the picked images that come
 * back into LocalMedia: a copy of each in the app's cache, re-encoded as its compressed copy when
 * compression is on and the image is not below the minimum size.
 */
public class PictureSelector {
    private static Context appContext;
    private static PictureSelectionModel lastModel;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        lastModel = new PictureSelectionModel(activity, mimeType);
        return lastModel;
    }

    /**
     * The picked images of the result that Android's picker handed back.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data == null ? null : data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            result.add(copy(uri));
        }
        return result;
    }

    /**
     * Writes a copy of the image into the picker's cache, as Android's picker hands back a uri and
     * not a file: as it is when compression is off or it is below the minimum size, else re-encoded
     * as JPEG at the chosen quality, as the compressed copy. Keeps the uri when it can't be read.
     */
    private static LocalMedia copy(Uri uri) {
        try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            byte[] image = bytes.toByteArray();
            boolean compress = lastModel.compress && image.length >= lastModel.minimumCompressSize * 1024;
            String name = System.currentTimeMillis() + "_" + (compress ? "compressed.jpg" : uri.getLastPathSegment());
            File copy = new File(PictureFileUtils.getCacheDir(appContext), name);
            try (OutputStream out = new FileOutputStream(copy)) {
                if (compress) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, lastModel.quality, out);
                } else {
                    out.write(image);
                }
            }
            return compress ? new LocalMedia(uri.toString(), copy.getPath()) : new LocalMedia(copy.getPath(), null);
        } catch (IOException | NullPointerException e) {
            return new LocalMedia(uri.toString(), null);
        }
    }
}
