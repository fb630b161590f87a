/*
 * Tracks event registrations in a tree of QueryMap values keyed by path, where each map holds one
 * View per QueryParams at that path. addEventCallback creates views and, through ensureListening
 * and startListening, opens a listen on the connection unless an active default query here or
 * above already covers the path; removeEventCallback removes callbacks and stops listens, handing
 * back paths from collectListeners that need their own listens. pruneUpdate trims incoming data to
 * the parts registered views care about, looking both up and down the tree. raiseEventsForChange
 * diffs oldDataNode against the current root and feeds the changes to views, marking completion as
 * it goes.
 */
package com.firebase.client.core;

import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.core.utilities.Tree;
import com.firebase.client.core.view.Change;
import com.firebase.client.core.view.DefaultView;
import com.firebase.client.core.view.QueryMap;
import com.firebase.client.core.view.QueryParams;
import com.firebase.client.core.view.QueryView;
import com.firebase.client.core.view.QueryView.ViewState;
import com.firebase.client.core.view.SnapshotDiffer;
import com.firebase.client.core.view.View;
import com.firebase.client.snapshot.ChildName;
import com.firebase.client.snapshot.ChildrenNode;
import com.firebase.client.snapshot.EmptyNode;
import com.firebase.client.snapshot.Node;
import com.firebase.client.utilities.LogWrapper;
import com.firebase.client.utilities.tuple.NodeAndPath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewManager {

    public LogWrapper logger;
    /**
     * One tree node per path segment; a node holds a QueryMap only while callbacks are registered
     * at that exact path, and removeQueries sets it back to null once the map is empty.
     */
    public Tree<QueryMap> viewsTree;
    /**
     * May be null; startListening then returns a no-op stop listener, and addEventCallback marks
     * new views complete from non-empty cached data alone.
     */
    public PersistentConnection connection;
    /**
     * Root snapshot seen by the last diff; raiseEventsForChange compares against it and replaces
     * it with the current root in the same call.
     */
    public Node oldDataNode;
    public SnapshotHolder data;
    public Context ctx;

    public ViewManager(PersistentConnection connection, SnapshotHolder data, Context ctx) {
        this.ctx = ctx;
        this.logger = ctx.getLogger("ViewManager");
        this.connection = connection;
        this.data = data;
        this.viewsTree = new Tree<QueryMap>();
        // Starting from the current root means the first diff reports only changes made after
        // construction.
        this.oldDataNode = data.getRootNode();
    }

    /**
     * Returns the paths under this tree that must be listened on separately, and starts listens on
     * any inactive maps it passes. A map with a default query contributes its own path and ends
     * the descent. A map with only non-default queries contributes one path per child found in its
     * views' snapshots, then the descent continues. Example: views at /x holding children a and b
     * (both views holding b) yield /x/a, /x/b, plus whatever child trees add.
     */
    private List<Path> collectListeners(Tree<QueryMap> tree) {
        final List<Path> paths = new ArrayList<Path>();
        final QueryMap queryMap = tree.getValue();
        // This runs before the default-query check, so a default-query map whose listen was
        // deactivated also gets a fresh listen here.
        if (queryMap != null && !queryMap.isActive()) {
            queryMap.activate(startListening(queryMap));
        }
        if (queryMap == null || !queryMap.hasDefaultQuery()) {
            if (queryMap != null) {
                // Several views can hold the same child, so names are tracked to add each child
                // path once.
                Set<String> existingChildren = new HashSet<String>();
                for (View view : queryMap.getViews()) {
                    // Non-default views are expected to keep a ChildrenNode snapshot; a leaf
                    // snapshot would fail this cast.
                    ChildrenNode node = (ChildrenNode) view.getSnapshotNode();
                    for (Map.Entry<ChildName, Node> entry : node) {
                        String childName = entry.getKey().asString();
                        if (!existingChildren.contains(childName)) {
                            existingChildren.add(childName);
                            paths.add(queryMap.getPath().child(childName));
                        }
                    }
                }
            }
            // Child trees are visited even when this node has no map, so listeners deeper down are
            // still found.
            tree.forEachChild(new Tree.TreeVisitor<QueryMap>() {
                @Override
                public void visitTree(Tree<QueryMap> child) {
                    paths.addAll(collectListeners(child));
                }
            });
        } else {
            paths.add(queryMap.getPath());
        }
        return paths;
    }

    private View createView(Query query, Node latestNode, Context ctx) {
        // Default params get a DefaultView that mirrors the whole node; anything else gets a
        // QueryView.
        if (query.getParams().isDefault()) {
            return new DefaultView(query, latestNode, ctx);
        } else {
            return new QueryView(query, latestNode, ctx);
        }
    }

    /**
     * Null or default params apply the registration removal to every view in the map; specific
     * params touch only the view with equal params. A view left without callbacks is dropped from
     * the params set and reported, and for specific params the loop stops as soon as that view is
     * dropped.
     */
    private List<QueryParams> doRemoveQueries(QueryMap queryMap, QueryParams queryParams, ListenerContainer eventRegistration) {
        List<QueryParams> removedQueryParams = new ArrayList<QueryParams>();
        Iterator<QueryParams> it = queryMap.getParamsSet().iterator();
        while (it.hasNext()) {
            QueryParams existingQueryParams = it.next();
            if (queryParams == null || queryParams.isDefault() || existingQueryParams.equals(queryParams)) {
                // if we have a query targeted for removal or a default query, loop through all the views
                View existingView = queryMap.getView(existingQueryParams);
                existingView.removeCallback(eventRegistration);
                if (!existingView.hasCallbacks()) {
                    it.remove();
                    removedQueryParams.add(existingQueryParams);
                    if (queryParams != null && !queryParams.isDefault()) {
                        break;
                    }
                }
            }
        }
        return removedQueryParams;
    }

    /**
     * Adds the view to the map and opens a new listen only when neither this map nor an ancestor
     * has an active default query; otherwise the view rides on the existing listen.
     */
    private void ensureListening(Tree<QueryMap> tree, View view) {
        QueryMap queryMap = tree.getValue();

        // If we're not already listening on an ancestor and we don't have a default query currently active, we'll need
        // to start listening
        if (!queryMap.hasActiveDefaultQuery() && !hasActiveAncestor(tree)) {
            // create a set of previous query params so that we can unlisten on them afterwards if necessary if we add this new query
            HashSet<QueryParams> previousQueries = null;
            if (!queryMap.isEmpty()) {
                // Copied before set adds the new params, so the snapshot holds only the earlier
                // queries.
                previousQueries = new HashSet<QueryParams>(queryMap.getParamsSet());
            }
            // set the query. we don't currently have a 'default' query, so we'll need this set.
            queryMap.set(view.getParams(), view);
            // startListening captures the params set at this moment, which now includes the new
            // view.
            queryMap.activate(startListening(queryMap));
            if (previousQueries != null) {
                // The earlier params are passed to connection.a only after the new listen covering
                // all params has started.
                connection.a(view.getQuery().getPath().toString(), previousQueries);
            }
        } else {
            queryMap.set(view.getParams(), view);
        }
        if (queryMap.hasActiveDefaultQuery()) {
            // if we have a default query listener already, deactivate any local ones we're using to host
            // non-default queries
            tree.forEachDescendant(new Tree.TreeVisitor<QueryMap>() {
                @Override
                public void visitTree(Tree<QueryMap> tree) {
                    QueryMap queryMap = tree.getValue();
                    if (queryMap != null)
                        queryMap.deactivate();
                }
            });
        }
    }

    /**
     * Walks upward from the tree at path. The first ancestor map with a default query covers the
     * update completely, so the full node at path is returned alone. For a non-default ancestor,
     * the relevance of the next-lower tree name decides: IN_VIEW or ENTERING_VIEW also returns the
     * full node alone, while LEAVING_VIEW records an empty node at path and keeps climbing. If no
     * ancestor covers the update, the list holds only those empty entries, or nothing.
     */
    private List<NodeAndPath> getAncestorUpdate(Path path, Node node, SnapshotHolder accessor) {
        Tree<QueryMap> tree = viewsTree.subTree(path);
        Tree<QueryMap> parent = tree.getParent();
        List<NodeAndPath> ret = new ArrayList<NodeAndPath>();
        while (parent != null) {
            QueryMap parentMap = parent.getValue();
            if (parentMap != null) {
                if (parentMap.hasDefaultQuery()) {
                    // if the parent has a default query, it will either cover the update completely, or not at all
                    List<NodeAndPath> tmp = new ArrayList<NodeAndPath>();
                    tmp.add(new NodeAndPath(node, path));
                    return tmp;
                } else {
                    Map<ChildName, ViewState> relevance = getChildRelevance(path, parentMap, node, accessor);
                    // tree is moved up with parent each pass, so its name is always the child of
                    // the current parent along the route to path.
                    ChildName childKey = ChildName.fromString(tree.getName());
                    if (relevance.containsKey(childKey)) {
                        ViewState childRelevance = relevance.get(childKey);
                        if (childRelevance == ViewState.IN_VIEW || childRelevance == ViewState.ENTERING_VIEW) {
                            List<NodeAndPath> tmp = new ArrayList<NodeAndPath>();
                            tmp.add(new NodeAndPath(node, path));
                            return tmp;
                        } else if (childRelevance == ViewState.LEAVING_VIEW) {
                            ret.add(new NodeAndPath(EmptyNode.Empty(), path));
                        }
                    }
                }
            }
            tree = parent;
            parent = tree.getParent();
        }
        return ret;
    }

    /**
     * Merges the per-child states of every view in a non-default map. IN_VIEW from any view wins,
     * and two different states also merge to IN_VIEW. Example: view A reports child c as
     * ENTERING_VIEW and view B reports LEAVING_VIEW, giving IN_VIEW; if both report LEAVING_VIEW,
     * it stays LEAVING_VIEW. Callers reach it only for maps without a default query, which is why
     * each view can be cast to QueryView.
     */
    private Map<ChildName, ViewState> getChildRelevance(Path path, QueryMap queryMap, Node node, SnapshotHolder accessor) {
        final Map<ChildName, ViewState> childRelevance = new HashMap<ChildName, ViewState>();
        for (View view : queryMap.getViews()) {
            QueryView queryView = (QueryView) view;

            Map<ChildName, ViewState> queryViewChildViewStates = queryView.getChildRelevance(path, node, accessor);
            for (Map.Entry<ChildName, ViewState> next : queryViewChildViewStates.entrySet()) {
                ChildName key = next.getKey();
                ViewState state = next.getValue();

                if (state == ViewState.IN_VIEW) {
                    childRelevance.put(key, ViewState.IN_VIEW);
                } else if (!childRelevance.containsKey(key)) {
                    childRelevance.put(key, state);
                } else {
                    ViewState childState = childRelevance.get(key);
                    if (childState == state)
                        continue;
                    else
                        childRelevance.put(key, ViewState.IN_VIEW);
                }
            }
        }
        // Children of the incoming node that no view reported are marked OUT_OF_VIEW; a leaf node
        // adds nothing.
        if (!node.isLeafNode()) {
            ChildrenNode childrenNode = (ChildrenNode) node;
            childrenNode.forEachChild(new ChildrenNode.ChildVisitor() {
                @Override
                public void visitChild(ChildName name, Node child) {
                    if (!childRelevance.containsKey(name)) {
                        childRelevance.put(name, ViewState.OUT_OF_VIEW);
                    }
                }
            });
        }
        return childRelevance;
    }

    /**
     * True when some ancestor tree found by forEachAncestor holds a map with an active default
     * query.
     */
    private boolean hasActiveAncestor(Tree<QueryMap> tree) {
        return tree.forEachAncestor(new Tree.TreeFilter<QueryMap>() {
            @Override
            public boolean filterTreeNode(Tree<QueryMap> tree) {
                QueryMap queryMap = tree.getValue();
                return queryMap != null && queryMap.hasActiveDefaultQuery();
            }
        });
    }

    /**
     * Calls markComplete on the map of each tree in the subtree under path. The complete flag is
     * forwarded to forEachDescendant together with true.
     */
    private void markQueriesComplete(Path path, final boolean complete) {
        if (logger.logsDebug())
            logger.debug("Marking queries complete for " + path.toString());

        Tree<QueryMap> tree = viewsTree.subTree(path);
        tree.forEachDescendant(new Tree.TreeVisitor<QueryMap>() {
            @Override
            public void visitTree(Tree<QueryMap> tree) {
                QueryMap queryMap = tree.getValue();
                if (logger.logsDebug())
                    logger.debug("Marking queryMap complete:" + queryMap);
                if (queryMap != null) {
                    queryMap.markComplete();
                }
            }
        }, complete, true);
    }

    /**
     * Nothing happens for null changes or when no map sits at exactly changedPath; otherwise each
     * view there receives the node and the change list.
     */
    private void processChanges(Path changedPath, Node changedNode, List<Change> changes) {
        if (changes == null) {
            return;
        }
        QueryMap rootQueryMap = viewsTree.subTree(changedPath).getValue();
        if (rootQueryMap == null) {
            return;
        }
        for (View view: rootQueryMap.getViews()) {
            view.processChanges(changedNode, changes);
        }
    }

    /**
     * Builds one node at the map's path that holds only children IN_VIEW or ENTERING_VIEW. A
     * LEAVING_VIEW child gets an empty node at its own path so it is cleared, and both it and
     * OUT_OF_VIEW children are searched for deeper listeners. Example: a IN_VIEW, b LEAVING_VIEW,
     * c OUT_OF_VIEW gives the node {a} at the path, an empty node at path/b, then entries found
     * under b and under c.
     */
    private List<NodeAndPath> pruneNonDefaultQuery(QueryMap queryMap, Tree<QueryMap> tree, Node node, SnapshotHolder accessor) {
        Path currentPath = queryMap.getPath();
        Map<ChildName, ViewState> childRelevance = getChildRelevance(currentPath, queryMap, node, accessor);
        Iterator<Map.Entry<ChildName, ViewState>> it = childRelevance.entrySet().iterator();
        List<NodeAndPath> pruned = new ArrayList<NodeAndPath>();
        Node rootNode = EmptyNode.Empty();
        while (it.hasNext()) {
            Map.Entry<ChildName, ViewState> next = it.next();
            ChildName key = next.getKey();
            ViewState state = next.getValue();
            Path relativePath = new Path(key.asString());
            if (state == ViewState.IN_VIEW || state == ViewState.ENTERING_VIEW) {
                rootNode = rootNode.updateChild(relativePath, node.getImmediateChild(key));
            } else if (state == ViewState.LEAVING_VIEW) {
                pruned.add(new NodeAndPath(EmptyNode.Empty(), currentPath.child(key.asString())));
                pruned.addAll(pruneObjectToListeners(node.getChild(relativePath), tree.subTree(relativePath), accessor));
            } else {
                pruned.addAll(pruneObjectToListeners(node.getChild(relativePath), tree.subTree(relativePath), accessor));
            }
        }
        // Inserted at index 0, so the combined node comes before the per-child entries.
        pruned.add(0, new NodeAndPath(rootNode, currentPath));
        return pruned;
    }

    /**
     * Descends the tree alongside newNode. A default-query map takes the whole node at its path, a
     * non-default map is pruned by child relevance, and a tree without a map passes each child
     * tree the matching child of newNode, or an empty node when newNode is a leaf. With no
     * listeners below, the result is empty.
     */
    private List<NodeAndPath> pruneObjectToListeners(final Node newNode, final Tree<QueryMap> tree, final SnapshotHolder accessor) {
        QueryMap queryMap = tree.getValue();
        if (queryMap != null) {
            if (queryMap.hasDefaultQuery()) {
                return Arrays.asList(new NodeAndPath(newNode, tree.getPath()));
            } else {
                return pruneNonDefaultQuery(queryMap, tree, newNode, accessor);
            }
        } else {
            final List<NodeAndPath> updates = new ArrayList<NodeAndPath>();
            tree.forEachChild(new Tree.TreeVisitor<QueryMap>() {
                @Override
                public void visitTree(Tree<QueryMap> tree) {
                    Node childNode = (newNode.isLeafNode()) ? EmptyNode.Empty() : newNode.getImmediateChild(ChildName.fromString(tree.getName()));
                    updates.addAll(pruneObjectToListeners(childNode, tree, accessor));
                }
            });
            return updates;
        }
    }

    /**
     * Every view at the map reports the error, then the whole map is removed from the tree.
     * startListening calls this when a listen fails.
     */
    private void raiseCancelEvents(QueryMap queryMap, FirebaseError error) {
        for (View view : queryMap.getViews()) {
            view.raiseCancelEvents(error);
        }
        removeQueries(queryMap);
    }

    private List<Path> removeQueries(QueryMap map) {
        // Null params make doRemoveQueries consider every view in the map.
        return removeQueries(map, null, null);
    }

    /**
     * Reads the value of the tree node that lastNodeOnPath returns for changedPath; an unset value
     * counts as false.
     */
    public static boolean shouldMarkComplete(Tree<Boolean> completionTree, Path changedPath) {
        Boolean value = completionTree.lastNodeOnPath(changedPath).value;
        return value != null && value;
    }

    /**
     * With a connection, the path, a copy of the params and the default flag are captured when the
     * call is made. On error the map's cancel events fire. On success, unless stopped, a default
     * listen marks the whole subtree complete, while a non-default listen marks complete each
     * captured view still present. Without a connection, the returned stop listener does nothing.
     */
    private QueryMap.StopListener startListening(final QueryMap queryMap) {
        if (connection != null) {
            final Path path = queryMap.getPath();
            // The copy fixes which params are both marked complete on success and passed on stop,
            // even if the map changes later.
            final Set<QueryParams> allQueries = new HashSet<QueryParams>(queryMap.getParamsSet());
            final Boolean hasDefaultQuery = queryMap.hasDefaultQuery();
            class StopListener implements QueryMap.StopListener {

                public Boolean stopped = false;

                @Override
                public void stopListening() {
                    // Set first, so a success callback that arrives after stopping leaves the
                    // views' completion untouched.
                    stopped = true;
                    connection.a(queryMap.getPath().toString(), allQueries);
                }
            }
            final StopListener stopListener = new StopListener();
            connection.listen(queryMap, new Firebase.CompletionListener() {
                @Override
                public void onComplete(FirebaseError error, Firebase ref) {
                    if (error != null) {
                        if (logger.logsDebug()) {
                            logger.debug("Adding a listener failed for " + queryMap.getPath());
                        }
                        raiseCancelEvents(queryMap, error);
                    } else if (!stopListener.stopped) {
                        if (hasDefaultQuery) {
                            markQueriesComplete(path, true);
                        } else {
                            Iterator<QueryParams> iterator = allQueries.iterator();
                            while (iterator.hasNext()) {
                                QueryParams queryParams = iterator.next();
                                // A captured view may have been removed between listen and
                                // completion, hence the null check.
                                View view = queryMap.getView(queryParams);
                                if (view != null)
                                    view.markComplete();
                            }
                        }
                    }
                }
            });
            return stopListener;
        } else {
            return new QueryMap.StopListener() {
                @Override
                public void stopListening() {

                }
            };
        }
    }

    /**
     * Reuses or creates the map at the query's path. New params get a view built from the cached
     * node at that path, a listen if needed, and the callback. The view is marked complete at once
     * when an ancestor tree, with true passed to forEachAncestor, holds a complete default view,
     * or when there is no connection but the cache has data. Params already present only gain
     * another callback, with no new listen.
     */
    public void addEventCallback(Query query, final ListenerContainer eventRegistration) {
        final Path path = query.getPath();
        Tree<QueryMap> tree = viewsTree.subTree(path);
        if (logger.logsDebug())
            logger.debug("Adding " + eventRegistration.toString() + " callback for path: " + path);
        QueryMap queryMap = tree.getValue();
        if (queryMap == null) {
            queryMap = new QueryMap(query.getPath());
            tree.setValue(queryMap);
        }
        if (!queryMap.contains(query.getParams())) {
            View view = createView(query, data.getNode(path), ctx);
            ensureListening(tree, view);
            view.addCallback(eventRegistration);
            boolean markComplete = tree.forEachAncestor(new Tree.TreeFilter<QueryMap>() {
                @Override
                public boolean filterTreeNode(Tree<QueryMap> tree) {
                    QueryMap queryMap = tree.getValue();
                    if (queryMap != null) {
                        View view = queryMap.getDefaultView();
                        if (view != null && view.isComplete()) {
                            return true;
                        }
                    }
                    return false;
                }
            }, true);
            if (markComplete || (connection == null && !data.getNode(path).isEmpty())) {
                // mark this view complete since we have init data for it from the cache
                // we can do this immediately since if the users ever adds a flurry of callbacks, the first one will
                // get initially added. the others will be added to an already created view
                view.markComplete();
            }
        } else {
            View view = queryMap.getView(query.getParams());
            view.addCallback(eventRegistration);
        }
    }

    public boolean hasListeners() {
        // True while any registration remains in the tree.
        return !viewsTree.isEmpty();
    }

    /**
     * Turns an incoming node at path into the list of node-and-path writes the views need. Entries
     * from ancestor relevance come first, then entries pruned from listeners at or below path.
     * Example: an ancestor reports the child as LEAVING_VIEW and node is non-empty, so the empty
     * entry is kept and the pruned entries are appended after it.
     */
    public List<NodeAndPath> pruneUpdate(Path path, Node node, SnapshotHolder accessor) {
        List<NodeAndPath> update = getAncestorUpdate(path, node, accessor);

        // A single ancestor entry that is not empty, or an empty incoming node, already describes the
        // whole update, so no pruning below the path is needed.
        if (update.size() == 1 && (!update.get(0).getNode().isEmpty() || node.isEmpty())) {
            return update;
        }
        Tree<QueryMap> tree = viewsTree.subTree(path);
        QueryMap queryMap = tree.getValue();
        if (queryMap != null) {
            // A default query at the path needs the whole node unchanged.
            if (queryMap.hasDefaultQuery()) {
                update.add(new NodeAndPath(node, path));
            } else {
                update.addAll(pruneNonDefaultQuery(queryMap, tree, node, accessor));
            }
        } else {
            update.addAll(pruneObjectToListeners(node, tree, accessor));
        }
        return update;
    }

    /**
     * Marks each path from pathsToCompleteAtCompletion as true in a throwaway Boolean tree, then
     * runs the diff. For a diff path where changedPath.contains(path) holds and the tree says so,
     * queries are first marked with false, the changes processed, then marked with true. Other
     * diff paths only process changes. Finally the subtree at changedPath is marked complete when
     * its entry is set.
     */
    public void raiseEventsForChange(final Path changedPath, List<Path> pathsToCompleteAtCompletion) {
        if (logger.logsDebug())
            logger.debug("Raising events for " + changedPath.toString());
        final Tree<Boolean> changedTree = new Tree<Boolean>();
        for (Path completePath : pathsToCompleteAtCompletion) {
            Tree<Boolean> tree = changedTree.subTree(completePath);
            tree.setValue(true);
        }
        // Java evaluates arguments left to right, so the first argument is the previous root and
        // the second is the current root, which is also stored for the next diff.
        SnapshotDiffer.diff(oldDataNode, oldDataNode = data.getRootNode(), changedPath, viewsTree, new SnapshotDiffer.DiffListener() {
            @Override
            public void onDiff(Path path, Node snapshotNode, List<Change> changes) {
                if (logger.logsDebug())
                    logger.debug("Doing onDiff with changes: " + (changes == null ? "null changes" : changes.toString()));
                if (changedPath.contains(path)) {
                    boolean markComplete = shouldMarkComplete(changedTree, path);
                    if (markComplete) {
                        markQueriesComplete(path, false);
                    }
                    processChanges(path, snapshotNode, changes);
                    if (markComplete) {
                        markQueriesComplete(path, true);
                    }
                } else {
                    // parent update, ignore complete changes
                    processChanges(path, snapshotNode, changes);
                }
            }
        });

        if (shouldMarkComplete(changedTree, changedPath)) {
            markQueriesComplete(changedPath, true);
        }
    }

    /**
     * A null registration also sends null params, so every view at the path is affected; without a
     * map at the path the result is null.
     */
    public List<Path> removeEventCallback(Query query, ListenerContainer eventRegistration) {
        Path path = query.getPath();
        Tree<QueryMap> tree = viewsTree.subTree(path);
        QueryMap queryMap = tree.getValue();
        if (queryMap != null) {
            return removeQueries(queryMap, eventRegistration != null ? query.getParams() : null, eventRegistration);
        }
        return null;
    }

    /**
     * Removes views, clears the tree value once the map is empty and, if anything was removed and
     * no ancestor has an active default query, looks for an ancestor QueryView that still holds
     * the next-lower child name. If this map has no active default query, its listen is stopped.
     * The result is the paths needing their own listens, or null when nothing was removed, an
     * ancestor view still holds the child, or an active default query remains.
     */
    private List<Path> removeQueries(QueryMap queryMap, QueryParams queryParams, ListenerContainer eventRegistration) {
        Path path = queryMap.getPath();
        Tree<QueryMap> tree = viewsTree.subTree(path);
        List<QueryParams> removedQueryParams = doRemoveQueries(queryMap, queryParams, eventRegistration);

        if (queryMap.isEmpty()) {
            // remove the map if it's empty
            tree.setValue(null);
        }

        boolean hasActiveAncestor = false;
        if (removedQueryParams.size() > 0 && !hasActiveAncestor(tree)) {
            // walk up the tree to check whether an ancestor's view still holds this child
            Tree<QueryMap> pathToCheckViews = tree;
            Tree<QueryMap> parent = pathToCheckViews.getParent();
            while (!hasActiveAncestor && parent != null) {
                QueryMap parentQueryMap = parent.getValue();
                if (parentQueryMap != null) {
                    String childKey = pathToCheckViews.getName();
                    for (View view : parentQueryMap.getViews()) {
                        if (((QueryView) view).hasChild(childKey)) {
                            hasActiveAncestor = true;
                            break;
                        }
                    }
                }
                pathToCheckViews = parent;
                parent = parent.getParent();
            }

            List<Path> cancelPaths = null;
            if (!queryMap.hasActiveDefaultQuery()) {
                QueryMap.StopListener stopListener = queryMap.removeStopListener();
                // Collected before the old listen stops, since collectListeners starts listens on
                // inactive maps below.
                cancelPaths = collectListeners(tree);
                if (stopListener != null)
                    stopListener.stopListening();
            }
            if (hasActiveAncestor) {
                return null;
            } else {
                return cancelPaths;
            }
        } else {
            return null;
        }
    }

    public void setOldDataNode(Node oldDataNode) {
        // Replaces the baseline that the next raiseEventsForChange diffs against.
        this.oldDataNode = oldDataNode;
    }
}
