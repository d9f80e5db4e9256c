/*
 * Marker interface with no methods that bounds the model type of presenters and activities.
 */
package com.vallenix.android.leo.mvp;

public interface BaseModel {
}
