/*
 * Carries a user feedback report: where it came from, a tag and subtag classifying the problem,
 * free text, contact details, extra info and attached image ids.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solarcommon.data.BaseData;

import java.util.List;

public class FeedbackData extends BaseData {

    // 反馈来源
    public static final int FROM_UNKNOWN = 0;
    public static final int FROM_DETAIL = 2;                 // 搜索详情页
    public static final int FROM_QUERY_RESULT = 3;           // 搜题结果页
    public static final int FROM_FREQUENT_ERROR_BOOK = 4;    // 高频错题
    public static final int FROM_CHECK = 5;    // 检错
    public static final int FROM_ROUTER_URL = 6;    // router反馈
    /**
     * The source codes run from 0 to 6 with no gaps, with the value 1 declared after the others.
     */
    public static final int FROM_ABOUT = 1;              // 问题反馈

    /**
     * Each tag is a distinct single bit, from 0x02 to 0x40.
     */
    public static final int TAG_CHECK_WRONG = 0x02;         // 检错不准
    public static final int TAG_UNSUPPORT = 0x04;           // 不支持的题型
    public static final int TAG_ANALYSIS_WRONG = 0x08;      // 解析出错
    public static final int TAG_NOT_MY_QUESTION = 0x10;     // 不是我的题目
    public static final int TAG_CORRECTION_WRONG = 0x20;    // 默写错误
    public static final int TAG_EMPTY_ANALYSIS = 0x40;      // 看不到解析

    /**
     * Subtag values repeat across two groups (0x02 and 0x04 each appear twice), so a subtag is
     * read together with its tag.
     */
    public static final int SUBTAG_PART_DIFFERENT = 0x02;           // 部分标注不准
    public static final int SUBTAG_ALL_DIFFERENT = 0x04;            // 大部分标注不准
    public static final int SUBTAG_WRONG_ANALYSIS = 0x02;           // 解析错误
    public static final int SUBTAG_WRONG_ANSWER = 0x04;             // 答案错误
    public static final int SUBTAG_CONFUSED_ANALYSIS = 0x08;        // 解析混乱
    public static final int SUBTAG_OTHER = 0x10;                    // 其他

    public int subtag;
    public String raw;

    public int fromType;
    public String description;
    public String contactInfo;
    public String extInfo;
    public List<String> imageIds;

   public int tag;
}
