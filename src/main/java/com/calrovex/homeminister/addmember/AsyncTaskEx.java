package com.calrovex.homeminister.addmember;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A background task run on an AsyncTaskThreadPool instead of the shared AsyncTask executor, so the
 * contact photo loads of one list can be queued and cancelled together. doInBackground runs on a
 * pool thread; onPostExecute gets its result on the main thread, unless the task was cancelled
 * first.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean mCancelled = new AtomicBoolean(false);
    private final Object mLock = new Object();
    /** The pool thread while doInBackground runs, else null. */
    private Thread mThread;

    public AsyncTaskEx() {
    }

    public abstract Result doInBackground(Params... params);

    /**
     * Runs on the main thread with doInBackground's result. Does nothing by default.
     */
    public void onPostExecute(Result result) {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * Marks the task cancelled, so its result is not delivered and, if still queued, it does not
     * run. When mayInterruptIfRunning, a running doInBackground is also interrupted. False when it
     * was already cancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        boolean wasCancelled = mCancelled.getAndSet(true);
        synchronized (mLock) {
            if (mayInterruptIfRunning && mThread != null) {
                mThread.interrupt();
            }
        }
        return !wasCancelled;
    }

    /**
     * Called by AsyncTaskThreadPool on a pool thread: runs doInBackground and posts the result to
     * the main thread.
     */
    final void runInBackground(Params... params) {
        synchronized (mLock) {
            if (isCancelled()) {
                return;
            }
            mThread = Thread.currentThread();
        }
        final Result result;
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            result = doInBackground(params);
        } finally {
            synchronized (mLock) {
                mThread = null;
            }
            // A cancel that came in late must not leave the pool thread interrupted for the next task.
            Thread.interrupted();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isCancelled()) {
                    onPostExecute(result);
                }
            }
        });
    }
}
