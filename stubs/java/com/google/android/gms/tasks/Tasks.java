// Stand-in for Play services' tasks API: runs a piece of work on the main looper as a Task.
package com.google.android.gms.tasks;

import java.util.concurrent.Callable;

public final class Tasks {

    private Tasks() {}

    public static <TResult> Task<TResult> call(final Callable<TResult> work) {
        final Task<TResult> task = new Task<>();
        Task.MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.complete(work.call(), null);
                } catch (Exception e) {
                    task.complete(null, e);
                }
            }
        });
        return task;
    }
}
