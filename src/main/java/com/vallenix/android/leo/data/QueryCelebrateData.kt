/*
 * Picks one of five celebration animations at random. Each is a Triple of a Lottie images folder,
 * its data.json path and a numeric string from 1 to 5.
 */
package com.vallenix.android.leo.data

import java.util.Random

class QueryCelebrateData : BaseMultiTypeData() {
    companion object {
        /**
         * Triple order is images folder, animation JSON, then the string index;
         * pickRandomCelebrate needs this list to be non-empty.
         */
        private val celebrateRes: List<Triple<String, String, String>> = listOf(
            Triple(
                "lottie/check_correct_animation1/images",
                "lottie/check_correct_animation1/data.json", "1"
            ),
            Triple(
                "lottie/check_correct_animation2/images",
                "lottie/check_correct_animation2/data.json", "2"
            ),
            Triple(
                "lottie/check_correct_animation3/images",
                "lottie/check_correct_animation3/data.json", "3"
            ),
            Triple(
                "lottie/check_correct_animation4/images",
                "lottie/check_correct_animation4/data.json", "4"
            ),
            Triple(
                "lottie/check_correct_animation5/images",
                "lottie/check_correct_animation5/data.json", "5"
            )
        )

        /**
         * nextInt(size) yields 0 up to size minus 1, so with five entries the index runs 0..4; a
         * fresh Random is created on each call.
         */
        fun pickRandomCelebrate(): Triple<String, String, String> =
            celebrateRes[Random().nextInt(celebrateRes.size)]
    }
}
