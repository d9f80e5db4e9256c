package com.vallenix.android.solarcommon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.solarcommon.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Draws its own lines instead of using the TextView layout. Lines that end at a break are
 * justified to the full width, and the last line of each paragraph is left as is.
 */
public class AutoSplitTextView extends TextView {

    private boolean initAttrs = false;

    private TextPaint mPaint;
    private float textHeight;
    private float baseLine;
    private float lineSpace;
    private List<String> texts;

    private int drawableWidth;

    private boolean isNumbersCanBeSplit;
    private boolean isLettersCanBeSplit;

    public AutoSplitTextView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        initAttrs(context, inflater, null);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        initAttrs(context, inflater, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        initAttrs(context, inflater, attrs);
    }

    /**
     * Both flags default to true only when attributes are present. A view built from code without
     * attrs keeps both false, so runs of digits or letters are never broken.
     */
    protected void initAttrs(Context context, LayoutInflater inflater, AttributeSet attrs) {
        if (attrs != null) {
            initAttrs = true;
            TypedArray jf = getContext().obtainStyledAttributes(attrs, R.styleable.AutoSplitTextView, 0, 0);
            isNumbersCanBeSplit = jf.getBoolean(R.styleable.AutoSplitTextView_isNumbersCanBeSplit, true);
            isLettersCanBeSplit = jf.getBoolean(R.styleable.AutoSplitTextView_isLettersCanBeSplit, true);
            jf.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 通过TextViews的LayoutParams设置（比如fill_parent、精确dp值等），
        // 得到的是一个整数值与一个Mode的组合值，也就是这里的widthMeasureSpec。
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        // Lines, paint and metrics are set only for an exact width. Any other mode keeps the
        // TextView's own measurement.
        if (specMode != MeasureSpec.EXACTLY) {
            return;
        }
        mPaint = getPaint();
        Paint.FontMetrics textFMI = mPaint.getFontMetrics();
        // 算出单行的高度。
        textHeight = textFMI.bottom - textFMI.top;
        // 求出文本顶部到基线的距离。
        baseLine = -textFMI.top;
        // 目前行与行间距，默认的返回值 1.0f 与 0.0f。这里包含两个值：
        // 第一个是行间距的倍数_lineSpacingMultiplier，第二个值即行间距的额外增加值_lineAdditionals。
        // 其实就是XML里面的android:lineSpacingExtra与android:lineSpacingMultiplier。
        lineSpace = textHeight * (getLayout().getSpacingMultiplier() - 1.0f) + getLayout().getSpacingAdd();

        int contentWidth = getMeasuredWidth();
        drawableWidth =  contentWidth - getPaddingLeft() - getPaddingRight();
        texts = autoSplit(getText().toString(), mPaint, drawableWidth);
        if (texts.size() > 0) {
            // 文本行数可以通过text与mPaint来得到，行间距通过lineSpace来得到。
            int height = (int) ((texts.size() * (textHeight + lineSpace)) + getPaddingTop() + getPaddingBottom());
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPaint == null || texts == null) {
            super.onDraw(canvas);
            return;
        }
        mPaint.setColor(getCurrentTextColor());
        mPaint.drawableState = getDrawableState();
        // Half of the extra gap goes above the first line, which matches the height reserved in
        // onMeasure.
        float y = getPaddingTop() + baseLine + lineSpace / 2;
        float x = getPaddingLeft();
        for (int i = 0; i < texts.size(); i ++) {
            String line = texts.get(i);
            // Lines that ended at a break, or that overflow because no break was allowed, are
            // spread or squeezed to the full width. The "\n" kept on paragraph ends is stripped
            // before drawing.
            if (needScale(line)) {
                drawScaledText(canvas, line.replace("\n", ""), x, y, mPaint);
            } else {
                canvas.drawText(line.replace("\n", ""), x, y, mPaint);
            }
            // Step equals textHeight + lineSpace, the same per-line height used in onMeasure.
            y = y + textHeight * getLayout().getSpacingMultiplier() + getLayout().getSpacingAdd();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mPaint != null) {
            texts = autoSplit(getText().toString(), mPaint, drawableWidth);
        }
    }

    /**
     * 自动断句
     *
     * @param text   要自动断句的文本
     * @param paint  文本画笔（包含文本字号信息）
     * @param width  当前TextView可以显示文本的最大宽度
     * @return List<String>
     */
    private List<String> autoSplit(String text, Paint paint, float width) {
        List<String> list = new LinkedList<String>();
        if (text == null || text.length() == 0) {
            return list;
        }
        // String.split drops trailing empty pieces, so trailing newlines add no lines. An empty
        // inner paragraph becomes "\n" and draws as a blank line.
        for (String oneLineText : text.split("\n")) {
            // The appended "\n" marks the final piece of a paragraph, which needScale then leaves
            // unjustified.
            oneLineText = oneLineText + "\n";
            // 一行可能需要断句的字符串长度
            int oneLineTextLen = oneLineText.length();
            // 断句的起始位置
            int startPos = 0;
            // 断句的结束位置
            int sublen = 1;
            while (startPos < oneLineTextLen) {
                if (sublen >= oneLineTextLen) {
                    list.add(oneLineText.substring(startPos, oneLineTextLen));
                    break;
                }
                // measureText covers [startPos, sublen). On overflow, the last measured character
                // starts the next line. If no break is allowed there, the line keeps growing and
                // may end wider than width.
                if (paint.measureText(oneLineText, startPos, sublen) > width && canBeSplit(oneLineText, startPos, sublen)) {
                    list.add(oneLineText.substring(startPos, sublen-1));
                    startPos = sublen-1;
                }
                ++sublen;
            }
        }
        return list;
    }

    /**
     * 等间距绘制文本（适用于左右对齐）
     *
     * @param canvas 要绘制的画布
     * @param text   要绘制的文本
     * @param x      绘制原点x坐标
     * @param y      绘制原点y坐标
     * @param paint  绘制画笔
     */
    private void drawScaledText(Canvas canvas, String text, float x, float y, TextPaint paint) {
        // 字符之间的间隔个数
        int len = text.length() - 1;

        // 每个字符之间的间隔
        float j = (drawableWidth - paint.measureText(text)) / len;
        // j is the gap after each character. Width 300, text width 280 and 11 characters give 20 /
        // 10 = 2 px. An overflowing line gets a negative gap and is squeezed. With one character,
        // len is 0, the float division throws nothing, and that character is drawn at x.
        String temp;

        for (int i = 0; i < text.length(); i++) {
            temp = String.valueOf(text.charAt(i));
            float tempWidth = mPaint.measureText(temp);
            canvas.drawText(temp, x, y, paint);
            x += (tempWidth + j);
        }
    }

    /**
     * 判断当前文本是否需要缩放（在X轴上进行缩放）
     * 判断规则：
     * 文本不为null，文本的字符个数大于0，并且文本占的宽度超过TextView显示的最大宽度。
     * 或者文本不是以换行符结尾的。
     *
     * @param text 待判断的文本
     * @return boolean
     */
    private boolean needScale(String text) {
        if (text == null || text.length() == 0) {
            return false;
        } else {
            return mPaint.measureText(text) > drawableWidth || '\n' != text.charAt(text.length() - 1);
        }
    }

    /**
     * 断句位置判断规则：
     * 1、连续的数字（0~9）之间能否断句由isNumbersCanBeSplit决定。
     * 2、连续的英文字母（A~Z的大小写范围）之间能否断句由isLettersCanBeSplit决定。
     * 3、其余情况按单个字符判断。
     *
     * @param text  待判断的文本
     * @param start 要判断的文本起始位置
     * @param sub   要判断的文本结束位置
     * @return boolean
     */
    private boolean canBeSplit(String text, int start, int sub) {
        // The character at sub - 1 would begin the next line; the one at sub - 2 is the last one
        // kept.
        char charAtSub = text.charAt(sub - 1);

        if (sub - start >= 2) {
            char charAtSubBefore = text.charAt(sub - 2);
            if (isNumber(charAtSub) && isNumber(charAtSubBefore)) {
                return isNumbersCanBeSplit;
            }
            if (isLetter(charAtSub) && isLetter(charAtSubBefore)) {
                return isLettersCanBeSplit;
            }
        }
        return isSingleCharCanBeSplit(charAtSub);
    }

    private boolean isSingleCharCanBeSplit(char c) {
        // Passed true, so the kana exclusions in isIdeographic never apply here.
        if (isIdeographic(c, true)) {
            // 中文标点符号，文字作为一个整体，可在任意位置断句
            return true;
        }

        // 阿拉伯数字与英文字母可断句
        if (isNumber(c) || isLetter(c)) {
            return true;
        }

        // 控制字符，不可显示。将换行符作为一行完整文本的结束标记，返回false。手动添加，保持一行。
        if ('\n' == c) {
            return false;
        }

        // Punctuation, spaces and all other characters never get a break before them, so they stay
        // on the current line.
        return false;
    }

    /**
     * With canReturnTrue false, small kana and the listed marks return false. Every other listed
     * range returns true either way.
     */
    private boolean isIdeographic(char c, boolean canReturnTrue) {
        if (c >= 0x2E80 && c <= 0x2FFF) {
            // CJK Radicals & Ideographic Description Characters
            return true;
        } else if (c == 0x3000) {
            // Ideographic Space
            return true;
        } else if (c >= 0x3040 && c <= 0x309F) {
            // Hiragana
            if ((!canReturnTrue)) {
                switch (c) {
                    case 0x3041:    // HIRAGANA LETTER SMALL A
                    case 0x3043:    // HIRAGANA LETTER SMALL I
                    case 0x3045:    // HIRAGANA LETTER SMALL U
                    case 0x3047:    // HIRAGANA LETTER SMALL E
                    case 0x3049:    // HIRAGANA LETTER SMALL O
                    case 0x3063:    // HIRAGANA LETTER SMALL TU
                    case 0x3083:    // HIRAGANA LETTER SMALL YA
                    case 0x3085:    // HIRAGANA LETTER SMALL YU
                    case 0x3087:    // HIRAGANA LETTER SMALL YO
                    case 0x308E:    // HIRAGANA LETTER SMALL WA
                    case 0x3095:    // HIRAGANA LETTER SMALL KA
                    case 0x3096:    // HIRAGANA LETTER SMALL KE
                    case 0x309B:    // KATAKANA-HIRAGANA VOICED SOUND MARK
                    case 0x309C:    // KATAKANA-HIRAGANA SEMI-VOICED SOUND MARK
                    case 0x309D:    // HIRAGANA ITERATION MARK
                    case 0x309E:    // HIRAGANA VOICED ITERATION MARK
                        return false;
                }
            }
            return true;
        } else if (c >= 0x30A0 && c <= 0x30FF) {
            // Katakana
            if ((!canReturnTrue)) {
                switch (c) {
                    case 0x30A0:    // KATAKANA-HIRAGANA DOUBLE HYPHEN
                    case 0x30A1:    // KATAKANA LETTER SMALL A
                    case 0x30A3:    // KATAKANA LETTER SMALL I
                    case 0x30A5:    // KATAKANA LETTER SMALL U
                    case 0x30A7:    // KATAKANA LETTER SMALL E
                    case 0x30A9:    // KATAKANA LETTER SMALL O
                    case 0x30C3:    // KATAKANA LETTER SMALL TU
                    case 0x30E3:    // KATAKANA LETTER SMALL YA
                    case 0x30E5:    // KATAKANA LETTER SMALL YU
                    case 0x30E7:    // KATAKANA LETTER SMALL YO
                    case 0x30EE:    // KATAKANA LETTER SMALL WA
                    case 0x30F5:    // KATAKANA LETTER SMALL KA
                    case 0x30F6:    // KATAKANA LETTER SMALL KE
                    case 0x30FB:    // KATAKANA MIDDLE DOT
                    case 0x30FC:    // KATAKANA-HIRAGANA PROLONGED SOUND MARK
                    case 0x30FD:    // KATAKANA ITERATION MARK
                    case 0x30FE:    // KATAKANA VOICED ITERATION MARK
                        return false;
                }
            }
            return true;
        } else if (c >= 0x3400 && c <= 0x4DB5) {
            // CJK Unified Ideographs Extension A
            return true;
        } else if (c >= 0x4E00 && c <= 0x9FBB) {
            // CJK Unified Ideographs
            return true;
        } else if (c >= 0xF900 && c <= 0xFAD9) {
            // CJK Compatibility Ideographs
            return true;
        } else if (c >= 0xA000 && c <= 0xA48F) {
            // Yi Syllables
            return true;
        } else if (c >= 0xA490 && c <= 0xA4CF) {
            // Yi Radicals
            return true;
        } else if (c >= 0xFE62 && c <= 0xFE66) {
            // Small Form Variants (plus, hyphen-minus, less-than, greater-than, equals)
            return true;
        } else if (c >= 0xFF10 && c <= 0xFF19) {
            // Fullwidth digits
            return true;
        } else {
            return false;
        }
    }

    /**
     * ASCII letters only. Accented or fullwidth letters fall to the single-character rule.
     */
    private boolean isLetter(char c) {
        if (('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z')) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isNumber(char c) {
        return '0' <= c && c <= '9';
    }
}
