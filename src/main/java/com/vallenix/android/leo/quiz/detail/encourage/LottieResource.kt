/*
 * Pairs a Lottie JSON path with the folder holding its images.
 */
package com.vallenix.android.leo.quiz.detail.encourage

class LottieResource(
    val jsonFilePath: String,
    val imagesFileDir: String,
)
