/*
 * Base for non-terminal grammar nodes that keep an ordered child list. Subclasses reach children
 * by position, and toLatex concatenates the children's LaTeX with no separator.
 */
package com.zensazo.android.common.ape.tex.node;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public abstract class RuleNode extends GrammarTreeNode {
    /**
     * Assigned only by setChildren; getChild, setChild and toLatex all use it directly, so
     * setChildren must be called first.
     */
    private List<GrammarTreeNode> children;

    @NonNull
    public List<GrammarTreeNode> getChildren() {
        return children;
    }

    public void setChildren(@NonNull List<GrammarTreeNode> children) {
        this.children = children;
    }

    @Nullable
    public GrammarTreeNode getChild(int index) {
        return children.get(index);
    }

    public void setChild(@Nullable GrammarTreeNode child, int index) {
        // A null may be stored here; subclasses store the null that a child's backspace returns
        // for a removed child.
        children.set(index, child);
    }

    @NonNull
    @Override
    public String toLatex() {
        String latex = "";
        for (GrammarTreeNode child : children) {
            latex += child.toLatex();
        }
        return latex;
    }
}
