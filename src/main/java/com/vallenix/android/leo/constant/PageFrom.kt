/*
 * Lists the pages an action can come from, each paired with a string tag in from. The tags mix
 * snake_case and camelCase. Because from is a var, assigning it changes the tag for every user of
 * that constant.
 */
package com.vallenix.android.leo.constant

enum class PageFrom(var from: String) {
    SETTINGS("setting"),
    ORAL_DETAIL("oral_detail"),
    ORAL_DETAIL_GUIDE("oral_detail_guide"),
    DETAIL_FEEDBACK("checkResultPage"),
    HISTORYPAGE("historyPage"),
    FAQ_ENTRANCE("faq_entrance"),
    BOOT("boot"),
    FAKE_CAMERA("fake_camera"),
    QUERY_RESULT_ANALYSIS("query_result_analysis"),
    QUERY_AWARD_DIALOG("query_award_dialog"),
    WRONG_BOOK_LIST("wrong_book_list"),
    FREQUENT_ERROR_LIST("frequent_error_list"),
    EXERCISE_VIDEO_LIST("exercise_video_list"),
    EXERCISE_RESULT_PAGE("exerciseResultPage"),
    EXERCISE_RANK_LIST_PAGE("exercise_rank_list_page"),
    SEARCH_CAMERA("search_camera"),
    KICK_OUT("kick_out");
}
