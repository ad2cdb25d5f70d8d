package com.calrovex.homeminister.addmember;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool for AsyncTaskEx tasks. It keeps the tasks it runs so cancelAllTasks can stop them
 * all, for example when the screen that owns the list is destroyed. Idle threads end after
 * keepAliveSeconds.
 */
public class AsyncTaskThreadPool {

    private final ThreadPoolExecutor mExecutor;
    private final List<AsyncTaskEx<?, ?, ?>> mTasks = new ArrayList<>();

    public AsyncTaskThreadPool(int corePoolSize, int maxPoolSize, int keepAliveSeconds) {
        mExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues task with params; its onPostExecute later runs on the main thread.
     */
    @SafeVarargs
    public final <P, Q, R> void executeAsyncTask(final AsyncTaskEx<P, Q, R> task, final P... params) {
        synchronized (mTasks) {
            mTasks.add(task);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.runInBackground(params);
                } finally {
                    synchronized (mTasks) {
                        mTasks.remove(task);
                    }
                }
            }
        });
    }

    /**
     * Cancels every queued or running task; none of them delivers a result afterwards.
     */
    public void cancelAllTasks(boolean mayInterruptIfRunning) {
        synchronized (mTasks) {
            for (AsyncTaskEx<?, ?, ?> task : mTasks) {
                task.cancel(mayInterruptIfRunning);
            }
            mTasks.clear();
        }
    }
}
