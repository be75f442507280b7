/*
 * Wraps the FileDownloader library so callers can fetch one file or a batch of files into a
 * directory and be notified through small callback interfaces. Each method builds tasks whose
 * target path is the directory plus a file name, by default the text after the URL's last slash.
 * It then attaches a FileDownloadListener that forwards only the events the callback declares and
 * starts the work at once. The batch path runs tasks one at a time with retries and no progress
 * events; the single path reports progress and sets no retry count. All other listener events are
 * accepted and ignored.
 */
package com.example.yougusdk.manager;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description :文件下载管理器
 */
public class FileDownloadManager {
    /**
     * 批量下载
     *
     * @param urls            下载链接
     * @param downloadDirPath 下载路径
     * @param callback        回调
     */
    public static void startMultTask(List<String> urls, String downloadDirPath, DownloadStatusCallback callback) {
        // One listener is shared by every task in the batch, so the callback gets completed or
        // error per task and must tell the tasks apart by the task argument.
        FileDownloadListener downloadListener = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask baseDownloadTask) {
                callback.completed(baseDownloadTask);
            }

            @Override
            protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                callback.error(baseDownloadTask, throwable);
            }

            @Override
            protected void connected(BaseDownloadTask baseDownloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }


            @Override
            protected void warn(BaseDownloadTask baseDownloadTask) {

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

            }

            @Override
            protected void blockComplete(BaseDownloadTask baseDownloadTask) {

            }
        };
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
        List<BaseDownloadTask> downloadTasks = new ArrayList<>();
        // Each URL becomes a task saving to downloadDirPath plus the derived name; for example, a
        // URL ending in /audio/a.mp3 is saved as a.mp3 in that directory.
        for (int i = 0; i < urls.size(); i++) {
            BaseDownloadTask task = FileDownloader.getImpl().create(urls.get(i))
                    .setPath(downloadDirPath + File.separator + getFileName(urls.get(i)));
            downloadTasks.add(task);
        }
        //关闭进度回调，失败自动重试3次
        queueSet.disableCallbackProgressTimes();
        // A failing task is retried up to 3 times before error reaches the callback; the retry
        // events themselves are not forwarded.
        queueSet.setAutoRetryTimes(3);
        // Sequential mode runs the tasks one after another in list order rather than in parallel.
        queueSet.downloadSequentially(downloadTasks);
        // Nothing downloads until start(), so the settings above are made first to take effect on
        // the queued tasks.
        queueSet.start();
    }

    /**
     * 单次下载
     *
     * @param url             下载链接
     * @param downloadDirPath 下载路径
     * @param callback        回调
     */
    public static void startSingleTask(String url, String downloadDirPath, SingleDownloadStatusCallback callback) {
        // setCallbackProgressTimes(300) caps the task at 300 progress callbacks, and
        // setMinIntervalUpdateSpeed(400) keeps speed updates at least 400 ms apart.
        FileDownloader.getImpl().create(url)
                .setPath(downloadDirPath + File.separator + getFileName(url))
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                        callback.progress(baseDownloadTask, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask baseDownloadTask) {
                        callback.completed(baseDownloadTask);
                    }

                    @Override
                    protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                        callback.error(baseDownloadTask, throwable);
                    }

                    @Override
                    protected void connected(BaseDownloadTask baseDownloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask baseDownloadTask) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask baseDownloadTask) {

                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                    }

                }).start();
    }

    /**
     * 单次下载
     *
     * @param url             下载链接
     * @param downloadDirPath 下载路径
     * @param fileName        文件名
     * @param callback        回调
     */
    public static void startSingleTask(String url, String downloadDirPath, String fileName, SingleDownloadStatusCallback callback) {
        // Same setup as the other overload, but the caller's fileName is used as given instead of
        // being taken from the URL.
        FileDownloader.getImpl().create(url)
                .setPath(downloadDirPath + File.separator + fileName)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                        callback.progress(baseDownloadTask, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask baseDownloadTask) {
                        callback.completed(baseDownloadTask);
                    }

                    @Override
                    protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                        callback.error(baseDownloadTask, throwable);
                    }

                    @Override
                    protected void connected(BaseDownloadTask baseDownloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask baseDownloadTask) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask baseDownloadTask) {

                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                    }

                }).start();
    }

    /**
     * 获取文件名称
     */
    private static String getFileName(String url) {
        // lastIndexOf returns -1 when there is no slash, so the +1 makes the whole URL the name.
        // Otherwise everything after the last slash is kept, query text included.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Batch callback: completion and error only, since progress callbacks are disabled for the
     * queue.
     */
    public interface DownloadStatusCallback {
        void completed(BaseDownloadTask task);

        void error(BaseDownloadTask task, Throwable throwable);
    }

    /**
     * Single-task callback adds progress, forwarded on each progress event the task raises.
     */
    public interface SingleDownloadStatusCallback {
        void completed(BaseDownloadTask task);

        void error(BaseDownloadTask task, Throwable throwable);

        void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes);
    }
}
