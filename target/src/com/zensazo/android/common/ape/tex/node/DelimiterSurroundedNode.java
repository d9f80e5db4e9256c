package com.zensazo.android.common.ape.tex.node;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Three children in order: opening delimiter, content, closing delimiter.
 */
public class DelimiterSurroundedNode extends RuleNode {
    @Override
    @Nullable
    public List<GrammarTreeNode> extractParallelFormulas() {
        // Formulas are extracted only for an opening left brace with an empty closing delimiter.
        // Any other pair gives null.
        if (!((DelimiterNode) getChild(0)).isLeftBraceDelimiter()
                || !((DelimiterNode) getChild(2)).isRightEmptyDelimiter()) {
            // rule not valid
            return null;
        }
        return getChild(1).extractParallelFormulas();
    }

    @Override
    @Nullable
    public GrammarTreeNode backspace() {
        // With an empty closer, backspace goes into the content. Once the content is gone, only
        // the two delimiters remain, as a pair node. With a non-empty closer, the first backspace
        // only empties it.
        if (((DelimiterNode) getChild(2)).isRightEmptyDelimiter()) {
            GrammarTreeNode newChild = getChild(1).backspace();
            setChild(newChild, 1);
            if (newChild == null) {
                DelimiterPairNode dpNode = new DelimiterPairNode();
                List<GrammarTreeNode> children = new ArrayList<>();
                children.add(getChild(0));
                children.add(getChild(2));
                dpNode.setChildren(children);
                dpNode.setType(101);
                return dpNode;
            }
        } else {
            ((DelimiterNode) getChild(2)).toBeEmpty();
        }
        return this;
    }
}
