/*
 * Reports which apps from a fixed list of package names are installed on the device. It returns
 * the label mapped to each installed package.
 */
package com.vallenix.android.leo.utils

import com.vallenix.android.solarcommon.util.StringUtils

object CompetitorUtils {
    /**
     * Keys are package names that are checked for installation. Values are the labels returned,
     * used as they stand.
     */
    private val competitors = mapOf(
        "ai.zuoye.app" to "aizuoye",
        "com.zybang.parent" to "zuoyebangjiazhangban",
        "com.baidu.homework" to "zuoyebang",
        "com.knowbox.rc.student.pk" to "xiaohejiazhang",
        "com.knowbox.rc.teacher" to "xiaohelaoshi",
        "com.knowbox.rc.student" to "xiaohexuesheng",
        "com.yiqizuoye.teacher" to "yiqixiaoxuelaoshi",
        "com.A17zuoye.mobile.homework" to "yiqixiaoxuexuesheng",
        "com.yiqizuoye.jzt" to "yiqixue",
        "com.knowbox.ocr" to "paizuoye",
        "com.youdao.kiddict" to "youdaoshaoercidian",
        "com.vallenix.android.solar" to "xiaoyuansouti",
        "com.zensazo.tutor" to "bramenia",
        "com.vallenix.android.zenglish" to "banmayingyu",
        "com.xueersi.parentsmeeting" to "xueersiwangxiao",
        "com.xes.jazhanghui.activity" to "xueersi",
        "com.xes.jazhanghui.teacher.activity" to "xueersilaoshi",
        "com.tal.monkey" to "xueersikousuan",
        "com.xes.cloudlearning" to "xueersiyunxuexi",
        "com.tongxue.tiku" to "xueersiqingke",
        "com.tal.dahai.northstar" to "xueersiwangxiaoyiduiyijiazhangfuwu",
    )

    fun getInstalledCompetitors(): List<String> {
        // mapOf keeps insertion order, so the result follows the declaration order above. If
        // nothing matches, the list is empty.
        return competitors.filter {
            isAppInstalled(it.key)
        }.values.toList()
    }

    private fun isAppInstalled(packageName: String): Boolean {
        // getPackageInfo throws for a package that is not found. Any exception counts as not
        // installed.
        return StringUtils.isNotEmpty(packageName) && try {
            DeviceUtils.getPackageManager().getPackageInfo(packageName, 0) != null
        } catch (e: Exception) {
            false
        }
    }
}
