package com.zensazo.android.common.ape.tex.node;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Two children: an opening and a closing delimiter with nothing between them.
 */
public class DelimiterPairNode extends RuleNode {

    /**
     * An empty pair holds no formula.
     */
    @Override
    @Nullable
    public List<GrammarTreeNode> extractParallelFormulas() {
        return null;
    }

    /**
     * Nothing is left between the delimiters, so backspace removes the pair.
     */
    @Override
    @Nullable
    public GrammarTreeNode backspace() {
        return null;
    }
}
