package com.zensazo.android.common.injector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewId {

    // A nonzero id wins over name; if both are left at their defaults, the field is skipped.
    public int id() default 0;

    public String name() default "";
}
