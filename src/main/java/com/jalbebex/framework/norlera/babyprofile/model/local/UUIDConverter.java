/*
 * Converts UUIDs to and from their canonical text form for Room columns.
 */
package com.jalbebex.framework.norlera.babyprofile.model.local;

import androidx.room.TypeConverter;

import java.util.UUID;

public class UUIDConverter {
    @TypeConverter
    public static String fromUUID(UUID uuid) {
        // uuid must be non-null, because toString is called on it directly.
        return uuid.toString();
    }

    @TypeConverter
    public static UUID toUUID(String uuidString) {
        // A malformed string throws IllegalArgumentException.
        return java.util.UUID.fromString(uuidString);
    }
}
