/*
 * Prepares avatar images. convertUri opens a content URI through the ContentResolver and decodes
 * it to a Bitmap, then hands it to saveBitmap, which writes a PNG to one fixed file in the
 * external cache directory and returns that file's URI. bitmapToBase64 encodes a bitmap as a
 * single-line Base64 PNG string. Both file methods print the IOException and return null when
 * reading or writing fails.
 */
package com.drarafen.single.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.drarafen.single.LiveApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for the avatar upload: copy a picked image to a file, and encode a bitmap as Base64.
 */
public class ImageUtils {
    private static ImageUtils imageUtils;

    public static ImageUtils ins() {
        if (imageUtils == null) {
            imageUtils = new ImageUtils();
        }
        return imageUtils;
    }

    // 把相册返回的 content:// 图片另存为文件，返回文件的 Uri
    public Uri convertUri(Uri uri) {
        try {
            InputStream is = LiveApplication.getContextObject().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return saveBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public Uri saveBitmap(Bitmap bm) {
        // The fixed name means each save overwrites the previous image, so an earlier returned URI
        // always points to the newest picture.
        File file = new File(LiveApplication.getContextObject().getExternalCacheDir(), "head_img.png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        // NO_WRAP leaves out line breaks, so the whole image comes out as one line of Base64.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}
