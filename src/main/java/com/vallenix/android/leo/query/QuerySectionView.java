/*
 * Base class for a vertical section that holds one content view, inflated from the layout id the
 * subclass supplies and added as its only child in init. render passes the data and its token
 * unchanged to the subclass's renderContent, along with that content view. Subclasses supply the
 * layout and define how data becomes what the view shows.
 */
package com.vallenix.android.leo.query;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.solarcommon.ui.container.FbLinearLayout;

public abstract class QuerySectionView<ContentView extends View, Data> extends FbLinearLayout {

    protected ContentView contentView;

    public QuerySectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QuerySectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuerySectionView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with attachToRoot false and then added explicitly. The unchecked cast requires
        // the layout's root to be the ContentView type.
        contentView = (ContentView)inflater.inflate(getContentLayoutId(), this, false);
        addView(contentView);
    }

    /**
     * Uses contentView, so it must be called only after init has inflated it.
     */
    public void render(Data data, String dataToken) {
        renderContent(contentView, data, dataToken);
    }

    public ContentView getContentView() {
        return contentView;
    }

    protected abstract int getContentLayoutId();

    protected abstract void renderContent(ContentView contentView, Data data, String dataToken);
}
