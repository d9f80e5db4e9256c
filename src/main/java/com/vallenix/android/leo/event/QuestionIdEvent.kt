/*
 * Event subclass carrying a question identifier as a String.
 */
package com.vallenix.android.leo.event

class QuestionIdEvent(val questionId: String): Event() {
}
