/*
 * Treats child 1 as the enclosed content: formula extraction and backspace go to it. Once
 * backspace removes that content entirely, this node returns null and is removed as well.
 */
package com.zensazo.android.common.ape.tex.node;

import androidx.annotation.Nullable;

import java.util.List;

public class EnclosedNode extends RuleNode {
    @Override
    @Nullable
    public List<GrammarTreeNode> extractParallelFormulas() {
        return getChild(1).extractParallelFormulas();
    }

    @Override
    @Nullable
    public GrammarTreeNode backspace() {
        GrammarTreeNode newChild = getChild(1).backspace();
        setChild(newChild, 1);
        return newChild != null ? this : null;
    }
}
