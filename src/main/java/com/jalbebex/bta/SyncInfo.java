package com.jalbebex.bta;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

/**
 * Registered with the app's database (DatabaseContentProvider) so that it has a table; no code
 * stores or reads a field of it.
 */
@Table(name = "SyncInfo")
public class SyncInfo extends Model {
    /**
     * ActiveAndroid needs a public no-argument constructor to create instances.
     */
    public SyncInfo() {
        super();
    }
}
