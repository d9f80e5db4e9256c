/*
 * Builds a small tree for a parenthesised pair and checks how backspace shrinks it.
 */
package com.zensazo.android.common.ape.tex.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class EnclosedNodeTest {
    /**
     * An ArrayList copy lets the child list change size, which a bare Arrays.asList list cannot.
     */
    private static RuleNode rule(RuleNode node, GrammarTreeNode... children) {
        node.setChildren(new ArrayList<>(Arrays.asList(children)));
        return node;
    }

    @Test
    public void backspaceInsideTheEnclosureKeepsWhatTheContentBecame() {
        RuleNode enclosed = rule(new EnclosedNode(), new DelimiterNode("("),
                rule(new ConcatNode(), new DelimiterNode("a"), new DelimiterNode("b")), new DelimiterNode(")"));

        // Deleting b leaves the enclosure standing, so the same node comes back.
        assertEquals(enclosed, enclosed.backspace());
        assertEquals("(a)", enclosed.toLatex());
        // the last of the content gone, the whole enclosure goes
        assertNull(enclosed.backspace());
    }
}
