package com.evtelio.android.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行 Task
 */
public class TaskManager {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 已提交但还没开始的任务
     */
    private static final ConcurrentHashMap<Task, Runnable> pending = new ConcurrentHashMap<Task, Runnable>();

    public static void execute(final Task task) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (pending.remove(task, this) && !task.isCanceled()) {
                    task.run();
                }
            }
        };
        pending.put(task, runnable);
        executor.execute(runnable);
    }

    /**
     * 取消尚未开始的任务
     */
    public static void cancel(Task task) {
        pending.remove(task);
    }
}
