/*
 * Adds the question index container to the common result bindings. The super constructor binds the
 * shared views first; unbind clears this field and then delegates.
 */
package com.vallenix.android.leo.activity.exercise;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.odaclass.mathcheck.R;

public final class KnowledgeResultActivity_ViewBinding extends AbsResultActivity_ViewBinding {
    /**
     * Shadows the parent's private field with the subclass type, giving this level its own
     * double-unbind guard.
     */
    private KnowledgeResultActivity target;

    @UiThread
    public KnowledgeResultActivity_ViewBinding(KnowledgeResultActivity target, View source) {
        super(target, source);

        this.target = target;

        target.questionIndexContainer = Utils.findRequiredViewAsType(source, R.id.container_question_index, "field 'questionIndexContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        KnowledgeResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.questionIndexContainer = null;

        // Called last, so the parent's guard and cleanup still run after this field is cleared.
        super.unbind();
    }
}
