/*
 * A vertical section separator: an optional title between a top and a bottom border line, built
 * from an inflated layout whose views are injected into the annotated fields. init reads the title
 * text, border flags and section height from XML attributes. Each setter stores its value and
 * re-renders only the part it affects. With a blank title the text is hidden and the gap comes
 * from the top border's bottom margin; with a title that margin is 0. Static helpers add such
 * views to a ListView as non-selectable headers and footers.
 */
package com.zensazo.android.common.ui.misc;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zensazo.android.common.app.util.DimenUtils;
import com.zensazo.android.common.injector.ViewId;
import com.zensazo.android.common.injector.ViewInjector;
import com.zensazo.android.common.layout.YtkLinearLayout;
import com.zensazo.android.common.ui.R;
import com.vallenix.android.solarcommon.util.StringUtils;

public class SectionTitleView extends YtkLinearLayout {

    /**
     * Filled by ViewInjector from the inflated layout, matched by resource name.
     */
    @ViewId(name = "ytkui_title_text")
    protected TextView titleTextView;

    @ViewId(name = "ytkui_border_top")
    protected View topBorderView;

    @ViewId(name = "ytkui_border_bottom")
    protected View bottomBorderView;

    private String titleText;

    private boolean borderTop;

    private boolean borderBottom;

    /**
     * Gap in pixels below the top border when there is no title; it defaults to the
     * ytkui_margin_section_split dimension.
     */
    private int sectionHeight;

    public SectionTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SectionTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionTitleView(Context context) {
        super(context);
    }

    public void setText(String text) {
        this.titleText = text;
        renderTitle();
    }

    /**
     * Takes effect only while the title is blank, since a shown title sets that margin back to 0.
     */
    public void setSectionHeight(int sectionHeight) {
        this.sectionHeight = sectionHeight;
        renderTitle();
    }

    /**
     * A hidden border is INVISIBLE rather than GONE, so it still takes up its space.
     */
    public void setBorder(boolean top, boolean bottom) {
        this.borderTop = top;
        this.borderBottom = bottom;
        renderBorder();
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.ytkui_view_section_title, this, true);
        ViewInjector.injectView(this, this);

        setOrientation(VERTICAL);

        // Missing attributes fall back to no title, both borders on, and the default section
        // height.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YtkUiSectionTitleView, 0, 0);
        titleText = typedArray.getString(R.styleable.YtkUiSectionTitleView_ytkuiSectionText);
        borderTop = typedArray.getBoolean(R.styleable.YtkUiSectionTitleView_ytkuiSectionBorderTop, true);
        borderBottom = typedArray.getBoolean(R.styleable.YtkUiSectionTitleView_ytkuiSectionBorderBottom, true);
        sectionHeight = typedArray.getDimensionPixelSize(
                R.styleable.YtkUiSectionTitleView_ytkuiSectionHeight,
                DimenUtils.getDimensionPixelSize(R.dimen.ytkui_margin_section_split));
        typedArray.recycle();

        // Rendering after reading the attributes applies them to the views just injected.
        renderTitle();
        renderBorder();
    }

    /**
     * A blank title collapses the text view with GONE and moves the section height into the top
     * border's bottom margin; a non-blank one shows the text and removes that margin.
     */
    private void renderTitle() {
        if (StringUtils.isBlank(titleText)) {
            titleTextView.setVisibility(GONE);
            MarginLayoutParams lp = (MarginLayoutParams) topBorderView.getLayoutParams();
            lp.bottomMargin = sectionHeight;
        } else {
            titleTextView.setVisibility(VISIBLE);
            titleTextView.setText(titleText);
            MarginLayoutParams lp = (MarginLayoutParams) topBorderView.getLayoutParams();
            lp.bottomMargin = 0;
        }
    }

    private void renderBorder() {
        topBorderView.setVisibility(borderTop ? VISIBLE : INVISIBLE);
        bottomBorderView.setVisibility(borderBottom ? VISIBLE : INVISIBLE);
    }

    /**
     * Colors the background, title and both borders through the theme plugin, after the base theme
     * work.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().setViewBackgroundColor(this, R.color.ytkui_bg_section);
        getThemePlugin().setTextColor(titleTextView, R.color.ytkui_text_section);
        getThemePlugin().setViewBackgroundColor(topBorderView, R.color.ytkui_border_section);
        getThemePlugin().setViewBackgroundColor(bottomBorderView, R.color.ytkui_border_section);
    }

    public static void addHeader(Context context, ListView listView) {
        addHeader(context, listView, null);
    }

    /**
     * Header form: no top border, bottom border on, and the title set only when it is not blank;
     * added with no data and not selectable.
     */
    public static void addHeader(Context context, ListView listView, String title) {
        SectionTitleView header = new SectionTitleView(context);
        if (StringUtils.isNotBlank(title)) {
            header.setText(title);
        }
        header.setBorder(false, true);
        listView.addHeaderView(header, null, false);
    }

    public static void addFooter(Context context, ListView listView) {
        addFooter(context, listView, true);
    }

    /**
     * Footer form: top border as requested, no bottom border.
     */
    public static void addFooter(Context context, ListView listView, boolean writeBorder) {
        SectionTitleView footer = new SectionTitleView(context);
        footer.setBorder(writeBorder, false);
        listView.addFooterView(footer, null, false);
    }

    /**
     * Since no title is set, height becomes the gap below the top border.
     */
    public static void addFooter(Context context, ListView listView, int height) {
        SectionTitleView footer = new SectionTitleView(context);
        footer.setBorder(true, false);
        footer.setSectionHeight(height);
        listView.addFooterView(footer, null, false);
    }

    /**
     * Pairs a header without a title with a footer that has its top border.
     */
    public static void addHeaderFooter(Context context, ListView listView) {
        addHeader(context, listView);
        addFooter(context, listView);
    }

    public static void addHeaderFooter(Context context, ListView listView, String title) {
        addHeader(context, listView, title);
        addFooter(context, listView);
    }

}
