package com.selvenor.utils.locallog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @描述：新建一个线程池
 */
public class ThreadPoolExecutorUtil {
    private final static LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    /**
     * Three core threads; a task arriving while they are busy waits in the queue, so the pool does
     * not grow past them and RejectedExecution runs only once the pool is shut down.
     */
    private final static ThreadPoolExecutor executorService = new ThreadPoolExecutor(3, 5, 1,
            TimeUnit.SECONDS, workQueue,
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
