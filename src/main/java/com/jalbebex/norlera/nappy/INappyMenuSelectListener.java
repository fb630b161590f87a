package com.jalbebex.norlera.nappy;

import com.jalbebex.framework.norlera.nappytracker.NappyData;

/**
 * Edit and delete actions on one entry of the nappy timeline.
 */
public interface INappyMenuSelectListener {
    void onUpdate(NappyData nappyData);

    /**
     * Called once the user confirms, before the adapter drops the row.
     */
    void onDelete(NappyData nappyData);
}
