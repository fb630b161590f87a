package com.jalbebex.norlera.growth;

/**
 * Implemented by the tracker activities: shows or hides the toolbar's save action
 * (View.VISIBLE / View.GONE).
 */
public interface ModifyActionbar {
    /**
     * mode is passed straight to the save view's setVisibility.
     */
    void showHideSave(int mode);
}
