package com.zensazo.android.common.ape.tex.node;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * A node of the grammar tree of a LaTeX formula.
 */
public abstract class GrammarTreeNode {

    /**
     * Rule code of the node, e.g. 101 for a pair of delimiters with nothing between them.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    public abstract String toLatex();

    /**
     * The formulas that this node holds side by side, or null when it holds none.
     */
    @Nullable
    public abstract List<GrammarTreeNode> extractParallelFormulas();

    /**
     * Removes the last input from this node: returns the node that takes its place, or null when
     * nothing is left of it.
     */
    @Nullable
    public abstract GrammarTreeNode backspace();
}
