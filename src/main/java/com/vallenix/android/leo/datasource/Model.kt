/*
 * Marker interface for objects that ModelDataSource can hold in memory.
 */
package com.vallenix.android.leo.datasource

interface Model
