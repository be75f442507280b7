package com.example.yougusdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.selvenor.config.CoffeeConfig;

import java.io.File;

/**
 * The SDK's folders (in the app's external files, else its internal files) and file removal.
 */
public class FileUtils {

    private static String root() {
        Context context = CoffeeConfig.CONTEXT;
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getPath() + File.separator + "yougu" + File.separator;
    }

    /** The folder of recorded works, ending with a separator (a user's folder is added to it). */
    public static String getComposeAudioPath() {
        String path = root() + "compose" + File.separator;
        createDirectory(path);
        return path;
    }

    /** The folder of downloaded background musics. */
    public static String getBgmFolder() {
        String path = root() + "bgm";
        createDirectory(path);
        return path;
    }

    /** The folder of background musics transcoded to PCM. */
    public static String getBgmPcmFolder() {
        String path = root() + "bgm_pcm";
        createDirectory(path);
        return path;
    }

    public static boolean createDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Renames the file before deleting it, so a new file of the same name is not caught by the delete. */
    public static boolean deleteFileSafely(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File renamed = new File(file.getPath() + "." + System.currentTimeMillis());
        return file.renameTo(renamed) ? renamed.delete() : file.delete();
    }
}
