/*
 * Tertiary keypoint that adds a star maximum and progress, as a number and as display text.
 */
package com.vallenix.android.leo.quiz.model

class KeypointTertiaryItem : TertiaryItem() {

    var maxStar = 0

    var progress = 0F

    var progressText = ""
}
