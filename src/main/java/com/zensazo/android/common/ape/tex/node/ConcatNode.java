package com.zensazo.android.common.ape.tex.node;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Two-child rule. Its LaTeX is the left child, then a space, then the right child.
 */
public class ConcatNode extends RuleNode {
    @Override
    @Nullable
    public List<GrammarTreeNode> extractParallelFormulas() {
        // Null on the left makes the whole result null. Null on the right just returns the left
        // formulas alone.
        List<GrammarTreeNode> list = getChild(0).extractParallelFormulas();
        if (list != null) {
            List<GrammarTreeNode> list1 = getChild(1).extractParallelFormulas();
            if (list1 != null) {
                list.addAll(list1);
            }
        }
        return list;
    }

    @Override
    @Nullable
    public GrammarTreeNode backspace() {
        // Backspace works on the right child. Once that child is gone, this node collapses to its
        // left child.
        GrammarTreeNode newChild = getChild(1).backspace();
        setChild(newChild, 1);
        return newChild == null ? getChild(0) : this;
    }

    @NonNull
    @Override
    public String toLatex() {
        return getChild(0).toLatex() + " " + getChild(1).toLatex();
    }
}
