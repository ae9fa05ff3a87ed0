/*
 * Downloads the image at a URL through Glide at its original size and writes it as a PNG into an
 * app folder under the public Pictures directory, then asks the media scanner to index it. run()
 * blocks on the Glide request, so running it off the main thread keeps the UI responsive. It hands
 * the decoded bitmap to saveImageToGallery, which records the target file in currentFile.
 */
package com.drarafen.single.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadImageService implements Runnable {


    private String url;


    /**
     * Set by saveImageToGallery and read afterwards in run()'s finally block; null until a bitmap
     * has reached the save step.
     */
    private File currentFile;

    private Context context;


    public DownloadImageService(Context context, String url) {
        this.url = url;
        this.context = context;

    }


    @Override
    public void run() {

        Bitmap bmp = null;
        try {
            // get() waits for the load; SIZE_ORIGINAL on both sides keeps the source dimensions
            // instead of scaling, and any failure is caught below, so nothing is saved.
            bmp = Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();

            if (bmp != null) {
                Log.d("down_load","to save");
                saveImageToGallery(context,bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if ((bmp != null && currentFile.exists())) {
            }
        }

    }


    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir =
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile(),
                        "com.drarafen.com");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // Naming the file by the URL's MD5 gives each URL one fixed file, so saving the same URL
        // again overwrites it.
        String fileName = HttpUtils.getMd5(url) + ".png";
        currentFile = new File(appDir, fileName);
        FileOutputStream fos = null;
        boolean isSuccess = false;
        try {
            // The compress call below writes PNG, which is lossless, so its quality of 100 has no
            // effect; isSuccess stays false if compress fails or this constructor throws, and the
            // finally block then deletes the file.
            fos = new FileOutputStream(currentFile);
            // 通过io流的方式来压缩保存图片
            isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A part-written file would pass download()'s exists check and never be fetched again.
            if (!isSuccess) {
                currentFile.delete();
            }
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(currentFile
                .getPath()))));

    }


}
