package com.opensource.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Simple {@link android.widget.Adapter} interface for grids whose items are grouped
 * under headers identified by a header id.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    /**
     * Get the identifier of the header for the item at headerPosition.
     *
     * @param headerPosition Position of the header to look up
     * @return headerId for the requested header
     */
    public long getHeaderId(int headerPosition);

    /**
     * Returns the header view for the specified position in the grid.
     *
     * @param position    Position of the header to return
     * @param convertView View to recycle, may be null
     * @param parent      ViewGroup to pass to the Adapter to construct a new View as necessary
     * @return The header view for the given index
     */
    public View getHeaderView(int position, View convertView, ViewGroup parent);
}
