/*
 * Maintains a filtered copy of a location's children for a query with start, end and limit bounds.
 * applyChanges turns the parameters into Constraint predicates, finds the limit boundary in the
 * node it is given, filters incoming child changes into this.snapshot, slides the limit window to
 * evict or admit children, and finally attaches predecessor names to the emitted events.
 * getChildRelevance replays a hypothetical write through applyChanges and then restores the
 * snapshot.
 */
package com.firebase.client.core.view;

import com.firebase.client.Query;
import com.firebase.client.core.Constants;
import com.firebase.client.core.Context;
import com.firebase.client.core.Path;
import com.firebase.client.core.SnapshotHolder;
import com.firebase.client.core.utilities.Tree;
import com.firebase.client.snapshot.ChildName;
import com.firebase.client.snapshot.ChildrenNode;
import com.firebase.client.snapshot.EmptyNode;
import com.firebase.client.snapshot.Node;
import com.firebase.client.snapshot.NodePriority;
import com.firebase.client.utilities.tuple.NameAndPriority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryView extends View {

    /**
     * Mutable state shared with the visitor in getLimitName: it counts down remaining matches and
     * remembers the last matching child.
     */
    public static class LimitProgress {
        public int limit;
        public ChildName lastChild;

        /**
         * Returns true exactly when this call brings the count to zero; starting from 0 it goes
         * negative and never reports true.
         */
        public boolean decrementLimit() {
            this.limit--;
            return limit == 0;
        }

        public ChildName getLastChild() {
            return this.lastChild;
        }

        public void setLastChild(ChildName lastChild) {
            this.lastChild = lastChild;
        }

        private LimitProgress(int limit, ChildName lastChild) {
            this.limit = limit;
            this.lastChild = lastChild;
        }
    }

    /**
     * Flags for the window walk in applyChanges: adding admits children into the view, deleting
     * evicts them, and both together end the walk.
     */
    public static class WindowProgress {
        public boolean adding;
        public boolean deleting;

        private WindowProgress() {
            this.adding = false;
            this.deleting = false;
        }

        public boolean isAdding() {
            return adding;
        }

        public boolean isDeleting() {
            return deleting;
        }

        public void setAdding(boolean adding) {
            this.adding = adding;
        }

        public void setDeleting(boolean deleting) {
            this.deleting = deleting;
        }
    }

    /**
     * A child is in view only if every constraint in the list accepts its name and priority.
     */
    public interface Constraint {
        boolean meetsConstraint(ChildName childKey, NodePriority childPriority);
    }

    public enum ViewState {
        ENTERING_VIEW,
        LEAVING_VIEW,
        IN_VIEW,
        OUT_OF_VIEW,
    }

    /**
     * Starts from an empty snapshot rather than the given one, then derives changes from the
     * initial snapshot and runs them through processChanges.
     */
    public QueryView(Query query, Node initialSnapshot, Context ctx) {
        super(query, EmptyNode.Empty(), ctx);
        List<Change> changes = computeChanges(initialSnapshot);
        processChanges(initialSnapshot, changes);
    }

    /**
     * Walks the children forward, or backward when reverse is set, and returns the name of the
     * limit-th child meeting the constraints; with fewer matches it returns the last match, and
     * with none or a leaf node it returns null. Example: limit 2, children a, b, c all matching,
     * forward: a leaves 1, b leaves 0 and stops the walk, so b is returned.
     */
    private ChildName getLimitName(Node node, List<Constraint> constraints, int limit, boolean reverse) {

        if(node.isLeafNode()) {
            return null;
        }

        final LimitProgress progress = new LimitProgress(limit, null);

        ((ChildrenNode) node).forEachChild(new ChildrenNode.ShortCircuitingChildVisitor() {
            @Override
            public boolean shouldContinue(ChildName childKey, Node childNode) {

                if(meetsConstraintsFor(QueryView.this, childNode, childKey, constraints)) {
                    progress.setLastChild(childKey);
                    return !progress.decrementLimit();
                }

                return true;
            }
        }, reverse);

        return progress.getLastChild();
    }

    /**
     * An empty constraint list accepts every child; the first failing constraint short-circuits.
     */
    private boolean meetsConstraints(Node childNode, ChildName childKey, List<Constraint> constraints) {

        NodePriority priority = childNode.getPriority();
        for(Constraint toTest : constraints) {
            if(!toTest.meetsConstraint(childKey, priority)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Children in view beforehand start as IN_VIEW; after the write is replayed, children new to
     * the snapshot become ENTERING_VIEW and vanished ones LEAVING_VIEW.
     */
    public Map<ChildName, ViewState> getChildRelevance(Path path, final Node newData, SnapshotHolder snapshotHolder) {

        final Map<ChildName, ViewState> relevance = new HashMap<ChildName, ViewState>();

        if(!this.snapshot.isLeafNode()) {
            ((ChildrenNode) this.snapshot).forEachChild(new ChildrenNode.ChildVisitor() {
                @Override
                public void visitChild(ChildName childKey, Node childNode) {
                    relevance.put(childKey, ViewState.IN_VIEW);
                }
            });
        }

        // Simulate each child of change
        final Node oldSnapshot = this.snapshot;
        Node snapshot = snapshotHolder.getRootNode();
        Tree<Boolean> affectedTree = new Tree<Boolean>();
        // Only the query's own path is flagged as affected, and the listener below ignores diffs
        // at any other path.
        affectedTree.subTree(this.query.getPath()).setValue(true);
        SnapshotDiffer.diff(snapshot, EmptyNode.Empty().updateChild(path, newData), path, affectedTree, new SnapshotDiffer.DiffListener() {
            @Override
            public void onDiff(Path path, Node node, List<Change> derivedChanges) {

                if(derivedChanges != null && path.equals(query.getPath())) {
                    // Mutates this.snapshot as a side effect; the returned event list is discarded
                    // because only the resulting snapshot is inspected.
                    applyChanges(node, derivedChanges);
                }
            }
        });

        if(!this.snapshot.isLeafNode()) {
            ((ChildrenNode) this.snapshot).forEachChild(new ChildrenNode.ChildVisitor() {
                @Override
                public void visitChild(ChildName childKey, Node childNode) {
                    if(!relevance.containsKey(childKey)) {
                        relevance.put(childKey, ViewState.ENTERING_VIEW);
                    }
                }
            });

            for(Map.Entry<ChildName, ViewState> entry : relevance.entrySet()) {
                // Runs after the entering pass, so an entry whose child is now empty can only be a
                // previously visible child, which becomes LEAVING_VIEW.
                if(this.snapshot.getImmediateChild(entry.getKey()).isEmpty()) {
                    entry.setValue(ViewState.LEAVING_VIEW);
                }
            }
        } else {
            // A leaf result has no children, so every previously visible child is leaving.
            for(Map.Entry<ChildName, ViewState> entry : relevance.entrySet()) {
                entry.setValue(ViewState.LEAVING_VIEW);
            }
        }

        // Restores the pre-simulation snapshot so the call leaves the view unchanged.
        this.snapshot = oldSnapshot;

        return relevance;
    }

    /**
     * Looks only at the filtered snapshot, so a child outside the query's bounds reports false.
     */
    public boolean hasChild(String childKey) {
        return !this.snapshot.getImmediateChild(ChildName.fromString(childKey)).isEmpty();
    }

    /**
     * A null or empty change list returns null, while changes that touch nothing in view return an
     * empty list; oldNode is where the limit boundary is found and where the window walk draws
     * children from.
     */
    @Override
    public List<Change> applyChanges(Node oldNode, List<Change> changes) {

        if(changes == null || changes.isEmpty()) {
            return null;
        }

        final List<Constraint> constraints = new ArrayList<Constraint>();
        final QueryParams params = this.query.getParams();
        // With a start name, the child's (name, priority) pair must sort at or after the start
        // pair (compareTo < 1 is inclusive); the priority-only test is added either way and passes
        // everything when the start priority is null.
        if(params.hasStartSet()) {
            if(params.getStartName() != null) {

                final NameAndPriority startPair = new NameAndPriority(ChildName.fromString(params.getStartName()), params.getStartPriority());
                constraints.add(new Constraint() {
                    @Override
                    public boolean meetsConstraint(ChildName childKey, NodePriority childPriority) {
                        return startPair.compareTo(new NameAndPriority(childKey, childPriority)) < 1;
                    }
                });
            }

            constraints.add(new Constraint() {
                @Override
                public boolean meetsConstraint(ChildName childKey, NodePriority childPriority) {
                    return params.getStartPriority() == null || params.getStartPriority().compareTo(childPriority) < 1;
                }
            });
        }
        // End bound mirrors the start: with a name the whole pair must sort at or before the end
        // pair, otherwise only a non-null end priority is checked.
        if(params.hasEndSet()) {
            if(params.getEndName() != null) {

                final NameAndPriority endPair = new NameAndPriority(ChildName.fromString(params.getEndName()), params.getEndPriority());
                constraints.add(new Constraint() {
                    @Override
                    public boolean meetsConstraint(ChildName childKey, NodePriority childPriority) {
                        return endPair.compareTo(new NameAndPriority(childKey, childPriority)) > -1;
                    }
                });
            } else {
                if(params.getEndPriority() != null) {

                    constraints.add(new Constraint() {
                        @Override
                        public boolean meetsConstraint(ChildName childKey, NodePriority childPriority) {
                            return params.getEndPriority().compareTo(childPriority) > -1;
                        }
                    });
                }
            }
        }

        ChildName startHint = null, endHint = null;
        // With a start, the view is capped at the limit-th matching child walking forward; without
        // one it is anchored at the end and walked backward. Example: no start, limit 2, matching
        // children a, b, c, d: the reverse walk yields c, so only c and d pass the added
        // constraint.
        if(params.hasLimitSet()) {
            if(params.hasStartSet()) {
                endHint = getLimitName(oldNode, constraints, params.getLimit(), false);
                if(endHint != null) {

                    // The boundary priority is read from oldNode because endHint was found there.
                    NodePriority priority = oldNode.getImmediateChild(endHint).getPriority();
                    final NameAndPriority limitPair = new NameAndPriority(endHint, priority);
                    constraints.add(new Constraint() {
                        @Override
                        public boolean meetsConstraint(ChildName childKey, NodePriority childPriority) {
                            return limitPair.compareTo(new NameAndPriority(childKey, childPriority)) > -1;
                        }
                    });
                }

            } else {
                startHint = getLimitName(oldNode, constraints, params.getLimit(), true);
                if(startHint != null) {

                    NodePriority priority = oldNode.getImmediateChild(startHint).getPriority();
                    final NameAndPriority limitPair = new NameAndPriority(startHint, priority);
                    constraints.add(new Constraint() {
                        @Override
                        public boolean meetsConstraint(ChildName childKey, NodePriority childPriority) {
                            return limitPair.compareTo(new NameAndPriority(childKey, childPriority)) < 1;
                        }
                    });
                }
            }
        }

        List<Change> toSend = new ArrayList<Change>();
        List<Change> toIndex = new ArrayList<Change>();
        List<Change> toChange = new ArrayList<Change>();
        List<Change> toMove = new ArrayList<Change>();

        // Removals go straight to toSend, while additions, moves and edits are queued so
        // predecessor names are computed once the snapshot is final; VALUE and other types are
        // ignored.
        for(Change change : changes) {
            ChildName key = change.getChildName();

            Node changedNode = change.getSnapshotNode();
            switch(change.getEventType()) {
                case CHILD_ADDED:
                    if(meetsConstraints(changedNode, key, constraints)) {
                        this.snapshot = this.snapshot.updateImmediateChild(key, changedNode);
                        toIndex.add(change);
                    }
                    break;

                case CHILD_REMOVED:
                    if(!this.snapshot.getImmediateChild(key).isEmpty()) {
                        this.snapshot = this.snapshot.updateImmediateChild(key, EmptyNode.Empty());
                        toSend.add(change);
                    }
                    break;

                case CHILD_CHANGED:
                    // An edit is applied only to a child already in view that still satisfies the
                    // bounds.
                    if(!this.snapshot.getImmediateChild(key).isEmpty() && meetsConstraints(changedNode, key, constraints)) {
                        this.snapshot = this.snapshot.updateImmediateChild(key, changedNode);
                        toChange.add(change);
                    }
                    break;

                // A move can cross the bounds: staying in view gives CHILD_MOVED, leaving gives
                // CHILD_REMOVED, and entering is queued as an addition.
                case CHILD_MOVED:
                    boolean inView = !this.snapshot.getImmediateChild(key).isEmpty();
                    boolean inNewView = meetsConstraints(changedNode, key, constraints);
                    if(inView) {
                        if(inNewView) {
                            this.snapshot = this.snapshot.updateImmediateChild(key, changedNode);
                            toMove.add(change);
                        } else {
                            // The removal event is built before the child is cleared so it carries
                            // the old node.
                            toSend.add(new Change(Constants.EventType.CHILD_REMOVED, this.snapshot.getImmediateChild(key), key));
                            this.snapshot = this.snapshot.updateImmediateChild(key, EmptyNode.Empty());
                        }
                    } else if(inNewView) {
                        this.snapshot = this.snapshot.updateImmediateChild(key, changedNode);
                        toIndex.add(change);
                    }
                    break;

                default:
                    break;

            }
        }

        // Only one hint is ever set, so endHint now names whichever boundary was found.
        if(endHint == null) {
            endHint = startHint;
        }

        // Walks oldNode from the anchored end, in reverse when startHint is set; children visited
        // while adding are written back into the view's snapshot and those visited while deleting
        // are removed, and the walk stops once both flags are set.
        if(endHint != null) {
            final WindowProgress window = new WindowProgress();
            final ChildName windowStart, windowEnd;
            if(startHint != null) {
                windowStart = ((ChildrenNode)this.snapshot).getFirstChildName();
                windowEnd = endHint;
            } else {
                windowStart = ((ChildrenNode)this.snapshot).getLastChildName();
                windowEnd = endHint;
            }

            ((ChildrenNode) oldNode).forEachChild(new ChildrenNode.ShortCircuitingChildVisitor() {
                @Override
                public boolean shouldContinue(ChildName childKey, Node childNode) {

                    // A null windowStart means the filtered snapshot gave no boundary name, so
                    // adding begins at the first visited child.
                    if(!window.isAdding() && windowStart == null) {
                        window.setAdding(true);
                    }

                    if(window.isAdding() && window.isDeleting()) {

                        return false;
                    } else if(window.isDeleting()) {

                        toSend.add(new Change(Constants.EventType.CHILD_REMOVED, childNode, childKey));
                        snapshot = snapshot.updateImmediateChild(childKey, EmptyNode.Empty());
                    } else if(window.isAdding()) {

                        toIndex.add(new Change(Constants.EventType.CHILD_ADDED, childNode, childKey));
                        snapshot = snapshot.updateImmediateChild(childKey, childNode);
                    }

                    // Flags switch only after the child is handled, so the boundary child itself
                    // is neither re-added nor removed on this visit.
                    if(windowStart != null && windowStart.equals(childKey)) {
                        window.setAdding(true);
                    }

                    if(windowEnd.equals(childKey)) {
                        window.setDeleting(true);
                    }

                    return true;
                }
            }, startHint != null);
        }

        // Predecessor names are looked up against the final snapshot, so they reflect every
        // addition and eviction above.
        for(Change toAdd : toIndex) {

            ChildName index = this.snapshot.getPredecessorChildName(toAdd.getChildName(), toAdd.getSnapshotNode());
            toSend.add(new Change(Constants.EventType.CHILD_ADDED, toAdd.getSnapshotNode(), toAdd.getChildName(), index));
        }

        for(Change toAdd : toMove) {

            ChildName index = this.snapshot.getPredecessorChildName(toAdd.getChildName(), toAdd.getSnapshotNode());
            toSend.add(new Change(Constants.EventType.CHILD_MOVED, toAdd.getSnapshotNode(), toAdd.getChildName(), index));
        }

        for(Change toAdd : toChange) {

            ChildName index = this.snapshot.getPredecessorChildName(toAdd.getChildName(), toAdd.getSnapshotNode());
            toSend.add(new Change(Constants.EventType.CHILD_CHANGED, toAdd.getSnapshotNode(), toAdd.getChildName(), index));
        }

        // VALUE with the whole filtered snapshot follows the child events, only once complete and
        // only if some event was produced.
        if(this.complete && toSend.size() > 0) {

            toSend.add(new Change(Constants.EventType.VALUE, this.snapshot));
        }

        return toSend;
    }

    /**
     * Evaluates the constraints against the view passed in; getLimitName's visitor calls it with
     * QueryView.this.
     */
    public static boolean meetsConstraintsFor(QueryView view, Node childNode, ChildName childKey, List<Constraint> constraints) {

        return view.meetsConstraints(childNode, childKey, constraints);
    }

}
