/*
 * Extends a list adapter with numbered sections, each with its own header view and item count.
 */
package com.opensource.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {
    public View getHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Returns how many items belong under the given header index.
     */
    int getCountForHeader(int header);

    int getNumHeaders();
}
