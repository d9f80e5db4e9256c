/*
 * Turns text into pinyin one character at a time through pinyin4j, with a single shared output
 * format. The format uses lower case, no tones and v for ü. A character with no reading, or one
 * whose lookup fails, is copied lower-cased.
 */
package com.vallenix.android.leo.schoolsetting;

import com.vallenix.android.solarcommon.util.ApeLog;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese names in lower-case pinyin without tones, so provinces and cities can be sorted
 * and grouped by initial. A character with several readings takes its first one; any other
 * character is kept, lower-cased.
 */
public class PinyinConverter {
    /**
     * Made on first use; getInstance is synchronized, so concurrent first calls share one
     * instance.
     */
    private static PinyinConverter instance;

    private final HanyuPinyinOutputFormat format;

    private PinyinConverter() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    public String toPinyin(String text) {
        if (text == null) {
            // Null gives null; an empty string gives an empty string.
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(ch, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                ApeLog.error(this, e);
            }
            if (readings != null && readings.length > 0) {
                // Only the first reading is used, so a character with several readings is always
                // spelt the same way.
                builder.append(readings[0]);
            } else {
                builder.append(Character.toLowerCase(ch));
            }
        }
        return builder.toString();
    }
}
