/*
 * Fills fields annotated with ViewId by finding views in an Activity, Dialog or View and assigning
 * them through reflection. Each public entry point hands its container to injectFields, which
 * gathers the target's fields across its Injectable class chain, resolves each annotation to an
 * id, finds the view and sets the field. Lookup misses leave the field untouched, while reflection
 * failures come back unchecked.
 */
package com.zensazo.android.common.injector;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewInjector {

    /**
     * Any failure, including a null target, is rethrown as a RuntimeException wrapping the cause.
     */
    public static void injectActivity(Object target, Activity activity) {
        try {
            injectFields(target, activity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void injectView(Object target, View view) {
        try {
            injectFields(target, view);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void injectDialogViews(Object target, Dialog dialog) {
        try {
            injectFields(target, dialog);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void injectFields(Object target, Object viewOrActivity) throws IllegalAccessException {
        // A target whose class does not implement Injectable yields no fields, so nothing is
        // injected and no error is raised.
        List<Field> fields = collectFields(target.getClass(), Injectable.class);
        for (Field field : fields) {
            ViewId v = field.getAnnotation(ViewId.class);
            if (v == null) {
                continue;
            }

            // An annotation left at both defaults names no view and is skipped.
            if (v.id() == 0 && v.name().equals("")) {
                continue;
            }

            View viewToSet = null;
            if (viewOrActivity instanceof Activity) {
                Activity activity = (Activity) viewOrActivity;
                // A non-zero id wins over name; getIdentifier returns 0 when no id resource has
                // that name, so an unknown name skips the field.
                int id = v.id() != 0 ? v.id() : activity.getResources().getIdentifier(v.name(), "id", activity.getPackageName());
                if (id != 0) {
                    viewToSet = activity.findViewById(id);
                }
            } else if (viewOrActivity instanceof Dialog) {
                Dialog dialog = (Dialog) viewOrActivity;
                int id = v.id() != 0 ? v.id() : dialog.getContext().getResources().getIdentifier(v.name(), "id", dialog.getContext().getPackageName());
                if (id != 0) {
                    viewToSet = dialog.findViewById(id);
                }
            } else if (viewOrActivity instanceof View) {
                View currentView = (View) viewOrActivity;
                int id = v.id() != 0 ? v.id() : currentView.getContext().getResources().getIdentifier(v.name(), "id", currentView.getContext().getPackageName());
                if (id != 0) {
                    viewToSet = currentView.findViewById(id);
                }
            }
            // A missing view keeps the field's current value instead of writing null.
            if (viewToSet == null) {
                continue;
            }
            field.setAccessible(true);
            field.set(target, viewToSet);
        }
    }

    /**
     * Returns clazz's declared fields, then each superclass's, stopping at the first class not
     * assignable to stopAt. Example: if C extends B extends A and only B implements Injectable, C
     * and B qualify but A does not.
     */
    public static List<Field> collectFields(Class<?> clazz, Class<?> stopAt) {
        List<Field> result = new ArrayList<>();
        if (!stopAt.isAssignableFrom(clazz)) {
            return result;
        }
        result.addAll(Arrays.asList(clazz.getDeclaredFields()));
        if (clazz != Object.class && clazz.getSuperclass() != null) {
            result.addAll(collectFields(clazz.getSuperclass(), stopAt));
        }
        return result;
    }
}
