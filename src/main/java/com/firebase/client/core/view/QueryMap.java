/*
 * Groups the views registered at one path, keyed by their query parameters, and tracks whether the
 * location is being listened to. Activation stores a StopListener callback, and its presence alone
 * marks the map active; deactivate runs and clears it, while removeStopListener clears it without
 * running it. The entry under QueryParams.DEFAULT_PARAMS serves as the default view.
 */
package com.firebase.client.core.view;

import com.firebase.client.core.Path;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QueryMap {

    public Path path;
    public Map<QueryParams, View> views;
    public StopListener stopListener;

    public QueryMap(Path path) {
        this.path = path;
        this.views = new HashMap<QueryParams, View>();
    }

    public void activate(StopListener stopListOp) {
        stopListener = stopListOp;
    }

    public boolean contains(QueryParams params) {
        return views.containsKey(params);
    }

    /**
     * A second call does nothing: the callback runs once, then the field is null.
     */
    public void deactivate() {
        if(stopListener != null) {
            stopListener.stopListening();
            stopListener = null;
        }
    }

    public View getDefaultView() {
        return views.get(QueryParams.DEFAULT_PARAMS);
    }

    /**
     * Returns the map's live key set, not a copy, so removing keys through it removes views held
     * here.
     */
    public Set<QueryParams> getParamsSet() {
        return views.keySet();
    }

    public Path getPath(){
        return path;
    }

    public View getView(QueryParams p){
        return views.get(p);
    }

    public Collection<View> getViews(){
        return views.values();
    }

    public boolean hasActiveDefaultQuery(){
        return hasDefaultQuery() && isActive();
    }

    public boolean hasDefaultQuery(){
        return views.containsKey(QueryParams.DEFAULT_PARAMS);
    }

    public boolean isActive() {
        return stopListener != null;
    }

    public boolean isEmpty(){
        return views.isEmpty();
    }

    public void markComplete(){
        for (View view : views.values()){
            view.markComplete();
        }
    }

    /**
     * Hands the callback to the caller without running it and leaves the map inactive.
     */
    public StopListener removeStopListener() {
        StopListener lo = stopListener;
        stopListener = null;
        return lo;
    }

    public void set(QueryParams params, View view) {
        views.put(params, view);
    }

    @Override
    public String toString(){
        return views.keySet().toString();
    }

    public interface StopListener {
        void stopListening();
    }
}
