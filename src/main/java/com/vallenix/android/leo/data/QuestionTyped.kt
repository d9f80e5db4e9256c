/*
 * Declares an integer question type for any class that implements this interface.
 */
package com.vallenix.android.leo.data

interface QuestionTyped {

    val questionType: Int
}
