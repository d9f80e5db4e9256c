/*
 * Wraps two players for one quiz screen. One plays a background track picked at random once per
 * instance and replayed on every startBgm. The other plays short effects and is given every
 * QuestionSoundType resource up front. Pause acts only while the track is playing and resume only
 * while it is paused. release frees both players.
 */
package com.vallenix.android.leo.quiz.detail.helper

import android.content.Context
import com.vallenix.android.leo.player.AudioPlayer
import com.vallenix.android.leo.player.SoundEffectPlayer
import com.odaclass.mathcheck.R
import java.util.Random

class MissionBgmPlayer(
    private val context: Context,
) {

    private val bgmResId: Int
    private val bgmPlayer = AudioPlayer(context)
    /**
     * The full id list is handed over at construction, so playSound passes only the id to play.
     */
    private val soundPlayer = SoundEffectPlayer(context, QuestionSoundType.soundResIds)

    init {
        // nextInt(4) returns 0 to 3; a result of 2 selects mission_bgm2 for the life of this
        // instance.
        bgmResId = bgmResIds[Random().nextInt(bgmResIds.size)]
    }

    fun release() {
        soundPlayer.release()
        bgmPlayer.release()
    }

    fun playSound(soundType: QuestionSoundType) {
        soundPlayer.play(soundType.soundResId)
    }

    fun startBgm(loop: Boolean) {
        bgmPlayer.playResource(bgmResId, loop)
    }

    fun pauseBgm() {
        if (bgmPlayer.isPlaying) {
            bgmPlayer.pause()
        }
    }

    fun resumeBgm() {
        if (bgmPlayer.paused) {
            bgmPlayer.resume()
        }
    }

    companion object {
        private val bgmResIds = intArrayOf(
            R.raw.mission_bgm0,
            R.raw.mission_bgm1,
            R.raw.mission_bgm2,
            R.raw.mission_bgm3,
        )
    }
}
