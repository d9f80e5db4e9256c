/*
 * Extends the recycler-view fragment binding with the wrong-book list's delete area, title bar and
 * two tab buttons, storing each one in a fragment field. It binds no click handlers itself. Unbind
 * clears these fields and then hands over to the parent's unbind.
 */
package com.vallenix.android.leo.fragment;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.fragment.base.BaseRecyclerViewFragment_ViewBinding;
import com.odaclass.mathcheck.R;

public class WrongBookBaseListFragment_ViewBinding extends BaseRecyclerViewFragment_ViewBinding {
    /**
     * This level's own live marker; a subclass binding keeps a separate one of its own.
     */
    private WrongBookBaseListFragment fragment;

    @UiThread
    public WrongBookBaseListFragment_ViewBinding(WrongBookBaseListFragment fragment, View source) {
        // The parent binds its views first, from the same source view.
        super(fragment, source);

        this.fragment = fragment;
        // Required fields
        fragment.deleteContainer = Utils.findRequiredView(source, R.id.container_delete, "field 'deleteContainer'");
        fragment.deleteBtn = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'deleteBtn'", TextView.class);
        fragment.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", LeoTitleBar.class);
        fragment.quizBtn = Utils.findRequiredViewAsType(source, R.id.btn_quiz, "field 'quizBtn'", CheckedTextView.class);
        fragment.queryBtn = Utils.findRequiredViewAsType(source, R.id.btn_query, "field 'queryBtn'", CheckedTextView.class);
    }

    @Override
    public void unbind() {
        WrongBookBaseListFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;
        // Required fields
        fragment.deleteContainer = null;
        fragment.deleteBtn = null;
        fragment.title_bar = null;
        fragment.quizBtn = null;
        fragment.queryBtn = null;

        // This runs last, after this level's fields are cleared, so unbind works in the reverse
        // order of binding.
        super.unbind();
    }
}
