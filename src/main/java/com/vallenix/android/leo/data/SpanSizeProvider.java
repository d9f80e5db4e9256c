/*
 * Single method: implementers return the span count of their item as an int.
 */
package com.vallenix.android.leo.data;

/**
 * 数据实现接口，设置grid列表项占位
 */
public interface SpanSizeProvider {
    int getSpanSize();
}
