/*
 * Defines the table names, column names and CREATE TABLE statements for the local SQLite schema.
 * It covers a device table keyed by a unique device_id, three tables (attributes, commands,
 * events) whose rows point back to a device through a device_id text column, a profile table and a
 * smart-scale table. Column constants are concatenated into the CREATE strings, so each statement
 * always matches the names other code uses for queries. The class holds no state, and
 * FrameworkDatabaseHelper executes the strings when the database is first created.
 */
package com.jalbebex.framework.common.database;

public class FrameworkDatabase {

    /**
     * Supported keys for device attribute database.
     */

    public static final String _ID = "_id";

    /**
     * Device table related
     */
    public static final String DEVICE_TABLE = "device_table";
    /**
     * device_id is declared unique in the device table, so a second row with the same value
     * violates the constraint. SQLite still accepts several rows whose device_id is NULL.
     */
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_REGISTRATION_ID = "registration_id";
    public static final String DEVICE_STATUS = "status";
    public static final String DEVICE_NAME = "name";
    public static final String DEVICE_ADDRESS = "address";
    /**
     * The connectivity constant maps to a column literally named type, so queries must use the
     * constant rather than the name the constant suggests.
     */
    public static final String DEVICE_CONNECTIVITY = "type";
    public static final String DEVICE_MANUFACTURER = "manufacturer";
    public static final String DEVICE_MODEL = "model";
    public static final String DEVICE_FIRMWARE_VERSION = "firmware_version";
    public static final String DEVICE_API_KEY = "device_api_key";
    public static final String PROFILE_API_KEY = "api_key";


    /**
     * Device attribute table related
     */
    public static final String DEVICE_ATTRIBUTE_TABLE = "device_attribute_table";
    /**
     * Each child table reuses the column name _id for its own autoincrement key, so these id
     * constants are equal strings and only the table tells them apart.
     */
    public static final String DEVICE_ATTRIBUTE_ID = "_id";
    public static final String DEVICE_ATTRIBUTE_NAME = "item";


    /**
     * Device command table related
     */
    public static final String DEVICE_COMMAND_TABLE = "device_command_table";
    public static final String DEVICE_COMMAND_ID = "_id";
    public static final String DEVICE_COMMAND_NAME = "name";
    public static final String DEVICE_COMMAND_VALUE = "value";


    /**
     * Event table related
     */
    public static final String DEVICE_EVENT_TABLE = "event_table";
    public static final String DEVICE_EVENT_ID = "_id";
    public static final String DEVICE_EVENT_NAME = "name";
    public static final String DEVICE_EVENT_VALUE = "value";
    public static final String DEVICE_EVENT_TIMESTAMP = "time_stamp";

    /**
     * Profile table related
     */
    public static final String PROFILE_TABLE = "profileTable";
    /**
     * The profile id is unique text but not a primary key, so profile rows also carry SQLite's
     * implicit rowid.
     */
    public static final String PROFILE_ID = "id";
    public static final String PROFILE_FIRST_NAME = "first_name";
    public static final String PROFILE_LAST_NAME = "last_name";
    public static final String PROFILE_EMAIL = "email";
    public static final String PROFILE_PHONENUMBER = "phone_number";
    public static final String PROFILE_DOB = "dob";
    public static final String PROFILE_CITY = "city";
    public static final String PROFILE_COUNTRY = "country";
    public static final String PROFILE_IMAGE = "image";
    public static final String PROFILE_DEVICECOUNT = "device_count";

    /**
     * SmartScale table related
     */
    public static final String PROFILE_SMARTSCALE_TABLE = "smartscale_table";
    public static final String PROFILE_SMARTSCALE_ID = "_id";
    public static final String PROFILE_SMARTSCALE_NAME = "name";
    public static final String PROFILE_SMARTSCALE_GENDER = "geder";
    public static final String PROFILE_SMARTSCALE_DOB = "dob";
    public static final String PROFILE_SMARTSCALE_PIC = "pic";
    public static final String PROFILE_SMARTSCALE_TYPE = "type";
    public static final String PROFILE_SMARTSCALE_WEIGHT = "weight";
    public static final String PROFILE_SMARTSCALE_HEIGHT = "height";
    public static final String PROFILE_SMARTSCALE_ALIASNAME = "alias_name";
    public static final String PROFILE_SMARTSCALE_TIMESTAMP = "time_stamp";

    /**
     * Because _id uses AUTOINCREMENT, ids of deleted rows are never reused. registration_id is
     * NULL when an insert omits it.
     */
    public static final String CREATE_DEVICE_TABLE = "CREATE TABLE " + DEVICE_TABLE + " ( "
            + _ID + " integer primary key autoincrement, "
            + DEVICE_ID + " text unique , "
            + DEVICE_NAME + " text , "
            + DEVICE_REGISTRATION_ID + " text DEFAULT NULL, "
            + DEVICE_ADDRESS + " text , "
            + DEVICE_STATUS + " text DEFAULT Offline , "
            + DEVICE_CONNECTIVITY + " text , "
            + DEVICE_MANUFACTURER + " text , "
            + DEVICE_MODEL + " text , "
            + DEVICE_FIRMWARE_VERSION + " text , "
            + DEVICE_API_KEY + " text , "
            + PROFILE_API_KEY + " text );";

    /**
     * Attribute, command and event rows link to a device only by matching device_id text. No
     * foreign key is declared, so removing a device row leaves these rows in place unless code
     * deletes them separately.
     */
    public static final String CREATE_ATTRIBUTE_TABLE = "CREATE TABLE " + DEVICE_ATTRIBUTE_TABLE + " ( "
            + DEVICE_ATTRIBUTE_ID + " integer primary key AUTOINCREMENT, "
            + DEVICE_ID + " text , "
            + DEVICE_ATTRIBUTE_NAME + " text );";

    public static final String CREATE_COMMAND_TABLE = "CREATE TABLE " + DEVICE_COMMAND_TABLE + " ( "
            + DEVICE_COMMAND_ID + " integer primary key AUTOINCREMENT , "
            + DEVICE_ID + " text , "
            + DEVICE_COMMAND_NAME + " text , "
            + DEVICE_COMMAND_VALUE + " text );";

    /**
     * Event rows also store api_key, so they can be selected by profile key as well as by device.
     * The declared type long gets NUMERIC affinity under SQLite's rules.
     */
    public static final String CREATE_EVENT_TABLE = "CREATE TABLE " + DEVICE_EVENT_TABLE + " ( "
            + DEVICE_EVENT_ID + " integer primary key AUTOINCREMENT , "
            + DEVICE_ID + " text , "
            + PROFILE_API_KEY + " text , "
            + DEVICE_EVENT_NAME + " text , "
            + DEVICE_EVENT_VALUE + " text , "
            + DEVICE_EVENT_TIMESTAMP + " long );";

    /**
     * Lower-case create table is treated by SQLite the same as upper case.
     */
    public static final String CREATE_PROFILE_TABLE = "create table " + PROFILE_TABLE + " ( "
            + PROFILE_ID + " text unique , "
            + PROFILE_FIRST_NAME + " text, "
            + PROFILE_LAST_NAME + " text , "
            + PROFILE_EMAIL + " text , "
            + PROFILE_PHONENUMBER + " text, "
            + PROFILE_DOB + " text,  "
            + PROFILE_CITY + " text , "
            + PROFILE_COUNTRY + " text, "
            + PROFILE_IMAGE + " text , "
            + PROFILE_DEVICECOUNT + " integer , "
            + PROFILE_API_KEY + " text );";

    /**
     * Weight, height and the timestamp are all text columns, so numeric comparison or ordering on
     * them needs a cast.
     */
    public static final String CREATE_SMARTSCALE_TABLE = "CREATE TABLE " + PROFILE_SMARTSCALE_TABLE + " ( "
            + PROFILE_SMARTSCALE_ID + " integer primary key AUTOINCREMENT , "
            + PROFILE_SMARTSCALE_NAME + " text, "
            + PROFILE_SMARTSCALE_GENDER + " text , "
            + PROFILE_SMARTSCALE_DOB + " text , "
            + PROFILE_SMARTSCALE_PIC + " text , "
            + PROFILE_SMARTSCALE_TYPE + " text ,  "
            + PROFILE_SMARTSCALE_WEIGHT + " text , "
            + PROFILE_SMARTSCALE_HEIGHT + " text , "
            + PROFILE_SMARTSCALE_ALIASNAME + " text , "
            + PROFILE_SMARTSCALE_TIMESTAMP + " text );";
}
