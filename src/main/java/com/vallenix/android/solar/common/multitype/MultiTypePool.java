/*
 * Holds one global map from item class to ItemProvider, plus a list that gives each registered
 * class a fixed position so positions can serve as RecyclerView view types. Lookups try an exact
 * class match first and otherwise take the first registered supertype in registration order.
 */
package com.vallenix.android.solar.common.multitype;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public enum  MultiTypePool implements ProviderRegistry {

    me;

    public static MultiTypePool getInstance() {
        return  me;
    }

    public List<Class> classes = new ArrayList<Class>();

    public Map<Class, ItemProvider> globalPool = new ArrayMap<Class, ItemProvider>();

    @Override
    public ProviderRegistry registerGlobal(@NonNull Class<?> viewType, @NonNull ItemProvider provider) {
        globalPool.put(viewType, provider);
        // Registering a class again replaces its provider but keeps its first index, so view type
        // numbers already handed out stay valid.
        if (!classes.contains(viewType)) {
            classes.add(viewType);
        }
        return this;
    }

    @Nullable
    public ItemProvider getProviderByClass(@NonNull Class viewType) {
        int index = getClassIndex(viewType);
        // An unregistered class gives index -1, and classes.get then throws
        // IndexOutOfBoundsException instead of returning null.
        return globalPool.get(classes.get(index));
    }

    @NonNull
    public ItemProvider getProviderByIndex(int index) {
        return getProviderByClass(classes.get(index));
    }

    /**
     * Returns the index of the registered class, falling back to the first registered superclass or interface.
     */
    public int getClassIndex(Class clazz) {
        int index = classes.indexOf(clazz);
        if (index < 0) {
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).isAssignableFrom(clazz)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
}
