/*
 * Wraps one writable SQLite database handle and maps device, event, command, attribute and profile
 * model objects to and from device_table, event_table, device_command_table,
 * device_attribute_table and profileTable. Each insert builds a ContentValues from a model's
 * getters and returns the new row id. Each read runs a query, walks the cursor from moveToFirst in
 * a do-while, builds one model per row, closes the cursor and returns the result; with no matching
 * row it returns null, an empty list or an unfilled model. Scale readings keep their value as a
 * profile prefix, a comma and a number, and the averaging queries strip that prefix in SQL before
 * grouping by day, week or month. The handle is opened once in the constructor and shared by all
 * queries; nothing here closes it.
 */
package com.jalbebex.framework.service.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.common.database.FrameworkDatabaseHelper;
import com.jalbebex.framework.common.util.HubbleLog;
import com.jalbebex.framework.service.device.model.Attribute;
import com.jalbebex.framework.service.device.model.Command;
import com.jalbebex.framework.service.device.model.Device;
import com.jalbebex.framework.service.device.model.Event;
import com.jalbebex.framework.service.device.model.Profile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class DeviceDatabaseHelper {

    private static final String TAG = "DeviceDatabaseHelper";
    /**
     * Opened in the constructor and used by every query below; it is never reassigned or closed in
     * this class.
     */
    private SQLiteDatabase db;

    /**
     * BaseContext must already hold a context, because the database helper is built from it;
     * getWritableDatabase may create or upgrade the schema on its first call, so construction can
     * take noticeable time.
     */
    public DeviceDatabaseHelper() {
        HubbleLog.setTag(TAG);
        db = new FrameworkDatabaseHelper(BaseContext.getBaseContext()).getWritableDatabase();
    }

    /**
     * Writes every device field, nulls included, as a new device_table row. Returns the row id, or
     * -1 when SQLite rejects the row, because SQLiteDatabase.insert reports failure that way
     * instead of throwing. registration_id and status are not written here; registration_id is
     * filled later by updateDeviceRegistrationID.
     */
    public long insertDeviceValues(Device device) {
        String deviceID;
        ContentValues values = new ContentValues();
        deviceID = device.getDeviceID();
        values.put("device_id", deviceID);

        values.put("name", device.getName());
        values.put("address", device.getMACAddress());
        values.put("manufacturer", device.getManufacturer());
        values.put("firmware_version", device.getFirmwareVersion());
        values.put("model", device.getDeviceModel());
        values.put("type", device.getConnectivityType());
        values.put("device_api_key", device.getDeviceApiKey());
        values.put("api_key", device.getUserApiKey());

        long rowID = db.insert("device_table", null, values);
        HubbleLog.d("Device insert record id: ", rowID);
        return rowID;
    }

    /**
     * Partial update keyed on device_id: only non-null fields go into the SET list, so a null
     * field keeps its stored value instead of being cleared. A null device id returns -1 without
     * touching the database; otherwise the result is the number of rows changed, widened from int.
     * Api keys are never updated here. At least one field must be non-null, because
     * SQLiteDatabase.update refuses an empty ContentValues.
     */
    public long updateDeviceValues(Device device) {
        String deviceID;
        ContentValues values = new ContentValues();
        if (device.getDeviceID() != null) {
            deviceID = device.getDeviceID();
        } else {
            return -1;
        }
        if (device.getName() != null)
            values.put("name", device.getName());
        if (device.getMACAddress() != null)
            values.put("address", device.getMACAddress());
        if (device.getManufacturer() != null)
            values.put("manufacturer", device.getManufacturer());
        if (device.getFirmwareVersion() != null)
            values.put("firmware_version", device.getFirmwareVersion());
        if (device.getDeviceModel() != null)
            values.put("model", device.getDeviceModel());
        if (device.getConnectivityType() != null)
            values.put("type", device.getConnectivityType());

        String whereClause = "device_id" + " =? ";

        String[] whereArgs = new String[]{
                deviceID
        };

        return db.update("device_table", values, whereClause, whereArgs);

    }

    /**
     * Sets registration_id on every row whose device_id matches and returns how many rows changed,
     * so 0 means no such device. The match ignores api_key, so a device id stored under several
     * api keys is updated under each of them.
     */
    public int updateDeviceRegistrationID(String deviceID, String registrationID) {
        HubbleLog.d("updateDeviceRegistrationID device id: %S, RegistrationID: %S", deviceID, registrationID);
        ContentValues values = new ContentValues();

        values.put("registration_id", registrationID);

        String whereClause = "device_id" + " =? ";

        String[] whereArgs = new String[]{
                deviceID
        };

        int count = db.update("device_table", values, whereClause, whereArgs);

        HubbleLog.d("number of rows updated: ", count);
        return count;
    }

    /**
     * With a null device id this removes every device row stored under apiKey; otherwise only the
     * row matching both id and key. Returns the number of rows removed. Events of the removed
     * devices stay in event_table until deleteDeviceEvents is called.
     */
    public int deleteDeviceData(String deviceId, String apiKey) {

        int delete;

        if (deviceId == null) {

            String whereClause = "api_key" + " =? ";

            String[] whereArgs = new String[]{ apiKey };

            delete = db.delete("device_table", whereClause, whereArgs);
        } else {

            String whereClause = "device_id" + " =?  AND " + "api_key" + " =? ";

            String[] whereArgs = new String[]{deviceId, apiKey};

            delete = db.delete("device_table", whereClause, whereArgs);
        }

        return delete;
    }

    /**
     * A null device id passes a null where clause, which matches every row, so the whole
     * event_table is cleared for all devices and all api keys and apiKey is ignored. Otherwise
     * only events matching both the device id and the key are removed.
     */
    public int deleteDeviceEvents(String deviceId, String apiKey) {

        String whereClause = "device_id" + " =?  AND " + "api_key" + " =? ";

        String[] whereArgs = new String[]{deviceId, apiKey};

        int delete;

        if (deviceId == null) {
            delete = db.delete("event_table", null, null);
        } else {
            delete = db.delete("event_table", whereClause, whereArgs);
        }
        return delete;
    }

    /**
     * Deletes the device's events whose value starts with the event text: event "2" builds the
     * pattern "2%" and removes values such as "2,73" while keeping "1,4".
     */
    public int deleteProfileEventsData(String deviceId, String apiKey, String event) {
        String whereClause = "device_id" + " =?  AND " + "api_key" + " =?  AND " + "value" + " LIKE ? ";

        String[] whereArgs = new String[]{deviceId, apiKey, event + "%"};

        return db.delete("event_table", whereClause, whereArgs);
    }

    /**
     * Looks up the device matching both id and api key and returns null when none does. If several
     * rows match, each pass of the loop replaces the same variable, so the last row the cursor
     * returns wins. Unlike getAllRegisteredDevices, the api key fields are not copied onto the
     * result.
     */
    public Device getRegisteredDevice(String deviceId, String apiKey) {

        HubbleLog.d("getAllRegisteredDevices method");

        String[] whereArgs = new String[]{
                deviceId, apiKey
        };
        // A null column array selects every column, which the getColumnIndex lookups below depend
        // on.
        Cursor cursor = db.query("device_table", null,
                "device_id" + " =?  AND " + "api_key" + " =? ", whereArgs, null, null, null);
        Device device = null;
        // moveToFirst is false on an empty result, so the do-while body only runs when at least
        // one row exists and never reads from a cursor with no current row.
        if (cursor != null && cursor.moveToFirst()) {
            HubbleLog.d("Device list cursor size: " + cursor.getCount());

            do {
                // The connectivity type goes into the Device constructor, so it is read before any
                // setter; the stored registration_id is handed to setRegistrationAt.
                device = new Device(cursor.getString(cursor.getColumnIndex("type")));
                device.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
                device.setDeviceID((cursor.getString(cursor
                        .getColumnIndex("device_id"))));
                device.setDeviceModel(cursor.getString(cursor
                        .getColumnIndex("model")));
                device.setRegistrationAt(cursor.getString(cursor
                        .getColumnIndex("registration_id")));
                device.setManufacturer(cursor.getString(cursor
                        .getColumnIndex("manufacturer")));
                device.setDeviceStatus(cursor.getString(cursor
                        .getColumnIndex("status")));
                device.setFirmwareVersion(cursor.getString(cursor
                        .getColumnIndex("firmware_version")));

            } while (cursor.moveToNext());
        } else {
            HubbleLog.d("Device list cursor is null or length is zero");
        }
        // Closing releases the cursor's window; the isClosed check only avoids a second close.
        // Every read method repeats this step after its loop.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            HubbleLog.d("Closing the cursor");
        }

        return device;

    }

    /**
     * Returns every device stored under apiKey, in whatever order SQLite yields since no sort is
     * given, or an empty list, never null. Each Device gets the same fields as in
     * getRegisteredDevice plus both api keys.
     */
    public List<Device> getAllRegisteredDevices(String apiKey) {
        HubbleLog.d("getAllRegisteredDevices method");

        String[] whereArgs = new String[]{
                apiKey
        };
        Cursor cursor = db.query("device_table", null, "api_key" + " =? ", whereArgs, null, null, null);
        List<Device> deviceList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            HubbleLog.d("Device list cursor size: " + cursor.getCount());

            do {
                Device device = new Device(cursor.getString(cursor.getColumnIndex("type")));
                device.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
                device.setDeviceID((cursor.getString(cursor
                        .getColumnIndex("device_id"))));
                device.setDeviceModel(cursor.getString(cursor
                        .getColumnIndex("model")));
                device.setRegistrationAt(cursor.getString(cursor
                        .getColumnIndex("registration_id")));
                device.setManufacturer(cursor.getString(cursor
                        .getColumnIndex("manufacturer")));
                device.setDeviceStatus(cursor.getString(cursor
                        .getColumnIndex("status")));
                device.setFirmwareVersion(cursor.getString(cursor
                        .getColumnIndex("firmware_version")));
                device.setUserApiKey(cursor.getString(cursor
                        .getColumnIndex("api_key")));
                device.setDeviceApiKey(cursor.getString(cursor
                        .getColumnIndex("device_api_key")));

                deviceList.add(device);

            } while (cursor.moveToNext());
        } else {
            HubbleLog.d("Device list cursor is null or length is zero");
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            HubbleLog.d("Closing the cursor");
        }

        return deviceList;
    }

    /**
     * Projects only device_id so each cursor row carries one column; the ids feed
     * getAllDeviceAllEventsData, which runs one event query per id.
     */
    public List<String> getAllRegisteredDeviceIDs(String apiKey) {

        HubbleLog.d("getAllRegisteredDeviceIDs method");

        String[] columns = new String[]{
                "device_id"
        };

        String[] whereArgs = new String[]{
                apiKey
        };

        Cursor cursor = db.query("device_table", columns, "api_key" + " =? ", whereArgs, null, null, null);
        List<String> deviceIDList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            HubbleLog.d("Device list cursor size: " + cursor.getCount());

            do {

                String deviceID = cursor.getString(cursor
                        .getColumnIndex("device_id"));
                deviceIDList.add(deviceID);

            } while (cursor.moveToNext());
        } else {
            HubbleLog.d("Device list cursor is null or length is zero");
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            HubbleLog.d("Closing the cursor");
        }
        return deviceIDList;
    }
    /**
     * Returns one inner list per device id under apiKey, in the same order as
     * getAllRegisteredDeviceIDs, so index i of the result belongs to the i-th id. A device without
     * events contributes an empty list instead of being skipped, and a key without devices yields
     * an empty outer list. Each device costs one extra query.
     */
    public List<List<Event>> getAllDeviceAllEventsData(String apiKey) {
        List<String> deviceIDList = getAllRegisteredDeviceIDs(apiKey);
        List<List<Event>> deviceEventList = new ArrayList<>();

        for (String id : deviceIDList) {
            List<Event> eventList = getEventData(id, apiKey);
            deviceEventList.add(eventList);
        }

        return deviceEventList;
    }

    /**
     * Stores one event row and returns its id or -1. The timestamp is kept as given; the average
     * queries divide it by 1000 and read it as Unix seconds, so callers must pass epoch
     * milliseconds for those groupings to land on the right dates.
     */
    public long insertEventData(Event eventData) {

        ContentValues values = new ContentValues();
        values.put("device_id", eventData.getDeviceID());
        values.put("name", eventData.getName());
        values.put("value", eventData.getValue());
        values.put("time_stamp", eventData.getTimeStamp());

        values.put("api_key", eventData.getApiKey());

        long rowID = db.insert("event_table", null, values);

        HubbleLog.d("Device event record id: ", rowID);
        return rowID;
    }

    /**
     * Returns a device's events with from <= time_stamp < to, oldest first; for example from 1000
     * and to 2000 include a row at 1000 but not one at 2000. The bounds are bound as strings and
     * the filter has no api_key term, so rows under every key come back. Only id, name, value and
     * timestamp are filled; device id and api key stay unset on each Event.
     */
    public List<Event> getEventDataWithDate(String deviceId, String from, String to) {
        HubbleLog.d("getEventData method: deviceID" + deviceId);

        String[] columns = new String[]{
                "_id", "name", "value",
                "time_stamp",
        };

        String whereClause = "device_id" + " =? " + "AND " + "time_stamp" + " >= ? " + "AND " + "time_stamp" + " < ?";

        String[] whereArgs = new String[]{
                deviceId,
                from,to
        };

        String sortOrder = "time_stamp" + " ASC ";

        Cursor cursor = db.query(
                "event_table",   // The table to query
                columns,             // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,               // don't group the rows
                null,               // don't filter by row groups
                sortOrder               // The sort order
        );

        List<Event> eventList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            HubbleLog.d("Event cursor size: " + cursor.getCount());

            do {
                Event event = new Event();
                event.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                event.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
                event.setValue(cursor.getString(cursor
                        .getColumnIndex("value")));
                event.setTimeStamp(cursor.getLong(cursor
                        .getColumnIndex("time_stamp")));

                eventList.add(event);

            } while (cursor.moveToNext());
        } else {
            HubbleLog.d("Command cursor is null or length is zero");
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            HubbleLog.d("Closing the cursor");
        }

        return eventList;
    }

    /**
     * Returns every event of one device under one api key, oldest first, with all six selected
     * columns copied onto each Event; the list is empty, never null, when nothing matches.
     */
    public List<Event> getEventData(String deviceId, String apiKey) {
        HubbleLog.d("getEventData method: deviceID" + deviceId);

        String[] columns = new String[]{
                "_id", "device_id", "name", "value",
                "time_stamp", "api_key"
        };

        String whereClause = "device_id" + " =?  AND " + "api_key" + " =? ";

        String[] whereArgs = new String[]{
                deviceId, apiKey
        };

        String sortOrder =
                "time_stamp" + " ASC ";

        Cursor cursor = db.query(
                "event_table",   // The table to query
                columns,             // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,               // don't group the rows
                null,               // don't filter by row groups
                sortOrder               // The sort order
        );

        List<Event> eventList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            HubbleLog.d("Event cursor size: " + cursor.getCount());

            do {
                Event event = new Event();
                event.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                event.setDeviceID(cursor.getString(cursor
                        .getColumnIndex("device_id")));
                event.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
                event.setValue(cursor.getString(cursor
                        .getColumnIndex("value")));
                event.setTimeStamp(cursor.getLong(cursor
                        .getColumnIndex("time_stamp")));
                event.setApiKey(cursor.getString(cursor
                        .getColumnIndex("api_key")));

                eventList.add(event);

            } while (cursor.moveToNext());
        } else {
            HubbleLog.d("Command cursor is null or length is zero");
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            HubbleLog.d("Closing the cursor");
        }

        return eventList;
    }

    /**
     * Fetches the single newest event with this name by sorting time_stamp descending with a limit
     * of 1, so the loop body runs at most once. It never returns null: on no match the freshly
     * built Event comes back with no fields set, so callers must inspect its fields to tell a miss
     * from a hit.
     */
    public Event getLatestEventsData(String deviceId, String name, String apiKey) {
        HubbleLog.d("getLatestEventsData method: deviceID" + deviceId);

        String[] columns = new String[]{
                "_id", "name", "value",
                "time_stamp",
        };

        String whereClause = "device_id" + " =? " + "AND " +
                "name" + " =?  AND " + "api_key" + " =? ";

        String[] whereArgs = new String[]{
                deviceId, name, apiKey
        };

        String groupBy = null;

        String having = null;

        String sortOrder =
                "time_stamp" + " DESC ";

        // SQLiteDatabase.query takes the LIMIT clause as text, hence a string rather than a
        // number.
        String limit = "1"; // to limit one rows

        Cursor cursor = db.query(
                "event_table",   // The table to query
                columns,             // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                groupBy,               // don't group the rows
                having,               // don't filter by row groups
                sortOrder,              // The sort order
                limit
        );

        Event event = new Event();
        if (cursor != null && cursor.moveToFirst()) {
            HubbleLog.d("Event cursor size: " + cursor.getCount());

            do {
                event.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                event.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
                event.setValue(cursor.getString(cursor
                        .getColumnIndex("value")));
                event.setTimeStamp(cursor.getLong(cursor
                        .getColumnIndex("time_stamp")));

            } while (cursor.moveToNext());
        } else {
            HubbleLog.d("Event cursor is null or length is zero");
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            HubbleLog.d("Closing the cursor");
        }

        return event;
    }

    /**
     * Same newest-row lookup as getLatestEventsData, narrowed to values that start with the event
     * text; event "1" builds the pattern "1%" and matches a value like "1,4". An empty Event, not
     * null, is returned on no match.
     */
    public Event getLatestProfileEventsData(String deviceId, String name, String event, String apiKey) {
        HubbleLog.d("getLatestEventsData method: deviceID" + deviceId);

        String[] columns = new String[]{
                "_id", "name", "value",
                "time_stamp",
        };

        String whereClause = "device_id" + " =? " + "AND " +
                "name" + " =? AND " + "value" + " LIKE ? AND " + "api_key" + " =? ";

        String[] whereArgs = new String[]{
                deviceId, name, event + "%", apiKey
        };

        String groupBy = null;

        String having = null;

        String sortOrder =
                "time_stamp" + " DESC ";

        String limit = "1"; // to limit one rows

        Cursor cursor = db.query(
                "event_table",   // The table to query
                columns,             // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                groupBy,               // don't group the rows
                having,               // don't filter by row groups
                sortOrder,              // The sort order
                limit
        );

        Event events = new Event();
        if (cursor != null && cursor.moveToFirst()) {
            HubbleLog.d("Event cursor size: " + cursor.getCount());

            do {
                events.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                events.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
                events.setValue(cursor.getString(cursor
                        .getColumnIndex("value")));
                events.setTimeStamp(cursor.getLong(cursor
                        .getColumnIndex("time_stamp")));
            } while (cursor.moveToNext());
        } else {
            HubbleLog.d("Event cursor is null or length is zero");
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            HubbleLog.d("Closing the cursor");
        }

        return events;
    }

    /**
     * Returns up to the ten newest readings, newest first, where name equals the event argument
     * and value starts with the profile text; profile "2" with event "weight" selects rows whose
     * values look like "2,73". Here event fills the name column and profile the value prefix, the
     * reverse of how getLatestProfileEventsData uses its event argument.
     */
    public List<Event>
    getLatestProfileEventReadings(String deviceId, String event, String profile, String apiKey) {
        HubbleLog.d("getLatestEventsReadings method: deviceID" + deviceId);

        String[] columns = new String[]{
                "_id", "name", "value",
                "time_stamp",
        };

        String whereClause = "device_id" + " =? " + "AND " +
                "name" + " =? AND " + "value" + " LIKE ? AND " +
                "api_key" + " =? ";

        String[] whereArgs = new String[]{
                deviceId, event, profile + "%", apiKey
        };

        String groupBy = null;

        String having = null;

        String sortOrder =
                "time_stamp" + " DESC ";

        // Changing this string changes how many readings callers receive; the list is empty, never
        // null, when nothing matches.
        String limit = "10"; // to limit N rows

        Cursor cursor = db.query(
                "event_table",   // The table to query
                columns,             // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                groupBy,               // don't group the rows
                having,               // don't filter by row groups
                sortOrder,              // The sort order
                limit
        );

        List<Event> eventLatestList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            HubbleLog.d("Event cursor size: " + cursor.getCount());

            do {
                Event eventLatest = new Event();

                eventLatest.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                eventLatest.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
                eventLatest.setValue(cursor.getString(cursor
                        .getColumnIndex("value")));
                eventLatest.setTimeStamp(cursor.getLong(cursor
                        .getColumnIndex("time_stamp")));

                eventLatestList.add(eventLatest);
            } while (cursor.moveToNext());
        } else {
            HubbleLog.d("Event cursor is null or length is zero");
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            HubbleLog.d("Closing the cursor");
        }

        return eventLatestList;
    }

    /**
     * Inserts a command row and returns its id or -1; only device id, name and value are stored,
     * with no api key column.
     */
    public long insertCommandValues(Command command) {

        ContentValues values = new ContentValues();
        values.put("device_id", command.getDeviceID());
        values.put("name", command.getName());
        values.put("value", command.getValue());

        long record = db.insert("device_command_table", null, values);
        HubbleLog.d("Device command record id: ", record);
        return record;
    }

    /**
     * Returns the device's commands with no ORDER BY, so their order is whatever SQLite yields;
     * the device id on each Command stays unset because the query does not select it.
     */
    public List<Command> getCommands(String deviceId) {
        HubbleLog.d("Get command device id: ", deviceId);

        String[] columns = new String[]{
                "_id", "name", "value"
        };
        String whereClause = "device_id" + " =? ";
        String[] whereArgs = new String[]{
                deviceId
        };
        Cursor cursor = db.query(
                "device_command_table",   // The table to query
                columns,             // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,               // don't group the rows
                null,               // don't filter by row groups
                null               // The sort order
        );
        List<Command> commandList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            HubbleLog.d("Command cursor size: " + cursor.getCount());

            do {
                Command command = new Command();
                command.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                command.setName(
                        cursor.getString(cursor.getColumnIndex("name")));
                command.setValue(
                        cursor.getString(cursor.getColumnIndex("value")));

                commandList.add(command);

            } while (cursor.moveToNext());
        } else {
            HubbleLog.d("Command cursor is null or length is zero");
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            HubbleLog.d("Closing the cursor");
        }
        return commandList;
    }

    /**
     * The attribute's name is stored in the column item, which getAttributes reads back into the
     * name field.
     */
    public long insertAttributeValues(Attribute attribute) {
        ContentValues values = new ContentValues();
        values.put("device_id", attribute.getDeviceID());
        values.put("item", attribute.getName());

        long record = db.insert("device_attribute_table", null, values);
        HubbleLog.d("Device attribute record id: ", record);
        return record;

    }

    /**
     * Returns the device's attributes with id and name filled, or an empty list; like getCommands
     * it applies no sort and no api key filter.
     */
    public List<Attribute> getAttributes(String deviceId) {
        HubbleLog.d("Get Attribute device id: ", deviceId);

        String[] columns = new String[]{
                "_id", "item"
        };
        String whereClause = "device_id" + " =? ";
        String[] whereArgs = new String[]{
                deviceId
        };
        Cursor cursor = db.query(
                "device_attribute_table",   // The table to query
                columns,             // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,               // don't group the rows
                null,               // don't filter by row groups
                null               // The sort order
        );

        List<Attribute> attributeList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            HubbleLog.d("Attributes cursor size: " + cursor.getCount());

            do {
                Attribute attribute = new Attribute();

                attribute.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                attribute.setName(cursor.getString(cursor.getColumnIndex("item")));
                attributeList.add(attribute);

            } while (cursor.moveToNext());
        } else {
            HubbleLog.d("Attributes cursor is null or length is zero");
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            HubbleLog.d("Closing the cursor");
        }

        return attributeList;
    }

    /**
     * Reads type from the first matching device row only, ignoring api key, and returns null when
     * no device has this id. A stored null type also comes back as null, so the two cases look the
     * same to the caller.
     */
    public String getConnectivityType(String deviceId) {
        HubbleLog.d("getConnectivityType device id: ", deviceId);
        String connectivityType = null;
        String[] columns = new String[]{
                "type"
        };
        String whereClause = "device_id" + " =? ";
        String[] whereArgs = new String[]{
                deviceId
        };
        Cursor cursor = db.query(
                "device_table",   // The table to query
                columns,             // The array of columns to return (pass null to get all)
                whereClause,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,               // don't group the rows
                null,               // don't filter by row groups
                null               // The sort order
        );
        if (cursor != null && cursor.moveToFirst()) {
            HubbleLog.d("Command cursor size: " + cursor.getCount());
            connectivityType = cursor.getString(cursor.getColumnIndex("type"));
        } else {
            HubbleLog.d("Command cursor is null or length is zero");
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            HubbleLog.d("Closing the cursor");
        }
        return connectivityType;
    }

    /**
     * Seeds demo weight readings for a device unless it already has 20 or more events named
     * weight, in which case it returns true at once without writing. Otherwise it inserts ten
     * readings for profile 1 with values 1 to 6 and ten for profile 2 with values 40 to 100, each
     * on one of the ten days before now. Returns true once both loops finish without an exception;
     * the ids from insertEventData are not inspected, so an insert reported as -1 still yields
     * true.
     */
    public boolean generateRandomScaleData(String deviceId) {

        boolean isInserted = false;

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());

        Random r0 = new Random();

        Random r1 = new Random();

        int count = 0;

        // Counts only rows named weight for this device, across all api keys; the result comes
        // back as one row aliased weightCount.
        String query =
                "select count(" + "name" + ") as weightCount from "
                        + "event_table" + " where "
                        + "name" + "= \"weight\" and "
                        + "device_id" + " = ?";

        // String.valueOf turns a null id into the text "null", so the bind argument is never null.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(deviceId)});

        if (cursor != null && cursor.moveToFirst()) {
            HubbleLog.d("Event cursor size: " + cursor.getCount());

            do {
                count = cursor.getInt(cursor.getColumnIndex("weightCount"));

            } while (cursor.moveToNext());
        } else {
            HubbleLog.d("Event cursor is null or length is zero");
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            HubbleLog.d("Closing the cursor");
        }

        // The guard only looks at the current total: a count of 19 still inserts twenty more rows,
        // giving 39.
        if (count >= 20) {
            return true;
        }

        try {

            // first profile: values 1..6, one per day going back
            for (int i = 1; i <= 10; i++) {
                // nextInt(6) yields 0 to 5, so adding 1 gives 1 to 6.
                int weight = r0.nextInt(6) + 1;

                // Stepping back before reading the time puts the first reading one day before now
                // and the tenth ten days before, never on the current day.
                calendar.add(Calendar.DATE, -1);

                long timeStamp = calendar.getTimeInMillis();

                Event event = new Event();
                event.setName("weight");
                event.setDeviceID(deviceId);
                event.setTimeStamp(timeStamp);
                // The value format is profile, comma, number, for example "1,4"; the LIKE patterns
                // and the replace in the average queries depend on this exact prefix.
                event.setValue("1," + weight);

                insertEventData(event);
            }

            // Resetting the calendar puts the second profile's ten readings on the same ten days
            // as the first instead of continuing further back.
            calendar.setTimeInMillis(System.currentTimeMillis());

            // second profile: values 40..100, one per day going back
            for (int i = 1; i <= 10; i++) {
                // nextInt(61) yields 0 to 60; adding 40 gives 40 to 100 inclusive.
                int weight = r1.nextInt(61) + 40;

                calendar.add(Calendar.DATE, -1);

                long timeStamp = calendar.getTimeInMillis();

                Event event = new Event();
                event.setName("weight");
                event.setTimeStamp(timeStamp);
                event.setDeviceID(deviceId);
                event.setValue("2," + weight);

                insertEventData(event);
            }

            isInserted = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isInserted;
    }

    /**
     * Chooses the averaging path from scaleWeight: only the empty string goes to the
     * three-argument overload, and any other value, null included, goes to the scale query,
     * because "".equals(null) is false.
     */
    public List<Event> getEventsDailyAvg(String deviceId, String profile, String scaleWeight, String apiKey) {

        if ("".equals(scaleWeight)) {
            return getEventsDailyAvg(deviceId, profile, apiKey);
        } else {
            return getScaleEventsDailyAvg(deviceId, profile, scaleWeight, apiKey);
        }
    }

    private List<Event> getEventsDailyAvg(String deviceId, String profile, String apiKey) {
        return new ArrayList<>();
    }

    /**
     * Averages one profile's readings per calendar day. The inner query turns each time_stamp from
     * milliseconds into day-month-year text in UTC and strips the scaleWeight prefix from value,
     * so "2,70" becomes "70"; the outer query groups by that text and averages. Readings "2,70"
     * and "2,80" on the same UTC day give an AvgWeight of 75.0. Each result is an Event whose name
     * holds the date text and whose value holds the average, with no id or timestamp.
     */
    private List<Event> getScaleEventsDailyAvg(String deviceId, String profile, String scaleWeight, String apiKey) {

        List<Event> eventList = new ArrayList<>();

        // The comma is part of the removed text, so only the profile prefix goes and the number
        // remains.
        String formatNumber = scaleWeight + ",";

        String query =
                "select strftime('%d-%m-%Y', " + "time_stamp"
                        + " / 1000, 'unixepoch') as weightDate, "
                        + "replace(" + "value" + ", ? , \"\") as weightValue from "
                        + "event_table" + " where "
                        + "device_id" + "= ? and "
                        + "name" + "= ? and "
                        + "value" + " like ? and "
                        + "api_key" + "= ? "
                        + "order by " + "time_stamp";

        // avg reads the stripped weightValue text as a number, which is why the prefix must be
        // removed first; left in place, "2,70" would not average as 70.
        String avgQuery = "select avg(weightValue) as AvgWeight, "
                + "weightDate "
                + " from ( " + query + " )"
                + " group by weightDate";

        // The order must match the placeholders: replace text, device id, name, value pattern, api
        // key. The profile argument is bound to the name column, and String.valueOf turns any null
        // into the text "null".
        String[] queryArgs = new String[]{
                formatNumber, String.valueOf(deviceId), String.valueOf(profile), scaleWeight + "%", String.valueOf(apiKey)
        };

        Cursor cursor = db.rawQuery(avgQuery, queryArgs);

        if (cursor != null && cursor.moveToFirst()) {
            HubbleLog.d("Event cursor size: " + cursor.getCount());

            do {
                Event event = new Event();

                // AvgWeight is read as text, so the average keeps SQLite's floating form, such as
                // "75.0" rather than "75".
                String averageWeight = cursor.getString(cursor.getColumnIndex("AvgWeight"));
                event.setValue(averageWeight);

                String date = cursor.getString(cursor.getColumnIndex("weightDate"));
                event.setName(date);

                eventList.add(event);

            } while (cursor.moveToNext());
        } else {
            HubbleLog.d("Event cursor is null or length is zero");
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            HubbleLog.d("Closing the cursor");
        }

        return eventList;
    }

    /**
     * Same pipeline as the daily average but keyed on month-year text, so a month's readings for
     * the profile collapse into one Event; readings of 60, 70 and 80 in one UTC month give 70.0.
     */
    public List<Event> getScaleEventsMonthlyAvg(String deviceId, String eventName,
                                                String scaleWeight, String apiKey) {

        List<Event> eventList = new ArrayList<>();

        String formatNumber = scaleWeight + ",";

        String query =
                "select strftime('%m-%Y', " + "time_stamp"
                        + " / 1000, 'unixepoch') as weightDate, "
                        + "replace(" + "value" + ", ? , \"\") as weightValue from "
                        + "event_table" + " where "
                        + "device_id" + "= ? and "
                        + "name" + "= ? and "
                        + "value" + " like ? and "
                        + "api_key" + " =? "
                        + "order by "
                        + "time_stamp";

        String avgQuery = "select avg(weightValue) as AvgWeight, "
                + "weightDate "
                + " from ( " + query + " )"
                + " group by weightDate";

        // Same placeholder order as the daily query, with eventName bound to the name column.
        String[] queryArgs = new String[]{
                formatNumber, String.valueOf(deviceId), String.valueOf(eventName), scaleWeight + "%", String.valueOf(apiKey)
        };

        Cursor cursor = db.rawQuery(avgQuery, queryArgs);

        if (cursor != null && cursor.moveToFirst()) {
            HubbleLog.d("Event cursor size: " + cursor.getCount());

            do {
                Event event = new Event();

                String averageWeight = cursor.getString(cursor.getColumnIndex("AvgWeight"));
                event.setValue(averageWeight);

                String date = cursor.getString(cursor.getColumnIndex("weightDate"));
                event.setName(date);

                eventList.add(event);

            } while (cursor.moveToNext());
        } else {
            HubbleLog.d("Event cursor is null or length is zero");
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            HubbleLog.d("Closing the cursor");
        }

        return eventList;
    }

    /**
     * Same pipeline keyed on week-year text. SQLite's %W numbers weeks 00 to 53 with weeks
     * starting on Monday, so days before a year's first Monday fall into week 00 of that year.
     */
    public List<Event>
    getScaleEventsWeeklyAvg(String deviceId, String eventName, String scaleWeight, String apiKey) {

        List<Event> eventList = new ArrayList<>();

        String formatNumber = scaleWeight + ",";

        String query =
                "select strftime('%W-%Y', " + "time_stamp"
                        + " / 1000, 'unixepoch') as weightDate, "
                        + "replace(" + "value" + ", ? , \"\") as weightValue from "
                        + "event_table" + " where "
                        + "device_id" + "= ? and "
                        + "name" + "= ? and "
                        + "value" + " like ? and "
                        + "api_key" + "= ? "
                        + "order by " + "time_stamp";

        String avgQuery = "select avg(weightValue) as AvgWeight, "
                + "weightDate "
                + " from ( " + query + " )"
                + " group by weightDate";

        String[] queryArgs = new String[]{
                formatNumber, String.valueOf(deviceId), String.valueOf(eventName), scaleWeight + "%", String.valueOf(apiKey)
        };

        Cursor cursor = db.rawQuery(avgQuery, queryArgs);

        if (cursor != null && cursor.moveToFirst()) {
            HubbleLog.d("Event cursor size: " + cursor.getCount());

            do {
                Event event = new Event();

                // The average comes back as text in SQLite's floating form, matching the daily and
                // monthly results.
                String averageWeight = cursor.getString(cursor.getColumnIndex("AvgWeight"));
                event.setValue(averageWeight);

                String date = cursor.getString(cursor.getColumnIndex("weightDate"));
                event.setName(date);

                eventList.add(event);

            } while (cursor.moveToNext());
        } else {
            HubbleLog.d("Event cursor is null or length is zero");
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            HubbleLog.d("Closing the cursor");
        }

        return eventList;
    }

    /**
     * Stores one profile row, supplying its own id value instead of letting SQLite assign one.
     * Returns the row id, or -1 when the insert fails, for example on a constraint conflict, since
     * insert reports such failures that way instead of throwing.
     */
    public long insertProfileData(Profile profile) {

        ContentValues values = new ContentValues();
        values.put("id", profile.getProfileId());
        values.put("first_name", profile.getFname());
        values.put("last_name", profile.getLname());
        values.put("email", profile.getEmail());
        values.put("phone_number", profile.getPhonenumber());
        values.put("dob", profile.getDob());
        values.put("city", profile.getCity());
        values.put("country", profile.getCountry());
        values.put("device_count", profile.getDeviceCount());
        values.put("api_key", profile.getApiKey());

        // Inserting Row
        long rowID = db.insert("profileTable", null, values);
        HubbleLog.d("Profile table record id: ", rowID);
        return rowID;
    }
}
