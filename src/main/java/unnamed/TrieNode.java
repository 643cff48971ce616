/*
 * A trie node keyed by code point. Children are kept in a SparseArray, and an inserted
 * CodepointEntry is stored on the node where its code points end.
 */
package unnamed;

import android.util.SparseArray;

public final class TrieNode {
    public CodepointEntry value;

    public TrieNode(int initialCapacity) {
        this.children = new SparseArray(initialCapacity);
    }

    public final SparseArray children;

    public void insert(CodepointEntry tag, int index, int end) {
        int key = tag.codepointAt(index);
        SparseArray sa = this.children;
        Object child = sa == null ? null : sa.get(key);
        TrieNode node = (TrieNode) child;
        if (node == null) {
            TrieNode newNode = new TrieNode(1);
            this.children.put(tag.codepointAt(index), newNode);
            node = newNode;
        }
        // insert consumes code points from index through end inclusive, one level each. For
        // example, index 0 and end 2 create or reuse three nested children and store tag on the
        // third.
        if (end > index) {
            node.insert(tag, index + 1, end);
        } else {
            node.value = tag;
        }
    }
}
