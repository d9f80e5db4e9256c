package com.zensazo.android.common.ape.tex.node;

import androidx.annotation.Nullable;

import java.util.List;

public class LineFeedNode extends RuleNode {
    @Override
    @Nullable
    public List<GrammarTreeNode> extractParallelFormulas() {
        return getChild(0).extractParallelFormulas();
    }

    @Override
    @Nullable
    public GrammarTreeNode backspace() {
        // The first child's result replaces this whole node. Any later children take no part in
        // either operation.
        return getChild(0).backspace();
    }
}
