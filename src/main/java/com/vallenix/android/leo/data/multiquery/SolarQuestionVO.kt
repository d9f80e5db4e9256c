/*
 * Holds one solar question parsed from protobuf bytes and renders it as HTML for the query result
 * view and the error-book view. fromByteStrings builds instances from serialized QuestionVO
 * messages. getQuestionHtml and getWrongBookQuestionHtml then join HtmlTemplates fragments around
 * content, answer and solution. Feedback text and color are shared state: resetFeedbackStyle and
 * pressFeedbackStyle change them, and the next HTML build embeds whatever values they hold.
 */
package com.vallenix.android.leo.data.multiquery

import com.vallenix.android.leo.constant.HtmlTemplates
import com.vallenix.android.leo.data.proto.QueryQuestions
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.vallenix.android.solarcommon.util.StringUtils
import com.google.protobuf.ByteString

class SolarQuestionVO: BaseData() {

    var content: String = ""

    var answer: String = ""

    var solution: String = ""

    var token: String = ""

    var feedbackText: String = ViewUtils.getString(com.odaclass.mathcheck.R.string.report_error)

    var feedbackColor = "#272727"

    var updatedTime: Long = 0L

    /**
     * Formatted into the opening content tag, which lets the page tell FROM_SOURCE_QUERY apart
     * from FROM_SOURCE_FREQUENT_ERROR.
     */
    var source = FROM_SOURCE_QUERY // 0标识搜题，1标识常见错题

    /**
     * Keeps the proto's integer. isInErrorBook reads true only for 1, so a value such as 2 reads
     * false, and setting it writes back only 0 or 1.
     */
    private var inErrorBook: Int = 0

    var feedbackPressed = false

    var showAnswerClicked:Boolean = false

    var showFeedBack: Boolean = false

    // 1表示显示体验区引导
    var diversion = 0

    var diversionUrl: String? = null

    var isInErrorBook
        get() = inErrorBook == 1
        set(value) {
            inErrorBook = if(value) 1 else 0
        }

    /**
     * A non-blank content is not enough on its own; the token must also be non-blank.
     */
    override fun isValid(): Boolean {
        return super.isValid() && content.isNotBlank() && token.isNotBlank()
    }

    /**
     * Builds sections in this order: question, video placeholder, separator, answer, analysis only
     * when solution is non-empty, the guide only when diversion is 1, and feedback only when
     * asked. A final closing div matches the opening content tag.
     */
    fun getQuestionHtml(showFeedback: Boolean): String {
        val sb = StringBuilder()

        sb.append(HtmlTemplates.blank)

        // 题目
        val contentBody = String.format(HtmlTemplates.contentOpenTag, source)
        sb.append(contentBody)
        sb.append(HtmlTemplates.questionSectionHeader)
        sb.append(content)
        sb.append(HtmlTemplates.divCloseTag)

        // 视频占位
        sb.append(HtmlTemplates.questionVideoPlaceholder)

        // 分隔线
        sb.append(HtmlTemplates.sectionSeparator)

        // 答案
        sb.append(HtmlTemplates.answerSectionHeader)
        sb.append(answer)
        sb.append(HtmlTemplates.divCloseTag)

        // 解析
        if (StringUtils.isNotEmpty(solution)) {
            sb.append(HtmlTemplates.analysisSection)
            sb.append(solution)
            sb.append(HtmlTemplates.divCloseTag)
        }
        if (isShowSolarGuide()) { // 体验区引导文字
            sb.append(HtmlTemplates.solarGuideHtml)
        }
        // 反馈
        if (showFeedback) {
            // Placeholders are matched case-sensitively, and the text and color come from the
            // latest reset or press call.
            sb.append(
                HtmlTemplates.cellFeedbackHtml
                    .replace(HtmlTemplates.reportErrorText, feedbackText, false)
                    .replace("{feedback-text-color-placeholder}", feedbackColor, false)
            )
        }

        // 尾部
        sb.append(HtmlTemplates.divCloseTag)

        return sb.toString()
    }

    /**
     * Restores the unpressed state. The default text is read from the report_error resource on
     * each call.
     */
    fun resetFeedbackStyle(text: String = ViewUtils.getString(com.odaclass.mathcheck.R.string.report_error)) {
        feedbackPressed = false
        feedbackText = text
        feedbackColor = "#272727"
    }

    /**
     * Marks feedback as sent, using the report_error_success text and a different color, so the
     * next HTML render shows the pressed look.
     */
    fun pressFeedbackStyle(text: String = ViewUtils.getString(com.odaclass.mathcheck.R.string.report_error_success)) {
        feedbackPressed = true
        feedbackText = text
        feedbackColor = "#909090"
    }

    //是否显示体验区解析引导文字
    fun isShowSolarGuide() = diversion == 1

    /**
     * Differs from getQuestionHtml in three ways: an optional see-answer section follows the
     * question, there is no diversion guide, and feedback is off by default.
     */
    fun getWrongBookQuestionHtml(showSeeAnswer: Boolean, showFeedback: Boolean = false): String {
        val sb = StringBuilder()

        sb.append(HtmlTemplates.blank)

        // 题目
        val contentBody = String.format(HtmlTemplates.contentOpenTag, source)
        sb.append(contentBody)
        sb.append(HtmlTemplates.questionSectionHeader)
        sb.append(content)
        sb.append(HtmlTemplates.divCloseTag)

        // 看答案
        if(showSeeAnswer){
            sb.append(HtmlTemplates.seeAnswerSection)
        }

        // 视频占位
        sb.append(HtmlTemplates.questionVideoPlaceholder)

        // 分隔线
        sb.append(HtmlTemplates.sectionSeparator)

        // 答案
        sb.append(HtmlTemplates.answerSectionHeader)
        sb.append(answer)
        sb.append(HtmlTemplates.divCloseTag)

        // 解析
        if (StringUtils.isNotEmpty(solution)) {
            sb.append(HtmlTemplates.analysisSection)
            sb.append(solution)
            sb.append(HtmlTemplates.divCloseTag)
        }
        // 反馈
        if (showFeedback) {
            sb.append(
                HtmlTemplates.cellFeedbackHtml
                    .replace(HtmlTemplates.reportErrorText, feedbackText, false)
                    .replace("{feedback-text-color-placeholder}", feedbackColor, false)
            )
        }

        // 尾部
        sb.append(HtmlTemplates.divCloseTag)

        return sb.toString()
    }


    companion object{

        const val FROM_SOURCE_QUERY = 0 // 来自一键搜题

        const val FROM_SOURCE_FREQUENT_ERROR = 1 // 来自常见错题

        /**
         * Returns null, not an empty list, when questionList is null.
         */
        fun fromQuestionList(questionList: QueryQuestions.QuestionList?): List<SolarQuestionVO>? {
            return fromByteStrings(questionList?.questionVOList)
        }

        fun fromByteStrings(questionList: List<ByteString>?): List<SolarQuestionVO>? {
            return questionList?.map {
                // Malformed bytes make parseFrom throw InvalidProtocolBufferException, which
                // aborts the whole mapping, so no partial list is returned.
                val pb = QueryQuestions.QuestionVO.parseFrom(it.toByteArray())
                SolarQuestionVO().apply {
                    answer = pb.answer
                    content = pb.content
                    solution = pb.solution
                    token = pb.token
                    source = pb.source
                    // The companion can reach the private field, so the raw integer is copied as
                    // received without passing through the 0/1 setter.
                    inErrorBook = pb.inErrorBook
                    updatedTime = pb.updatedTime
                    diversion = pb.diversion
                    diversionUrl = pb.diversionUrl
                }
            }
        }
    }
}
