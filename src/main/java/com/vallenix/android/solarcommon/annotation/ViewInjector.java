/*
 * Fills fields marked with ViewId by finding views in an activity, dialog or view through
 * reflection. Each entry point calls the shared bindFields and rethrows any failure as a
 * RuntimeException.
 */
package com.vallenix.android.solarcommon.annotation;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.vallenix.android.solarcommon.util.ReflectUtils;

import java.lang.reflect.Field;

public class ViewInjector {
    public static void injectViews(Object obj, Activity activity) {
        try {
            bindFields(obj, activity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void injectViews(Object obj, Dialog dialog) {
        try {
            bindFields(obj, dialog);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void injectViews(Object obj, View view) {
        try {
            bindFields(obj, view);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Walks every field that ReflectUtils returns for the object's class and skips any annotation
     * with resId 0 and an empty name. When resId is 0, the name is looked up as an "id" resource
     * in the target's package, so name "title" yields the id of R.id.title; a name that resolves
     * to 0 leaves the field alone.
     */
    private static void bindFields(Object obj, Object targetObj) throws IllegalAccessException {
        for (Field field : ReflectUtils.getAllFields(obj.getClass())) {
            ViewId viewIdAnnotate = field.getAnnotation(ViewId.class);
            if (viewIdAnnotate == null) {
                continue;
            }

            int viewId = viewIdAnnotate.resId();
            if (viewId == 0 && viewIdAnnotate.name().equals("")) {
                continue;
            }

            View view = null;

            if (targetObj instanceof Activity) {
                Activity activity = (Activity) targetObj;
                if (viewId == 0) {
                    viewId = activity.getResources().getIdentifier(viewIdAnnotate.name(), "id", activity.getPackageName());
                }
                if (viewId != 0) {
                    view = activity.findViewById(viewId);
                }
            } else if (targetObj instanceof Dialog) {
                Dialog dialog = (Dialog) targetObj;
                if (viewId == 0) {
                    viewId = dialog.getContext().getResources().getIdentifier(viewIdAnnotate.name(), "id", dialog.getContext().getPackageName());
                }
                if (viewId != 0) {
                    view = dialog.findViewById(viewId);
                }
            } else if (targetObj instanceof View) {
                View targetView = (View) targetObj;
                if (viewId == 0) {
                    viewId = targetView.getContext().getResources().getIdentifier(viewIdAnnotate.name(), "id", targetView.getContext().getPackageName());
                }
                if (viewId != 0) {
                    view = targetView.findViewById(viewId);
                }
            }

            // A view that is not found leaves the field unchanged rather than setting it to null;
            // private fields are made accessible before they are assigned.
            if (view != null) {
                field.setAccessible(true);
                field.set(obj, view);
            }
        }
    }
}
