/*
 * Lets callers register a provider for an item class and returns the registry for chaining.
 */
package com.vallenix.android.solar.common.multitype;

import androidx.annotation.NonNull;

public interface ProviderRegistry {

    ProviderRegistry registerGlobal(@NonNull Class<?> viewType, @NonNull ItemProvider provider);
}
