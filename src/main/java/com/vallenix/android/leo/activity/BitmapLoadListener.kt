package com.vallenix.android.leo.activity

import android.graphics.Bitmap

/**
 * description: 帖纸的状态回调
 */
interface BitmapLoadListener {

    /**
     * description: 贴纸图片开始加载时调用
     */
    fun onReset()

    /**
     * description: 贴纸图片成功加载时调用
     * @param bitmap 贴纸图片
     */
    fun onBitmapReady(bitmap: Bitmap)

    /**
     * description: 返回贴纸是否成功加载
     */
    fun isReady(): Boolean

}
