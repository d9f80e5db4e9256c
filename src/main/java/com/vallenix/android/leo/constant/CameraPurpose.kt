/*
 * Names the two camera uses, each with a mutable string in desc.
 */
package com.vallenix.android.leo.constant

/**
 * 拍照使用
 */
enum class CameraPurpose(var desc: String){
    SEARCH("search"),
    GUIDE("guide");
}
