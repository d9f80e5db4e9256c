/*
 * Keeps exercise settings and video watch records for the exercise screens. Configs and per-type
 * keypoint choices are read and written through PrefStore, with the private save and load helpers
 * as the only path to it. Keypoint lists from sections are flattened here, and watched video ids
 * are stored in the GreenDao video table.
 */
package com.vallenix.android.leo.utils

import com.vallenix.android.leo.data.BookType
import com.vallenix.android.leo.data.ExerciseConfig
import com.vallenix.android.leo.data.ExerciseGrade
import com.vallenix.android.leo.data.ExerciseScopeKeypointData
import com.vallenix.android.leo.data.ExerciseSectionVO
import com.vallenix.android.leo.data.ExerciseType
import com.vallenix.android.leo.data.ExerciseVO
import com.vallenix.android.leo.data.SemesterType
import com.vallenix.android.leo.data.model.Interval
import com.vallenix.android.leo.data2.DatabaseManager as GreenDaoFactory
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.db.VideoInfoDao
import com.vallenix.android.leo.user.UserHelper as UserManager
import com.vallenix.android.solarcommon.util.CollectionUtils

object ExerciseUtils {
    fun setChooseNum(type: ExerciseType, chooseNum: Int) {
        saveChooseNum(chooseNum, type)
    }

    fun setScopeKeypointData(
        type: ExerciseType,
        data: ExerciseScopeKeypointData
    ) {
        saveScopeKeypointData(data, type)
    }

    fun getChooseNum(type: ExerciseType) = loadChooseNum(type)

    fun getScopeKeypointData(type: ExerciseType): ExerciseScopeKeypointData? {
        return loadScopeKeypointData(type)
    }

    fun getExerciseNameByType(exerciseType: Int): String {
        // Unknown type values give null here, so the name falls back to an empty string.
        val exerciseType = getExerciseTypeByValue(exerciseType)
        return exerciseType?.exerciseName ?: ""
    }

    fun getExerciseTypeByValue(exerciseType: Int): ExerciseType? {
        return ExerciseType.values().firstOrNull {
            it.exerciseType == exerciseType
        }
    }

    /**
     * Builds the starting config from the user's grade and the current month, always using the
     * same book type.
     */
    fun createDefaultConfig() = ExerciseConfig().apply {
        book = BookType.RENJIAO_BAN
        grade = getUserGrade()
        val currentMonth = DateUtils.getCurrentMonth()
        // A month value from 2 to 7 picks SemesterType.TWO and any other value picks ONE; for
        // example 9 gives ONE.
        semester = if (currentMonth in 2..7) {
            SemesterType.TWO
        } else {
            SemesterType.ONE
        }
    }

    fun getUserGrade(): ExerciseGrade {
        val grade = UserManager.getInstance().user.grade
        // DEFAULT is skipped even if its gradeId matches, and a grade with no match falls back to
        // ExerciseGrade.ONE.
        return ExerciseGrade.values()
            .filter { it != ExerciseGrade.DEFAULT }
            .firstOrNull { it.gradeId == grade } ?: ExerciseGrade.ONE
    }

    /**
     * 从本地磁盘中获取当前的配置数据
     */
    fun getExerciseConfig(): ExerciseConfig = PrefStore.getInstance().exerciseConfig

    /**
     * 保存当前配置数据
     */
    fun setExerciseConfig(config: ExerciseConfig) {
        PrefStore.getInstance().exerciseConfig = config
    }

    /**
     * 判断当前配置是否发生变化
     */
    fun isConfigChanged(config: ExerciseConfig): Boolean {
        val oldConfig = getExerciseConfig()
        // Only grade, book and semester are compared, so other config fields can differ and still
        // count as unchanged.
        return oldConfig.grade != config.grade || oldConfig.book != config.book || oldConfig.semester != config.semester
    }

    /**
     * 写入当前知识点数
     */
    private fun saveChooseNum(chooseNum: Int, exerciseType: ExerciseType) {
        PrefStore.getInstance().setKeypointNumber(chooseNum, exerciseType)
    }

    /**
     * 获取当前知识点选择数
     */
    private fun loadChooseNum(exerciseType: ExerciseType): Int {
        return PrefStore.getInstance().getKeypointNumber(exerciseType)
    }

    /**
     * 写入当前选中了哪些知识点
     */
    private fun saveScopeKeypointData(data: ExerciseScopeKeypointData?, exerciseType: ExerciseType) {
        PrefStore.getInstance().setKeypointData(data, exerciseType)
    }

    /**
     * 获取当前选中了哪些知识点
     */
    private fun loadScopeKeypointData(exerciseType: ExerciseType): ExerciseScopeKeypointData? {
        return PrefStore.getInstance().getKeypointData(exerciseType)
    }

    /**
     * 重置当前保存的变量
     */
    fun resetAll() {
        // Each exercise type loses its saved keypoint selection, and its choose count goes back to
        // the first entry of its chooseNumArray.
        ExerciseType.values().forEach {
            saveScopeKeypointData(null, it)
            saveChooseNum(it.chooseNumArray[0], it)
        }
    }

    /**
     * Looks up the keypoint in the exercise whose id equals the given one. Null sections give
     * null. A null checkKeypoint is compared as a null id, so it matches only a keypoint whose id
     * is null.
     */
    fun findKeypoint(exerciseVO: ExerciseVO, checkKeypoint: ExerciseScopeKeypointData?): ExerciseScopeKeypointData? {
        val keypoints = ArrayList<ExerciseScopeKeypointData>()
        val sections = exerciseVO.sections ?: return null
        sections.forEach { keypoints.addAll(it.keypoints ?: listOf()) }
        return keypoints.firstOrNull { checkKeypoint?.id == it.id }
    }

    /**
     * Flattens section keypoints into one list and flags the last keypoint of each section for a
     * divider. It changes the passed-in keypoint objects.
     */
    fun getKeypointsWithDividers(exerciseVO: List<ExerciseSectionVO>): List<ExerciseScopeKeypointData> {
        val allKeyPoints = ArrayList<ExerciseScopeKeypointData>()
        exerciseVO.forEach { allKeyPoints.addAll(it.keypoints ?: listOf()) }
        // Clears flags left over from earlier calls, so only section ends end up marked.
        allKeyPoints.forEach { it.showDivider = false }
        val keypoints = ArrayList<ExerciseScopeKeypointData>()
        exerciseVO.forEach {
            var lastKeypoint: ExerciseScopeKeypointData? = null
            val thisKeypoint = it.keypoints ?: ArrayList()
            if (thisKeypoint.isNotEmpty()) {
                lastKeypoint = thisKeypoint.last()
                // For sections [a,b], [], [c], b and c get dividers and a does not. The result is
                // [a,b,c].
                lastKeypoint.showDivider = true
            }
            keypoints.addAll(if (thisKeypoint.isEmpty()) ArrayList() else thisKeypoint)
        }
        return if (keypoints.isEmpty()) {
            ArrayList()
        } else {
            keypoints
        }
    }

    fun insertVideoInfos(list: List<Long>) {
        if (!CollectionUtils.isEmpty(list)) {
            val intervals = ArrayList<Interval>()
            list.forEach {
                // Each id is stored as a one-value interval. Insert-or-replace means an id that is
                // already stored is overwritten, not duplicated.
                intervals.add(Interval(it, it))
            }
            GreenDaoFactory.getInstance().videoInfoDao.insertOrReplaceInTx(intervals)
        }
    }

    fun hasVideoInfo(videoId: Long): Boolean {
        // Ids kept in preferences are written into the database before the query, so the lookup
        // also finds them.
        val notUpdateToSqlite = PrefStore.getInstance().watchedVideoIdList
        if (!notUpdateToSqlite.isNullOrEmpty()) {
            GreenDaoFactory.getInstance().videoInfoDao.insertOrReplaceInTx(notUpdateToSqlite.map { Interval(it, it) })
        }
        return GreenDaoFactory.getInstance().videoInfoDao.queryBuilder().where(VideoInfoDao.Properties.Id.eq(videoId))
            .list().isNotEmpty()
    }
}
