/*
 * Mutable secondary keypoint whose state includes a possibly null list of the tertiary keypoints
 * beneath it.
 */
package com.vallenix.android.leo.quiz.model

import com.vallenix.android.solarcommon.data.BaseData

class KeypointSecondaryItem : BaseData() {

    var id = 0

    var desc = ""

    var unlocked = false

    var challengeAccomplished = false

    var subKeypoints: List<KeypointTertiaryItem>? = null
}
