/*
 * Abstract Runnable handed to TaskManager: execute clears the cancel flag, then submits; cancel
 * sets it, then withdraws; run can poll isCanceled.
 */
package com.evtelio.android.util;

public abstract class Task implements Runnable {
    private boolean canceled = false;

    public Task() {

    }

    public final void execute() {
        canceled = false;
        TaskManager.execute(this);
    }

    public final void cancel() {
        canceled = true;
        TaskManager.cancel(this);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public abstract void run();
}
