/*
 * Keeps downloaded images in a per-URL file under the public Pictures directory. get turns a URL
 * into a fixed path by hashing it, download starts a background DownloadImageService only when
 * that path has no file yet, and getDiskBitmap reads such a file back as a Bitmap.
 */
package com.drarafen.single.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.drarafen.single.LiveApplication;

import java.io.File;

public class DownloadUtils {


    //下载
    public static void download(String url) {
        File file = new File(get(url));
        // Only the existence of the file is checked; when it is already there the download is
        // skipped and only a log line is written.
        if (!file.exists()) {
            DownloadImageService dis = new DownloadImageService(LiveApplication.getContextObject(),
                    url);
            new Thread(dis).start();
        } else {
            Log.d("file_download","file_exists");
        }
    }

    //根据url获取文件位置
    public static String get(String url) {

        File d = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        // The same URL always gives the same file name, an MD5 hex string of 32 characters plus
        // ".png", inside a com.drarafen.com folder.
        String path = "com.drarafen.com/"+HttpUtils.getMd5(url)+".png";
        String filepath = d + "/" + path;
        return filepath;
    }

    /**
     * 获取磁盘上的图片
     */
    public static Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            // The result is null when the file is missing, when decodeFile cannot decode it, or
            // when any exception is thrown, since the catch block ignores it.
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
        }

        return bitmap;
    }
}
