/*
 * HTML fragments and format strings that callers join into a question page shown in a web view.
 * The pieces cover content blocks, which are opened with contentOpenTag and closed with
 * divCloseTag, plus question and answer headers, a query image, separators, a see-answer toggle, a
 * feedback button and a source line. Several fragments leave an element open. The caller must
 * append the matching closing fragment after the body.
 */
package com.vallenix.android.leo.constant;

import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.odaclass.mathcheck.R;

public class HtmlTemplates {

    /**
     * Resolved once, when the class initializes. It must stay declared above cellFeedbackHtml:
     * static fields initialize in source order, and a later declaration would splice "null" into
     * that string.
     */
    public static final String reportErrorText = ResourceUtils.getString(R.string.report_error);

    public static String blank = "";

    /**
     * Holds a %d for the q-type attribute, so it must go through String.format with an integer;
     * for example, 2 gives q-type="2".
     */
    public static String contentOpenTag = "    <div class=\"content\" q-type=\"%d\">\n";

    public static String divCloseTag = "</div>\n";

    public static String exerciseButtonOpenTag = "<button class=\"btn exercise-btn\">";

    public static String buttonCloseTag = "</button>\n";

    /**
     * Ends with an open section-content div, so the caller appends the question body and then
     * divCloseTag.
     */
    public static String questionSectionHeader = "        <div class=\"section-header\">题目</div>\n" +
            "        <div class=\"section-content\">";

    /**
     * Like the question header, this leaves section-content open for the answer body and a
     * following divCloseTag.
     */
    public static String answerSectionHeader = "        <div class=\"section-header-answer section-header\">答案解析</div>\n" +
            "        <div class=\"section-content\">";

    public static String questionVideoPlaceholder = "<div id=\"question-video\"></div>";

    public static String sectionSeparator = "<div class=\"section-seperator\"></div>\n";

    public static String analysisSection =
            "<div class=\"section-content\">解析</br>";

    public static String queryImageOpenTag =
            "    <div class=\"content\">\n" +
                    "<div class=\"query-image-container\"><img class=\"query-image\" " +
                    "src=\"file://";

    public static String queryImageCloseTag = "\"/></div>";

    /**
     * The button label is read from resources when the class loads. The hidden-answer div is left
     * open, so the answer markup and a closing div must follow.
     */
    public static String seeAnswerSection = "<div class=\"see-answer-section\">" +
            "<div class=\"section-seperator\"></div>" +
            "<button class=\"see-answer-button\">" + ResourceUtils.getString(R.string.view_question_answer) + "<img class=\"see-answer-buttonimg\" src=\"file:///android_asset/multiquery/icon_errorbook_arrow.png\"></button>" +
            "</div>" +
            "<div class=\"hidden-answer\">";

    /**
     * The literal {feedback-text-color-placeholder} sits in the CSS color value and stays there
     * until something substitutes a real color into the string.
     */
    public static final String cellFeedbackHtml = "<div class=\"cell-feedback\" style=\"margin-bottom: 10px;\n" +
            "    margin-left: 16px;\n" +
            "    outline: none;\n" +
            "    text-align: left;\n" +
            "    -webkit-tap-highlight-color: transparent;\"><span id=\"text-feedback\" class=\"cell-add-video-feedback-text\" style=\"display:inline-block;\n" +
            "    line-height: 28px;\n" +
            "    height: 28px;\n" +
            "    width: 70px;\n" +
            "    text-align: center;\n" +
            "    color: {feedback-text-color-placeholder};\n" +
            "    font-size: 15px;\n" +
            "    box-sizing: border-box;\n" +
            "    border-radius: 50px;\n" +
            "    border:1px solid #CECECE;\n" +
            "    -webkit-tap-highlight-color: transparent;\">" + reportErrorText + "</span></div>";

    public static final String solarGuideHtml = "<div class=\"cell-solar-guide-section\">\n" +
            "<span\n" +
            "style=\"    margin-left: 16px;\n" +
            "    font-size: 16px;\n" +
            "    color: #272727;\n" +
            "    letter-spacing: 0;\n" +
            "    padding-top: 2px;\n" +
            "    text-align: -webkit-center;\n" +
            "-webkit-tap-highlight-color: transparent;\">\n" +
            "题目来源：</span>\n" +
            "<img class=\"icon-solar-guide\" src=\"file:///android_asset/multiquery/icon_solar_guide.png\">\n" +
            "<span class=\"cell-solar-guide-text\" style=\"\n" +
            "    font-size: 14px;\n" + "    color: #3D94FF;\n" +
            "    letter-spacing: 0;\n" +
            "    padding-top: 2px;\n" +
            "    margin-left: 4px;\n" +
            "-webkit-tap-highlight-color: transparent;" +
            "    text-align: -webkit-center;\">小猿搜题</span>\n" +
            "</div>";
}
