/*
 * Wraps a single View with fluent helpers for visibility and clicks. It also builds a BaseAdapter
 * from a backing list and an IKitView that creates each row.
 */
package com.jalbebex.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class KitJava implements View.OnClickListener {
    public View view;

    public KitJava() {
    }

    public KitJava(View view) {
        this.view = view;
    }

    public BaseAdapter create(List<Object> backingList, IKitView view){
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return backingList.size();
            }

            @Override
            public Object getItem(int position) {
                return backingList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every item reports id 0, so ids cannot tell rows apart.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Row creation and recycling are handed entirely to the IKitView callback.
                return view.viewFunc(position, convertView, parent);
            }
        };
    }

    public KitJava click(){
        // Sets this object as the listener and returns it for chaining; it needs the constructor
        // that takes a view, or view is null.
        view.setOnClickListener(this);
        return this;
    }

    public void gone(){
        view.setVisibility(View.GONE);
    }

    public void visible(){
        view.setVisibility(View.VISIBLE);
    }

    public void invisible(){
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty by default, so a click does nothing unless a subclass overrides this method.
     */
    @Override
    public void onClick(View view) {

    }
}
