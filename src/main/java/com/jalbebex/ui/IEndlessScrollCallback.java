/*
 * Callback that asks for the next page of items, given a page index and the total item count.
 */
package com.jalbebex.ui;

public interface IEndlessScrollCallback {
    void loadMoreCallback(int pageIndex, int totalItemCount);
}
