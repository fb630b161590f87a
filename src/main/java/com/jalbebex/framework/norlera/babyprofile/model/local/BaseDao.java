/*
 * Gives any Room DAO that extends it insert, update and delete for entity type T, with the SQL
 * written per subclass.
 */
package com.jalbebex.framework.norlera.babyprofile.model.local;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

@Dao
public abstract class BaseDao<T> {

    /**
     * With REPLACE, inserting an existing key replaces the stored row instead of throwing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(T data);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void update(T data);

    /**
     * Returns how many rows were removed, 0 when no row has that key.
     */
    @Delete
    public abstract int delete(T data);
}
