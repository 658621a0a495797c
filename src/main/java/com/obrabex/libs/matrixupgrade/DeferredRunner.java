/*
 * Runs a task at once, or, while paused, holds only the most recent task and runs it on resume;
 * null tasks are ignored.
 */
package com.obrabex.libs.matrixupgrade;

public class DeferredRunner {
    private boolean paused;
    private Runnable pending;

    public void pause() {
        paused = true;
    }

    public void runOrDefer(Runnable runnable) {
        if (null == runnable) {
            return;
        }

        if (paused) {
            pending = runnable;
        } else {
            runnable.run();
        }
    }

    public void resume() {
        paused = false;
        if (null != pending) {
            pending.run();
            pending = null;
        }
    }
}
