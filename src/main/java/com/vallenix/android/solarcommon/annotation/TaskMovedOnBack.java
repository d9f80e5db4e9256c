package com.vallenix.android.solarcommon.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity whose back press moves the task to the background instead of finishing it.
 * Kept at runtime because ActivityDelegate checks it reflectively on the activity class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TaskMovedOnBack {
}
