package com.vallenix.android.leo.ui

import android.location.Location
import com.vallenix.android.leo.constant.PageFrom
import com.vallenix.android.leo.data.CityBO
import com.vallenix.android.leo.data.CityRankVO
import com.vallenix.android.leo.data.ExerciseRankVO
import com.vallenix.android.leo.data.RankVO
import com.vallenix.android.leo.data.SchoolBO
import com.vallenix.android.leo.data.SchoolRankVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.event.IndexEvent
import com.vallenix.android.leo.event.NullableIntEvent
import com.vallenix.android.leo.fragment.dialog.RankShareDialog
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.utils.LocationInfo
import com.vallenix.android.leo.utils.RankSource
import com.vallenix.android.solar.common.util.ListUtils
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R
import com.zensazo.android.common.app.request.RequestHost
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.HttpException

/**
 * Holds the school and city rank lists for one keypoint and turns location callbacks into state
 * changes on the helper.
 */
class ExerciseRankModel(
    private val helper: ExerciseRankHelper,
    val parameter: ExerciseRankListParameter,
) : RankSource {

    private var city: CityBO? = null
    private var school: SchoolBO? = null

    val schoolRankList: MutableList<ExerciseRankVO> = mutableListOf()
    val cityRankList: MutableList<ExerciseRankVO> = mutableListOf()
    /**
     * Empty string when no city is loaded: before the first load, while a request is in flight, or
     * when the response has no city.
     */
    val cityName: String get() = city?.name ?: ""

    val schoolName: String get() = school?.name ?: ""

    /**
     * 0 when no city is loaded; the same applies to schoolId.
     */
    val cityId: Int get() = city?.id ?: 0
    val schoolId: Int get() = school?.id ?: 0

    /**
     * Ready needs both a non-blank city name and at least one city entry; school data alone is not
     * enough.
     */
    val isReady: Boolean get() = cityName.isNotBlank() && cityRankList.isNotEmpty()

    var locationHolder: LocationInfo = LocationInfo()

    override fun onStart() {
        helper.startState(ActivationState::class.java, null)
    }

    override fun onLocation(location: Location?) {
        locationHolder.status = 4
        locationHolder.location = location
        // The location is stored before the loading state starts because loadRank reads it to
        // choose the request with coordinates.
        helper.startState(ExerciseRankLoadingState::class.java, null)
    }

    override fun onCancel() {
        locationHolder.status = 1
        // Only hides the content; no rank load is started here.
        helper.rankState.hideContent()
    }

    override fun onError(status: Int) {
        locationHolder.status = status
        // Every status change restarts loading, looked up by canonical class name.
        helper.startStateByName(ExerciseRankLoadingState::class.java.canonicalName, null)
    }

    /**
     * A fresh LocationInfo has no location, so a load started before a new location arrives uses
     * the request without coordinates.
     */
    fun resetLocation() {
        locationHolder = LocationInfo()
        EventBus.getDefault().post(IndexEvent(helper.hashCode()))
    }

    /**
     * A count above 0 goes into the format string; 0 or a negative count uses the fixed text.
     */
    private fun getCorrectText(correctCnt: Int): String {
        return if (correctCnt > 0) {
            ViewUtils.getString(
                R.string.all_correct_format,
                correctCnt,
            )
        } else {
            ViewUtils.getString(R.string.all_correct_text)
        }
    }

    fun buildSchoolShareConfig(): RankShareDialog.RankShareConfig {
        val title = ViewUtils.getString(R.string.all_school_rank)
        // When present, the first school entry is the "me" header from buildSchoolRankItems. With
        // an empty list, the rank text and record become "" and the count 0.
        val schoolRank = schoolRankList.firstOrNull()
        val rankText = schoolRank?.getRankText() ?: ""
        val correctCnt = schoolRank?.bestRecordQuestionCnt ?: 0
        val location = ViewUtils.getString(
            R.string.school_center_blank_format,
            schoolName,
        )
        val keypointText = ViewUtils.getString(
            R.string.key_point_center_blank_format,
            parameter.keypoint,
        )
        val scoreText = ViewUtils.getString(
            R.string.score_center_blank_format,
            schoolRank?.record ?: "",
            getCorrectText(correctCnt),
        )

        val encouragement = parameter.encourageId
        // The page name depends only on whether the rank was opened from the exercise result page.
        val sharePageName = if (parameter.pageFrom == PageFrom.EXERCISE_RESULT_PAGE)
            "exerciseShareRankWindows" else "exerciseRangeRankWindows"
        return RankShareDialog.RankShareConfig(
            title,
            rankText,
            location,
            keypointText,
            scoreText,
            encouragement,
            "school",
            sharePageName,
        )
    }

    fun buildCityShareConfig(): RankShareDialog.RankShareConfig {
        val title = ViewUtils.getString(R.string.city_of_all)
        val schoolRank = cityRankList.firstOrNull()
        val rankText = schoolRank?.getRankText() ?: ""
        val correctCnt = schoolRank?.bestRecordQuestionCnt ?: 0
        val location = ViewUtils.getString(
            R.string.city_center_blank_format,
            cityName,
        )
        val keypointText = ViewUtils.getString(
            R.string.key_point_center_blank_format,
            parameter.keypoint,
        )
        val scoreText = ViewUtils.getString(
            R.string.score_center_blank_format,
            schoolRank?.record ?: "",
            getCorrectText(correctCnt),
        )

        val encouragement = parameter.encourageId
        val sharePageName = if (parameter.pageFrom == PageFrom.EXERCISE_RESULT_PAGE)
            "exerciseShareRankWindows" else "exerciseRangeRankWindows"
        return RankShareDialog.RankShareConfig(
            title,
            rankText,
            location,
            keypointText,
            scoreText,
            encouragement,
            "city",
            sharePageName,
        )
    }

    fun loadRank(onResult: () -> Unit, onFail: (error: String) -> Unit) {
        // Without a location only keypointId is sent; with one, latitude and longitude are added.
        val call = if (locationHolder.location == null) {
            RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
                .getRankVO(
                    helper.rankModel.parameter.keypointId
                )
        } else {
            RetrofitManager.getInstance()
                .createGeneralService(LeoApiService::class.java)
                .getRankVO(
                    locationHolder.location!!.latitude,
                    locationHolder.location!!.longitude,
                    helper.rankModel.parameter.keypointId
                )
        }
        enqueueRank(call, onResult, onFail)
    }

    private fun enqueueRank(
        call: Call<RankVO>,
        resultBlock: () -> Unit,
        errorBlock: (error: String) -> Unit
    ) {
        // Cleared before enqueueing, so isReady stays false and the names stay empty until the
        // response arrives.
        clearData()
        // helper.activity must implement RequestHost, otherwise this cast throws
        // ClassCastException.
        call.enqueue(object : RequestCallback<RankVO>(helper.activity as RequestHost, call) {
            override fun convertData(data: RankVO?): RankVO? {
                return data
            }

            override fun onSuccess(data: RankVO?) {
                super.onSuccess(data)
                // Assigned even when null, so a response without a school leaves schoolName empty
                // and schoolId 0.
                school = data?.schoolRank?.school
                schoolRankList.clear()
                val newSchoolRanks = buildSchoolRankList(
                    data?.schoolRank
                )
                // Every item is stamped with the pageFrom of this parameter before it is exposed.
                newSchoolRanks.forEach { it.pageFrom = parameter.pageFrom }
                schoolRankList.addAll(newSchoolRanks)

                city = data?.cityRank?.city
                cityRankList.clear()
                val newCityRanks = buildCityRankList(
                    data?.cityRank
                )
                newCityRanks.forEach { it.pageFrom = parameter.pageFrom }
                cityRankList.addAll(newCityRanks)

                if (data?.schoolRank?.list.isNullOrEmpty() && data?.cityRank?.list.isNullOrEmpty()) {
                    // No ranked entries at all: finish without posting the rank event
                    resultBlock()
                    return
                }
                // Only posted when at least one list has entries; the event carries the pageFrom
                // hash code.
                EventBus.getDefault().post(NullableIntEvent(parameter.pageFrom.hashCode()))
                resultBlock()
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                when {
                    // Network failures go to the network error state. A 404 counts as success with
                    // the data already cleared. Every other error goes to the server error state.
                    failedReason == RequestCallback.FailedReason.NET_ERROR -> {
                        errorBlock(ExerciseRankNetWorkErrorState::class.java.canonicalName)
                    }

                    e is HttpException && e.code() == 404 -> {
                        resultBlock()
                    }

                    else -> {
                        errorBlock(FallbackStatePresenter::class.java.canonicalName)
                    }
                }
            }

            override fun shouldShowError(): Boolean {
                return false
            }
        })
    }


    private fun clearData() {
        city = null
        school = null
        cityRankList.clear()
        schoolRankList.clear()
    }

    companion object {
        /**
         * Puts "me" first as a header, then the valid entries. All items share the school name as
         * their location.
         */
        fun buildSchoolRankList(schoolRank: SchoolRankVO?): List<ExerciseRankVO> {
            val result = mutableListOf<ExerciseRankVO>()
            schoolRank?.let {
                result.addAll(
                    buildSchoolRankItems(
                        it.school?.name,
                        it.me,
                        it.list
                    )
                )
            }
            return result
        }

        private fun buildSchoolRankItems(
            location: String?,
            me: ExerciseRankVO?,
            list: List<ExerciseRankVO>?,
        ): List<ExerciseRankVO> {
            val result = mutableListOf<ExerciseRankVO>()
            me?.let {
                it.isHeaderItem = true
                it.isLastItem = false
                it.locationStr = location
                it.isMe = true
                result.add(it)
            }
            val validList = ListUtils.filterValid(list)
            validList?.forEachIndexed { index, vo ->
                vo.locationStr = location
                vo.isHeaderItem = false
                // Only the final valid entry is marked last; with 3 valid entries, index 2 gets
                // lastItem. The header is never marked last.
                vo.isLastItem = validList.size == index + 1
                // List entries belonging to the current user are flagged as "me" as well as the
                // header.
                if (vo.ytkUserId == me?.ytkUserId) {
                    vo.isMe = true
                }
                result.add(vo)
            }
            return result
        }

        // Each entry shows its own school as location
        private fun buildSchoolRankItemsBySchool(
            me: ExerciseRankVO?,
            list: List<ExerciseRankVO>?,
        ): List<ExerciseRankVO> {
            val result = mutableListOf<ExerciseRankVO>()
            me?.let {
                it.isHeaderItem = true
                it.isLastItem = false
                // Unlike the school list, each item shows its own school as its location.
                it.locationStr = me.school
                it.isMe = true
                result.add(it)
            }
            val validList = ListUtils.filterValid(list)
            validList?.forEachIndexed { index, vo ->
                vo.locationStr = vo.school
                vo.isHeaderItem = false
                vo.isLastItem = validList.size == index + 1
                if (vo.ytkUserId == me?.ytkUserId) {
                    vo.isMe = true
                }
                result.add(vo)
            }
            return result
        }

        /**
         * City entries are built per school, so the city name is not used as the location.
         */
        fun buildCityRankList(cityRank: CityRankVO?): List<ExerciseRankVO> {
            val result = mutableListOf<ExerciseRankVO>()
            cityRank?.let {
                result.addAll(buildSchoolRankItemsBySchool(it.me, it.list))
            }
            return result
        }
    }
}
