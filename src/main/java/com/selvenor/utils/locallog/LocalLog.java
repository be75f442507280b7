/*
 * Appends text log lines to one file per day, inside a directory taken from a static
 * LocalLogConfig. init must run first: it stores the config, creates today's file and prunes old
 * files. Each write method hands the formatting and file append to the shared
 * ThreadPoolExecutorUtil pool. Each task works out today's file name again, so entries written
 * after midnight go to the next day's file. The pool has three threads, so entries from separate
 * calls can land in the file out of call order.
 */
package com.selvenor.utils.locallog;

import android.text.TextUtils;
import android.util.Log;

import com.selvenor.utils.FileGeneralUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @描述：日志文件写入工具
 * 初始化时清理超出数量的日志文件
 * 文件以天划分
 */

public final class LocalLog {

    /**
     * Set only by init; getPath and every queued write dereference it.
     */
    private static LocalLogConfig config;
    //日志等级
    private static final String LEVEL_INFO = "INFO";
    private static final String LEVEL_ERROR = "ERROR";
    private static final String LEVEL_WTF = "WTF";
    /**
     * Day-only format shared by every call to generateLogFileName, whose synchronization guards
     * it.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static void init(LocalLogConfig config) {
        LocalLog.config = config;
        // Creates today's file before any write, making the directory as well.
        createFile(generateLogFileName(config.dirPath));
        // Pruning runs only here at init, never on later writes, so files from later days build up
        // until the next init.
        checkOverdue();
    }

    /**
     * 写入普通的信息
     */
    public static void writeInfo(final String TAG, final String msg) {
        ThreadPoolExecutorUtil.getThreadPoolExecutor().execute(() -> appendStringToFile(LEVEL_INFO, TAG, msg));

    }

    /**
     * 写入普通的信息
     *
     * @param log 是否打印到logcat
     */
    public static void writeInfo(final String TAG, final String msg, boolean log) {
        // The logcat print happens at once on the calling thread, while the file write is queued.
        if (log) {
            Log.i(TAG, msg);
        }
        ThreadPoolExecutorUtil.getThreadPoolExecutor().execute(() -> appendStringToFile(LEVEL_INFO, TAG, msg));
    }

    /**
     * 写入错误信息
     */
    public static void writeError(final String TAG, final String msg) {
        ThreadPoolExecutorUtil.getThreadPoolExecutor().execute(() -> appendStringToFile(LEVEL_ERROR, TAG, msg));

    }

    /**
     * 写入错误信息
     *
     * @param log 是否打印到logcat
     */
    public static void writeError(final String TAG, final String msg, boolean log) {
        if (log) {
            Log.i(TAG, msg);
        }
        ThreadPoolExecutorUtil.getThreadPoolExecutor().execute(() -> appendStringToFile(LEVEL_ERROR, TAG, msg));
    }

    /**
     * 写入无法定义的日志
     *
     * @param log 是否打印到logcat
     */
    public static void writeWTF(final String TAG, final String msg, boolean log) {
        if (log) {
            Log.i(TAG, msg);
        }
        ThreadPoolExecutorUtil.getThreadPoolExecutor().execute(() -> appendStringToFile(LEVEL_WTF, TAG, msg));
    }

    public static String getPath(){
        return config.dirPath;
    }

    /**
     * 写入字符串
     */
    private static void appendStringToFile(final String logLevel, final String tag, final String str) {
        // A new formatter is built on every call, so concurrent tasks never share it.
        SimpleDateFormat formatter = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSS]", Locale.getDefault());
        String curTime = formatter.format(new Date());
        // A line comes out as a bracketed millisecond timestamp, then [LEVEL][tag], then the
        // message, ending with CRLF.
        String transitStr = curTime + "[" + logLevel + "][" + tag + "]" + str + "\r\n";
        String logfilePath = generateLogFileName(config.dirPath);
        FileWriter writer = null;
        try {
            // An existing file is appended to with FileWriter, and a missing one is created and
            // written by writeResultToFile. An IOException is only printed, and that entry is
            // lost.
            if (new File(logfilePath).exists()) {
                writer = new FileWriter(logfilePath, true);
                writer.append(transitStr);
            } else {
                writeResultToFile(logfilePath, transitStr);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }

    /**
     * 写入新的日志文件
     */
    private synchronized static void writeResultToFile(final String filePath, String content) {
        createFile(filePath);
        FileOutputStream outputStream = null;
        try {
            if (new File(filePath).exists()) {
                outputStream = new FileOutputStream(filePath, true);
                outputStream.write(content.getBytes());
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 创建文件
     */
    private static void createFile(String path) {
        // A path with no '/' makes substring throw; the catch swallows it, and no file is created.
        if (TextUtils.isEmpty(path)) return;
        try {
            //文件已存在则不处理
            if (new File(path).exists()) {
                return;
            }
            // Everything before the last '/' is taken as the directory, which mkdirs creates with
            // its parents.
            String parentPath = path.substring(0, path.lastIndexOf("/"));
            File fileRoot = new File(parentPath);
            fileRoot.mkdirs();
            new File(path).createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得日志文件保存路径
     *
     * @return 路径名
     */
    public synchronized static String generateLogFileName(String dirPath) {
        // dirPath is joined as-is, so it must end with '/'. The file name is dirPath, then the
        // current yyyy-MM-dd day, then ".txt", so there is one file per day. Synchronized because
        // the pool's write tasks share sdf, which is not thread-safe.
        return dirPath + sdf.format(new Date()) + ".txt";
    }

    /**
     * 获得可用的文件列表
     */
    private static List<String> getLogFileList(String dirPath) {
        List<String> fileList = new ArrayList<>();
        File file = new File(dirPath);
        File[] files = file.listFiles();
        // listFiles returns null for a missing or non-directory path, which yields an empty list.
        if (files == null || files.length <= 0) {
            return fileList;
        }
        for (File f : files) {
            if (checkIsTxtFile(f.getPath())) {
                fileList.add(f.getPath());
            }
        }
        return fileList;
    }

    /**
     * 判断是否为真，true：则是日志文件，false：则不是
     */
    private static boolean checkIsTxtFile(String fileName) {
        // The extension is compared case-insensitively, so any .txt file in the directory counts,
        // not just the daily logs. For a name with no '.', the index is -1 + 1 = 0 and the whole
        // path is compared.
        return fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase().equals("txt");
    }

    /**
     * 检查日志时限
     */
    private static void checkOverdue() {
        List<String> logList = getLogFileList(config.dirPath);
        // Files are sorted by last-modified time, oldest first, and only that one is deleted. For
        // example, with maxDateCount 7 and nine .txt files, one is removed and eight remain.
        if (logList.size() > config.maxDateCount) {
            //时间排序
            Collections.sort(logList, (o1, o2) -> Long.valueOf(new File(o1).lastModified()).compareTo(new File(o2).lastModified()));
            //删除最早的日志文件
            FileGeneralUtils.deleteFile(logList.get(0));
        }
    }


}
