/*
 * Maps a name to "<name>.png" in the public Pictures directory when external storage is mounted,
 * and otherwise in the app's cache directory. createTmpFile is used before writing and getFile
 * when looking the file up. Neither creates the file itself.
 */
package yi.wenzhen.client.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * 优先以系统picture文件夹作为文件位置，否则使用缓存目录
     */
    public static File createTmpFile(Context context, String fileName) {
        //优先保存到SD卡中
        boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDCardExist) {
            // Only this method creates a missing directory. getFile leaves it alone, and a later
            // existence check then reports the file as absent.
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES); //获取图片目录
            if (!file.exists()) {
                file.mkdirs();
            }
            return new File(file, fileName + ".png");
        } else {
            File cacheDir = context.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            return new File(cacheDir, fileName + ".png");
        }
    }

    public static File getFile(Context context, String fileName){
        //优先从SD卡中获取
        boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Storage state is read again on each call, so if it changes between saving and lookup,
        // the two methods point to different directories.
        if (isSDCardExist) {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES); //获取图片目录
            return new File(file, fileName + ".png");
        } else {
            File cacheDir = context.getCacheDir();
            return new File(cacheDir, fileName + ".png");
        }
    }
}
