package com.vallenix.android.solarcommon.task;

/**
 * Base class of all tasks.
 */
public class Task {
}
