package com.vallenix.android.solarcommon.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime because ViewInjector reads it reflectively from fields.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId {
    /** view的id */
    public int resId() default 0;

    /** view的id的名字, resId为0时按该名字查找id */
    public String name() default "";
}
