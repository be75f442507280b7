package com.selvenor.utils.locallog;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @描述：新建一个线程池
 */
public class ThreadPoolExecutorUtil {
    private final static SynchronousQueue<Runnable> synchronousQueue = new SynchronousQueue<>();

    /**
     * Three core threads, up to five in total. Extra threads die after one idle second.
     * SynchronousQueue holds no tasks, so a task arriving while five are busy goes to
     * RejectedExecution.
     */
    private final static ThreadPoolExecutor executorService = new ThreadPoolExecutor(3, 5, 1,
            TimeUnit.SECONDS, synchronousQueue,
            new RejectedExecution());

    public static class RejectedExecution implements RejectedExecutionHandler {

        public RejectedExecution() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Unless shut down, it drops a queued task if one exists, then resubmits the rejected
            // one.
            if (!executor.isShutdown()) {
                executor.getQueue().poll();
                executor.execute(r);
            }
        }
    }

    public static void doTask(Runnable runnable) {
        executorService.execute(runnable);
    }

    public static ThreadPoolExecutor getThreadPoolExecutor() {
        return executorService;
    }

}
