/*
 * Lazily created singleton that runs every submitted network task on one shared cached thread
 * pool.
 */
package com.abc.def.mhthttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池
 */
public class ThreadManager {
    private static ThreadManager mInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static synchronized ThreadManager getInstance() {
        if (mInstance == null) {
            mInstance = new ThreadManager();
        }
        return mInstance;
    }

    public void addTask(Runnable task) {
        // Returns at once; a cached pool starts a new thread when none is idle, so tasks never
        // wait in a queue behind each other.
        mExecutor.execute(task);
    }
}
