/*
 * A children node that keeps two immutable maps in step: the inherited one keyed by name, and
 * sortedChildren keyed by name and priority. Iteration, traversal, first, last and predecessor
 * lookups all follow sortedChildren's order, so children appear in priority order. Updates build
 * new maps and return a new node, leaving this one unchanged.
 */
package com.firebase.client.snapshot;

import com.firebase.client.collection.ImmutableSortedMap;
import com.firebase.client.collection.LLRBNode;
import com.firebase.client.utilities.tuple.NameAndPriority;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

public class SortedChildrenNode extends ChildrenNode {
    /**
     * Each child appears here under a key made from its current priority, matching its entry in
     * children.
     */
    public ImmutableSortedMap<NameAndPriority, Node> sortedChildren;
    /**
     * Delegates to the natural ordering of NameAndPriority.
     */
    public static Comparator<NameAndPriority> defaultComparator = new Comparator<NameAndPriority>() {
        @Override
        public int compare(NameAndPriority namedNodeA, NameAndPriority namedNodeB) {
            return namedNodeA.compareTo(namedNodeB);
        }
    };

    public SortedChildrenNode(NodePriority priority, ImmutableSortedMap<ChildName, Node> children, ImmutableSortedMap<NameAndPriority, Node> sortedChildren) {
        super(priority, children);
        this.sortedChildren = sortedChildren;
    }

    /**
     * Inserts every child of node under a key built from its name and priority, starting from an
     * empty map. insert returns a new map, so the result is reassigned on each pass.
     */
    public static SortedChildrenNode from(ChildrenNode node) {
        ImmutableSortedMap<NameAndPriority, Node> sortedChildren = new ImmutableSortedMap<NameAndPriority, Node>(defaultComparator);

        for (Map.Entry<ChildName, Node> entry : node) {
            Node value = entry.getValue();
            NameAndPriority key = new NameAndPriority(entry.getKey(), value.getPriority());
            sortedChildren = sortedChildren.insert(key, value);
        }
        // Only the name-keyed map is shared with the source node.
        return new SortedChildrenNode(node.priority, node.children, sortedChildren);
    }

    @Override
    public void forEachChild(final ChildVisitor visitor) {
        LLRBNode.NodeVisitor<NameAndPriority, Node> nodeNodeVisitor = new LLRBNode.NodeVisitor<NameAndPriority, Node>() {
            @Override
            public void visitEntry(NameAndPriority key, Node value) {
                visitor.visitEntry(key.getName(), value);
            }
        };
        // The visitor sees children in priority order, receiving only the name part of each key.
        this.sortedChildren.inOrderTraversal(nodeNodeVisitor);
    }

    @Override
    public ChildName getFirstChildName() {
        // The sorted map supplies the first name, so it reflects priority order rather than name
        // order.
        NameAndPriority nextKey = this.sortedChildren.getMinKey();
        return (nextKey != null) ? nextKey.getName() : null;        
    }

    @Override
    public ChildName getLastChildName() {
        NameAndPriority nextKey = this.sortedChildren.getMaxKey();
        return (nextKey != null) ? nextKey.getName() : null;
    }

    /**
     * The lookup key is rebuilt from snapshot's priority. The result is the child that precedes
     * that name and priority in sorted order, or null if none does.
     */
    @Override
    public ChildName getPredecessorChildName(ChildName childName, Node snapshot) {
        NameAndPriority predecessor = this.sortedChildren.getPredecessorKey(new NameAndPriority(childName, snapshot.getPriority()));
        return (predecessor != null) ? predecessor.getName() : null;
    }

    /**
     * Adapts sortedChildren's entries to name-keyed entries. remove on the iterator and setValue
     * on an entry both throw an exception.
     */
    @Override
    public Iterator<Map.Entry<ChildName, Node>> iterator() {
        final Iterator<Map.Entry<NameAndPriority, Node>> iterator = this.sortedChildren.iterator();
        return new Iterator<Map.Entry<ChildName, Node>>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("remove called on immutable collection");
            }

            @Override
            public Map.Entry<ChildName, Node> next() {
                final Map.Entry<NameAndPriority, Node> next = iterator.next();
                return new Map.Entry<ChildName, Node>() {

                    @Override
                    public ChildName getKey() {
                        return next.getKey().getName();
                    }

                    @Override
                    public Node getValue() {
                        return next.getValue();
                    }

                    @Override
                    public Node setValue(Node value) {
                        throw new UnsupportedOperationException("setValue called on immutable collection");
                    }
                };
            }
        };
    }

    /**
     * Keeps both maps in step. An empty newChildNode deletes the child; any other node replaces
     * the child under its own priority.
     */
    @Override
    public Node updateImmediateChild(ChildName name, Node newChildNode) {
        Node oldChild = getImmediateChild(name);
        ImmutableSortedMap<ChildName, Node> newChildren = this.children.remove(name);
        // The sorted key contains the priority, so the old entry can only be found with the old
        // child's priority, not the new one.
        ImmutableSortedMap<NameAndPriority, Node> newSortedChildren = this.sortedChildren.remove(new NameAndPriority(name, oldChild.getPriority()));
        // Empty children are never stored, so removing the child from both maps is the whole
        // deletion.
        if (!newChildNode.isEmpty()) {
            newChildren = newChildren.insert(name, newChildNode);
            newSortedChildren = newSortedChildren.insert(new NameAndPriority(name, newChildNode.getPriority()), newChildNode);
        }
        return new SortedChildrenNode(this.priority, newChildren, newSortedChildren);
    }

    @Override
    public void forEachChild(final ShortCircuitingChildVisitor visitor, boolean reverse) {
        LLRBNode.ShortCircuitingNodeVisitor<NameAndPriority, Node> nodeVisitor = new LLRBNode.ShortCircuitingNodeVisitor<NameAndPriority, Node>() {
            @Override
            public boolean shouldContinue(NameAndPriority key, Node value) {
                return visitor.shouldContinue(key.getName(), value);
            }
        };
        // reverse walks from the highest-ranked child downward. Either direction stops as soon as
        // shouldContinue returns false.
        if (reverse) {
            this.sortedChildren.shortCircuitingReverseOrderTraversal(nodeVisitor);
        } else {
            this.sortedChildren.shortCircuitingInOrderTraversal(nodeVisitor);
        }
    }

    @Override
    public SortedChildrenNode updatePriority(NodePriority newPriority) {
        // The children's sort order does not depend on this node's own priority.
        return new SortedChildrenNode(newPriority, this.children, this.sortedChildren);
    }
}
