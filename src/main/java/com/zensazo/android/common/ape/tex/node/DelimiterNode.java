package com.zensazo.android.common.ape.tex.node;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Leaf holding one sized delimiter, such as "\left\{" or "\right.".
 */
public class DelimiterNode extends GrammarTreeNode {

    private static final String LEFT_BRACE = "\\left\\{";
    private static final String RIGHT_EMPTY = "\\right.";

    private String latex;

    public DelimiterNode(@NonNull String latex) {
        this.latex = latex;
    }

    public boolean isLeftBraceDelimiter() {
        return LEFT_BRACE.equals(latex);
    }

    public boolean isRightEmptyDelimiter() {
        return RIGHT_EMPTY.equals(latex);
    }

    /**
     * Turns this closing delimiter into the invisible "\right.".
     */
    public void toBeEmpty() {
        latex = RIGHT_EMPTY;
    }

    @NonNull
    @Override
    public String toLatex() {
        return latex;
    }

    /**
     * A delimiter alone holds no formula.
     */
    @Nullable
    @Override
    public List<GrammarTreeNode> extractParallelFormulas() {
        return null;
    }

    @Nullable
    @Override
    public GrammarTreeNode backspace() {
        return null;
    }
}
