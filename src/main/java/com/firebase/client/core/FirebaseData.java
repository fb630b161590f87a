/*
 * Keeps three views of the data tree: what the server has confirmed, a merged view with local
 * writes laid over it, and a visible view. It also keeps a tree of pending write ids keyed by
 * path. Local writes are stamped with increasing ids in pendingPuts and applied to mergedData at
 * once. Server updates go into serverData and are copied into mergedData only where no pending id
 * sits at or above the changed path. An ack clears an id only if it still matches, so a newer
 * write to the same path keeps hiding server data.
 */
package com.firebase.client.core;

import com.firebase.client.core.utilities.Tree;
import com.firebase.client.snapshot.ChildName;
import com.firebase.client.snapshot.EmptyNode;
import com.firebase.client.snapshot.Node;
import com.firebase.client.utilities.tuple.NodeAndPath;
import com.firebase.client.utilities.tuple.PathAndId;

import java.util.ArrayList;
import java.util.List;

public class FirebaseData {

    /**
     * Next id to hand out. Ids start at 0 and grow by one per stamp, shared by registerPendingPuts
     * and markPendingPuts.
     */
    public long currentSetId = 0;
    public SnapshotHolder serverData;
    public SnapshotHolder mergedData;
    public SnapshotHolder visibleData;
    public Tree<Long> pendingPuts;

    public FirebaseData() {
        this.serverData = new SnapshotHolder();
        this.mergedData = new SnapshotHolder();
        this.visibleData = new SnapshotHolder();
        this.pendingPuts = new Tree<Long>();
    }

    public static Node mergeChild(Node original, Node changes, Tree childMergeTree) {
        return mergeSnapshotNodes(original, changes, childMergeTree);
    }

    /**
     * An empty tree keeps original, and a tree node holding an id takes changes whole. Otherwise
     * each child of the tree is merged recursively into a holder seeded with original.
     * refreshMergedData passes server data as original and merged data as changes, so paths with
     * pending writes keep their local values.
     */
    public static Node mergeSnapshotNodes(final Node original, final Node changes, Tree<Long> mergeTree) {
        if (mergeTree.isEmpty()) {
            return original;
        } else if (mergeTree.getValue() != null) {
            return changes;
        } else {
            final SnapshotHolder holder = new SnapshotHolder();
            final Path path = new Path("");
            holder.update(path, original);
            mergeTree.forEachChild(new Tree.TreeVisitor<Long>() {
                @Override
                public void visitTree(Tree<Long> tree) {
                    ChildName name = ChildName.fromString(tree.getName());
                    Node childTree = mergeChild(original.getImmediateChild(name), changes.getImmediateChild(name), tree);
                    holder.update(new Path(name.asString()), childTree);
                }
            });
            return holder.getNode(path);
        }
    }

    private long nextSetId() {
        return currentSetId++;
    }

    public List<PathAndId> registerPendingPuts(List<NodeAndPath> nodesAndPaths) {
        List<PathAndId> ids = new ArrayList<PathAndId>(nodesAndPaths.size());

        for (NodeAndPath pair : nodesAndPaths) {
            Path path = pair.getPath();
            Node node = pair.getNode();

            // Each pair gets its own id so the writes can be acked separately. Example: with
            // currentSetId at 4, paths /a and /b get ids 4 and 5.
            long currentId = this.nextSetId();
            pendingPuts.subTree(path).setValue(currentId);
            // The write shows in mergedData right away, before the server confirms it.
            mergedData.update(path, node);
            ids.add(new PathAndId(path, currentId));
        }

        return ids;
    }

    public void ackPendingPuts(List<PathAndId> pathsAndIds) {
        for (PathAndId pathAndId : pathsAndIds) {
            Tree<Long> subtree = pendingPuts.subTree(pathAndId.getPath());
            if (subtree.getValue().equals(pathAndId.getId())) {
                subtree.setValue(null);
            }
        }
    }

    public SnapshotHolder getMergedData() {
        return mergedData;
    }

    public SnapshotHolder getServerData() {
        return serverData;
    }

    public SnapshotHolder getVisibleData() {
        return visibleData;
    }

    public boolean updateServerData(Path path, Node node) {
        serverData.update(path, node);
        return refreshMergedData(path);
    }

    public long markPendingPuts(List<Path> paths) {
        // Unlike registerPendingPuts, all paths share one id, and mergedData is left unchanged.
        long currentId = this.nextSetId();
        for (int i = 0; i < paths.size(); i++) {
            pendingPuts.subTree(paths.get(i)).setValue(currentId);
        }
        return currentId;
    }

    public boolean ackPendingPut(long ackId, Path path) {
        Tree<Long> subtree = pendingPuts.subTree(path);

        Long curId = subtree.getValue();
        // Example: a write at /a stamped 3 is replaced by one stamped 5. ackPendingPut(3, /a)
        // returns false, and /a stays marked until 5 is acked.
        if (curId != null && curId.equals(ackId)) {
            subtree.setValue(null);
            return true;
        } else {
            return false;
        }
    }

    public boolean refreshMergedData(Path changedPath) {
        Node serverNode = serverData.getNode(changedPath);
        Node mergedDataNode = mergedData.getNode(changedPath);
        Tree<Long> subTree = pendingPuts.subTree(changedPath);

        boolean parentHasAck = false;

        Tree<Long> currentTree = subTree;
        // Walks from the changed path up through its parents. A pending id anywhere on that chain
        // means a local write covers this path, so mergedData is left alone and false is returned.
        while (currentTree != null) {
            if (currentTree.getValue() != null) {
                parentHasAck = true;
                break;
            } else {
                currentTree = currentTree.getParent();
            }
        }

        if (parentHasAck) {
            return false;
        }

        Node merged = mergeSnapshotNodes(serverNode, mergedDataNode, subTree);
        // This is a reference comparison: the result is true only when merging produced a
        // different node object from the one already in mergedData.
        if (merged != mergedDataNode) {
            mergedData.update(changedPath, merged);
            return true;
        } else {
            return false;
        }
    }

    public boolean overwriteServerData(Path overwritePath, List<Path> shadowingWrites) {
        List<Node> shadowingNodes = new ArrayList<Node>();
        // Saves the server nodes at paths that must survive before the overwrite wipes them.
        // Example: overwriting /a while keeping /a/b clears /a, then puts the saved /a/b back.
        for (int i = 0; i < shadowingWrites.size(); i++) {
            shadowingNodes.add(serverData.getNode(shadowingWrites.get(i)));
        }

        serverData.update(overwritePath, EmptyNode.Empty());
        for (int i = 0; i < shadowingWrites.size(); i++) {
            serverData.update(shadowingWrites.get(i), shadowingNodes.get(i));
        }
        return refreshMergedData(overwritePath);
    }

}
