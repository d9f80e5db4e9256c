package com.vallenix.android.solarcommon.data;

/**
 * Marker type for an exercise's sheet. It declares no methods.
 */
public interface ExerciseSheet {
}
