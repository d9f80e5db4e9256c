/*
 * Holds string settings for an exercise video page, each defaulting to empty.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class ExerciseVideoPageData : BaseData() {
    var shareDownloadVendor: String = ""
    var originFrogPage: String = ""
    var completeCoverDescription: String = ""
}
