/*
 * Computes child-level change events between two snapshots of a tree after a write at one path,
 * and reports them to a DiffListener. diff reads the old and new subtrees at the mutated path and
 * runs diffRecursive on them. diffRecursive walks downward and calls onDiff for each changed node,
 * with CHILD_REMOVED, CHILD_ADDED, CHILD_MOVED and CHILD_CHANGED events for its children. When the
 * write changed the mutated node's content or priority, propagateDiffUpward then reports one
 * change per ancestor up to the root. The diffMask and callback fields are shared by every
 * recursive call.
 */
package com.firebase.client.core.view;

import com.firebase.client.core.Constants;
import com.firebase.client.core.Path;
import com.firebase.client.core.utilities.Tree;
import com.firebase.client.snapshot.ChildName;
import com.firebase.client.snapshot.ChildrenNode;
import com.firebase.client.snapshot.EmptyNode;
import com.firebase.client.snapshot.Node;
import com.firebase.client.snapshot.NodeUtilities;
import com.firebase.client.utilities.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SnapshotDiffer {
    /**
     * When null, every level is reported in full. Otherwise a level's child events are collected
     * only where diffMask.subTree(path) is non-empty; elsewhere diffing stops at the first
     * detected change.
     */
    public Tree diffMask;
    /**
     * Receives every onDiff call made during one diff run, from the deepest changed node upward.
     */
    public DiffListener callback;

    /**
     * finalNode is the new node at path. changes is null when only that node's priority differed
     * and its content did not.
     */
    public interface DiffListener {
        void onDiff(Path path, Node finalNode, List<Change> changes);
    }

    /**
     * Both snapshots are read at mutatedPath, so diffing starts at the write and never compares
     * siblings of it.
     */
    public static void diff(Node oldSnapshot, Node newSnapshot, Path mutatedPath, Tree diffMask, DiffListener callback) {

        Node oldNode = oldSnapshot.getChild(mutatedPath);
        Node newNode = newSnapshot.getChild(mutatedPath);
        SnapshotDiffer snapshotDiffer = new SnapshotDiffer(diffMask, callback);
        boolean changed = snapshotDiffer.diffRecursive(mutatedPath, oldNode, newNode);

        // Both sides must exist for this to count as a priority change. An added or removed node
        // is instead reported as CHILD_ADDED or CHILD_REMOVED during propagation.
        boolean priorityChanged = !oldNode.isEmpty() && !newNode.isEmpty() && oldNode.getPriority().compareTo(newNode.getPriority()) != 0;

        if (changed || priorityChanged) {
            snapshotDiffer.propagateDiffUpward(mutatedPath, oldSnapshot, newSnapshot, changed, priorityChanged);
        }
    }

    public SnapshotDiffer(Tree diffMask, DiffListener callback) {
        this.diffMask = diffMask;
        this.callback = callback;
    }

    /**
     * An exhausted iterator (null) sorts after everything, so the other side's remaining children
     * count as added or removed. Equal names compare as 0 regardless of priority; otherwise the
     * order is by priority, then by name.
     */
    private int compareChildren(Map.Entry<ChildName, Node> o1, Map.Entry<ChildName, Node> o2) {
        if (o1 == null) {
            return 1;
        } else if (o2 == null) {
            return -1;
        } else if (o1.getKey().equals(o2.getKey())) {
            return 0;
        } else {
            return NodeUtilities.nameAndPriorityCompare(o1.getKey(), o1.getValue().getPriority(),
                    o2.getKey(), o2.getValue().getPriority());
        }
    }

    /**
     * Returns <code>true</code> if changes have been performed, <code>false</code> otherwise
     */
    private boolean diffChildrenRecursive(Path path, ChildrenNode oldNode, ChildrenNode newNode, List<Change> changes) {
        //inorder traversal -> diffing
        boolean notifyMask = this.diffMask == null || !this.diffMask.subTree(path).isEmpty();

        // added and removed hold entries in walk order. A slot is set to null when its child later
        // turns out to have moved, so the emit loops skip it.
        List<Map.Entry<ChildName, Node>> added = new ArrayList<Map.Entry<ChildName, Node>>();
        List<Map.Entry<ChildName, Node>> removed = new ArrayList<Map.Entry<ChildName, Node>>();
        List<Pair<Map.Entry<ChildName, Node>, Map.Entry<ChildName, Node>>> moved = new ArrayList<Pair<Map.Entry<ChildName, Node>, Map.Entry<ChildName, Node>>>();
        List<Map.Entry<ChildName, Node>> changedChildren = new ArrayList<Map.Entry<ChildName, Node>>();

        // These maps point each name to its slot in added or removed. When the same name appears
        // later on the other side, the walk pairs the two entries as a move without rescanning.
        Map<ChildName, Integer> addedIndex = new HashMap<ChildName, Integer>();
        Map<ChildName, Integer> removedIndex = new HashMap<ChildName, Integer>();

        boolean changed = false;
        Iterator<Map.Entry<ChildName, Node>> oldIterator = oldNode.iterator();
        Iterator<Map.Entry<ChildName, Node>> newIterator = newNode.iterator();
        Map.Entry<ChildName, Node> oldChild = oldIterator.hasNext() ? oldIterator.next() : null;
        Map.Entry<ChildName, Node> newChild = newIterator.hasNext() ? newIterator.next() : null;
        // Merge walk over both children in sorted order. Example: old a,b,c and new b,c,a (a's
        // priority raised). First a<b puts a in removed at slot 0. Then b=b and c=c are diffed.
        // Finally the exhausted old side yields c>0 for a, which is found in removedIndex, so slot
        // 0 is nulled and one move (a,a) is recorded.
        while (true) {
            if (oldChild == null && newChild == null) {
                break;
            }
            int c = compareChildren(oldChild, newChild);
            // The old child comes first, so it is absent at this position in the new order. It is
            // either a child already seen as added (a move) or a removal.
            if (c < 0) {
                if (addedIndex.containsKey(oldChild.getKey())) {
                    int index = addedIndex.get(oldChild.getKey());
                    Map.Entry<ChildName, Node> addedChild = added.get(index);
                    added.set(index, null); // mark the value that was added as 'empty'
                    moved.add(new Pair<Map.Entry<ChildName, Node>, Map.Entry<ChildName, Node>>(oldChild, addedChild));
                } else {
                    // mark the index where the child was removed
                    removedIndex.put(oldChild.getKey(), removed.size());
                    removed.add(oldChild);
                }
                changed = true;
                oldChild = oldIterator.hasNext() ? oldIterator.next() : null;
            } else if (c > 0) {

                // Mirror of the branch above: a new child that was already seen as removed becomes
                // a move; otherwise it is an addition.
                if (removedIndex.containsKey(newChild.getKey())) {
                    int index = removedIndex.get(newChild.getKey());
                    Map.Entry<ChildName, Node> removedChild = removed.get(index);
                    removed.set(index, null); // mark the value that was removed as 'empty'
                    moved.add(new Pair<Map.Entry<ChildName, Node>, Map.Entry<ChildName, Node>>(removedChild, newChild));
                } else {
                    // mark the index where the child was added
                    addedIndex.put(newChild.getKey(), added.size());
                    added.add(newChild);
                }
                changed = true;
                newChild = newIterator.hasNext() ? newIterator.next() : null;
            } else {
                // name equals -> recursion
                Node oldChildNode = oldChild.getValue();
                Node newChildNode = newChild.getValue();

                // The && short-circuits, so a child whose priority changed is not diffed here. It
                // is diffed once in the moved loop, which adds it to changedChildren if its
                // content also differs.
                boolean childChanged = oldChildNode.getPriority().compareTo(newChildNode.getPriority()) == 0 && diffRecursive(path.child(newChild.getKey().asString()), oldChild.getValue(), newChild.getValue());
                if (childChanged) {
                    changedChildren.add(newChild);
                    changed = true;
                }

                // priority changed?
                if (oldChildNode.getPriority().compareTo(newChildNode.getPriority()) != 0) {
                    moved.add(new Pair<Map.Entry<ChildName, Node>, Map.Entry<ChildName, Node>>(oldChild, newChild));
                    changed = true;
                }
                oldChild = oldIterator.hasNext() ? oldIterator.next() : null;
                newChild = newIterator.hasNext() ? newIterator.next() : null;
            }
            // With no watched path under this level, the caller needs only the boolean. The change
            // list and the callbacks for the remaining children are skipped.
            if (!notifyMask && changed) {
                return true;
            }
        }
        // Events are emitted in a fixed order: removals, then additions, then moves, then content
        // changes.
        for (int i = 0; i < removed.size(); i++) {
            Map.Entry<ChildName, Node> entry = removed.get(i);
            if (entry != null) {
                ChildName name = entry.getKey();
                // Diffing against an empty node fires onDiff for every descendant of the removed
                // child.
                diffRecursive(path.child(name.asString()), entry.getValue(), EmptyNode.Empty());
                changes.add(new Change(Constants.EventType.CHILD_REMOVED, entry.getValue(), name));
            }
        }
        for (int i = 0; i < added.size(); i++) {
            Map.Entry<ChildName, Node> entry = added.get(i);
            if (entry != null) {
                Path childPath = path.child(entry.getKey().asString());
                // The predecessor comes from the new node's sort order, so it names the sibling
                // the added child now follows.
                ChildName prevName = newNode.getPredecessorChildName(entry.getKey(), entry.getValue());
                diffRecursive(childPath, EmptyNode.Empty(), entry.getValue());
                changes.add(new Change(Constants.EventType.CHILD_ADDED, entry.getValue(), entry.getKey(), prevName));
            }
        }
        // CHILD_MOVED is recorded before the moved child's own subtree is diffed. Any content
        // change then yields an extra CHILD_CHANGED in the last loop.
        for (int i = 0; i < moved.size(); i++) {
            Pair<Map.Entry<ChildName, Node>, Map.Entry<ChildName, Node>> entry = moved.get(i);
            Map.Entry<ChildName, Node> oldEntry = entry.getFirst();
            Map.Entry<ChildName, Node> newEntry = entry.getSecond();
            Path childPath = path.child(newEntry.getKey().asString());
            ChildName prevName = newNode.getPredecessorChildName(newEntry.getKey(), newEntry.getValue());
            changes.add(new Change(Constants.EventType.CHILD_MOVED, newEntry.getValue(), newEntry.getKey(), prevName));
            boolean chganged = diffRecursive(childPath, oldEntry.getValue(), newEntry.getValue());
            if (chganged) {
                changedChildren.add(newEntry);
            }
        }
        // This list holds children changed in place first, then moved children whose content also
        // changed.
        for (int i = 0; i < changedChildren.size(); i++) {
            Map.Entry<ChildName, Node> entry = changedChildren.get(i);
            ChildName prevName = newNode.getPredecessorChildName(entry.getKey(), entry.getValue());
            changes.add(new Change(Constants.EventType.CHILD_CHANGED, entry.getValue(), entry.getKey(), prevName));
        }
        return changed;
    }

    /**
     * Recursion
     * Returns <code>true</code> if a change happened, otherwise false.
     */
    private boolean diffRecursive(Path path, Node oldNode, Node newNode) {
        List<Change> changes = new ArrayList<Change>();
        // This starts as true, so the leaf-to-children and children-to-leaf branches count as
        // changes without using the result of diffChildrenRecursive.
        boolean changed = true;

        if (oldNode.equals(newNode)) {
            changed = false;
        } else if (oldNode.isLeafNode() && newNode.isLeafNode()) {
            // Two leaves differ only if their values differ. Priority is handled separately below.
            changed = !oldNode.getValue().equals(newNode.getValue());
        } else if (oldNode.isLeafNode()) {
            // <code>changed == true</code>. path added or replaced
            diffChildrenRecursive(path, (ChildrenNode) EmptyNode.Empty(), (ChildrenNode) newNode, changes);
        } else if (newNode.isLeafNode()) {
            // children replaced by a leaf
            diffChildrenRecursive(path, (ChildrenNode) oldNode, (ChildrenNode) EmptyNode.Empty(), changes);
        } else {
            // The casts require every non-leaf node, and EmptyNode.Empty(), to be a ChildrenNode.
            changed = diffChildrenRecursive(path, (ChildrenNode) oldNode, (ChildrenNode) newNode, changes);
        }

        if (changed) {
            this.callback.onDiff(path, newNode, changes);
        } else if (oldNode.getPriority().compareTo(newNode.getPriority()) != 0) {
            this.callback.onDiff(path, newNode, null);
        }
        return changed;
    }

    /**
     * Walks from the mutated path to the root. At each ancestor it reports the single child on the
     * path, using the old and new snapshots at that child.
     */
    private void propagateDiffUpward(Path mutatedPath, Node oldSnapshot, Node newSnapshot, boolean changed, boolean priorityChanged) {
        while (mutatedPath.getParent() != null) {
            Node oldNode = oldSnapshot.getChild(mutatedPath);
            Node newNode = newSnapshot.getChild(mutatedPath);
            Path parentPath = mutatedPath.getParent();
            // A masked-out ancestor gets no callback, but the walk continues so that higher
            // watched ancestors are still reported.
            if (this.diffMask == null || !this.diffMask.subTree(parentPath).isEmpty()) {
                Node parentNode = newSnapshot.getChild(parentPath);
                List<Change> changes = new ArrayList<Change>();
                ChildName name = ChildName.fromString(mutatedPath.getBack());
                // An empty old node means the write created this child, even at a level above the
                // mutated path.
                if (oldNode.isEmpty()) {
                    ChildName prevName = parentNode.getPredecessorChildName(name, newNode);
                    changes.add(new Change(Constants.EventType.CHILD_ADDED, newNode, name, prevName));
                } else if (newNode.isEmpty()) {
                    changes.add(new Change(Constants.EventType.CHILD_REMOVED, oldNode, name));
                } else {
                    ChildName prevName = parentNode.getPredecessorChildName(name, newNode);
                    // A move and a content change can both be reported for the same child at this
                    // level.
                    if (priorityChanged) {
                        changes.add(new Change(Constants.EventType.CHILD_MOVED, newNode, name, prevName));
                    }
                    if (changed) {
                        changes.add(new Change(Constants.EventType.CHILD_CHANGED, newNode, name, prevName));
                    }
                }
                this.callback.onDiff(parentPath, parentNode, changes);
            }
            // A priority only affects order within the immediate parent. Further up it counts as a
            // content change. Example: a priority write at /a/b gives CHILD_MOVED for b at /a,
            // then CHILD_CHANGED for a at the root.
            if (priorityChanged) {
                priorityChanged = false;
                changed = true;
            }
            mutatedPath = parentPath;
        }

    }
}
