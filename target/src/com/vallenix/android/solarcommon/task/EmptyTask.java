package com.vallenix.android.solarcommon.task;

/**
 * A task that performs no work.
 */
public class EmptyTask extends Task {
}
