/*
 * Supplies the row view for a position, following the same contract as an adapter's getView.
 */
package com.jalbebex.ui;

import android.view.View;
import android.view.ViewGroup;

public interface IKitView {
    View viewFunc(int position, View convertView, ViewGroup parent);
}
