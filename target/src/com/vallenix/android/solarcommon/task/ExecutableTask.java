package com.vallenix.android.solarcommon.task;

/**
 * A task that can be executed.
 */
public abstract class ExecutableTask extends Task {
    /**
     * This is the task's only entry point, since Task itself declares no work method.
     */
    public abstract void execute();
}
