/*
 * Keeps the local SQLite store for an inventory app: one signed-in user row, lookup lists, integer
 * app settings, received trucks with their sampling, half-reject and unloading data, per-truck bag
 * rows, and stock transfers copied from JSON. A private SQLiteOpenHelper subclass builds the
 * fourteen tables and migrates older versions. getInstance opens the shared dbWrite and dbRead
 * handles that nearly every method uses, while one gala search opens its own connection under a
 * one-permit semaphore. Create methods insert server-supplied ids and return the row id or 0.
 * Readers turn cursors into strings, maps or lists, and delete methods empty tables or, in
 * deleteAllRecords, rebuild them all.
 */
package com.calrorex.blazeminds.inventory.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calrorex.blazeminds.inventory.autocomplete_resources.MyObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so outside code can only get an instance through getInstance, which
 * opens dbWrite and dbRead before returning it; every instance method can therefore assume both
 * static handles are set. Most public methods wrap their work in try/catch, print the exception
 * and return a neutral value (0, "" or an empty list). Unless a method says otherwise, a caller
 * cannot tell a failure from an empty table.
 */
public class PosDB {
    /**
     * Context given to every DatabaseHandler this class builds, both in the constructor and in
     * getDbForwrite and getDbForRead.
     */
    private final Context AppContext;
    /**
     * Single permit, so only one caller at a time holds the dbObj connection: getDbForRead and the
     * first getDbForwrite call take it, and closeDb gives it back. Methods that work through
     * dbRead and dbWrite never touch it.
     */
    private Semaphore semaphore = null;
    /**
     * Connection opened by getDbForwrite or getDbForRead and closed by closeDb; it is a separate
     * object from the static dbRead and dbWrite handles.
     */
    private SQLiteDatabase dbObj = null;
    /**
     * DDL scratch text. DatabaseHandler is an inner class, so its onCreate and onUpgrade write
     * this outer field, and deleteAllRecords writes it too. Each statement is assigned and
     * executed before the next assignment, so the value left between calls means nothing.
     */
    private String sql = "";
    /**
     * Created lazily and set only by getInstance.
     */
    private static PosDB dbInstance;
    /**
     * Created in the constructor so that getInstance can open handles from it right after
     * construction. getDbForwrite and getDbForRead replace it with a new helper each time they
     * run. createMobUser falls back to it when dbWrite is found closed.
     */
    private static DatabaseHandler dbHelper;
    /**
     * Shared handles opened once by getInstance from the same helper; nearly all queries and
     * writes go through them, and no method here closes them.
     */
    public static SQLiteDatabase dbRead;
    public static SQLiteDatabase dbWrite;

    /**
     * Key/value table of integer settings. The row id is supplied by createAppSetting, and lookups
     * go by the key text in getAppSettingsValueByKey.
     */
    private static final String DATABASE_TABLE_APP_SETTINGS = "app_settings";
    private static final String KEY_APP_SETTINGS_ID = "app_setting_id";
    private static final String KEY_APP_SETTINGS_KEY = "app_setting_key";
    private static final String KEY_APP_SETTINGS_VALUE = "app_setting_value";

    /**
     * Columns of the single-user table. eid is the server employee id used in the WHERE clause of
     * every user update, while id is the local autoincrement key that no method reads.
     */
    private static final String Database_Table_mUser = "mob_user";
    private static final String KEY_Emp_APP_VERSION = "app_version";
    private static final String KEY_Emp_Comp = "company_name";
    private static final String KEY_Emp_FName = "fname";
    private static final String KEY_Emp_LName = "lname";
    private static final String KEY_Emp_Password = "password";
    private static final String KEY_Emp_P1 = "phone";
    private static final String KEY_Emp_P2 = "alt_phone";
    private static final String KEY_Emp_City = "city";
    private static final String KEY_Emp_Cell = "cell";
    private static final String KEY_Emp_State = "state";
    private static final String KEY_Emp_Zip = "zip_code";
    private static final String KEY_Emp_Country = "country";
    private static final String KEY_Emp_Email = "email_add";
    private static final String KEY_Emp_PHOTO = "photo";
    private static final String KEY_Emp_Add = "address";
    /**
     * dashboard_refresh and background_refresh are TEXT columns with DEFAULT 0, so they read back
     * as "0" until their update methods store a value.
     */
    private static final String KEY_Emp_Dashboard_Refresh = "dashboard_refresh";
    private static final String KEY_Emp_Background_Refresh = "background_refresh";
    /**
     * last_sync is a REAL column that createMobUser fills with epoch milliseconds. last_synced,
     * the next column, holds getDateTime text written at creation and replaced by
     * updateMobUserLastSync.
     */
    private static final String KEY_Emp_LastSync = "last_sync";
    private static final String KEY_Emp_LAST_SYNCED = "last_synced";
    private static final String KEY_mId = "id";
    private static final String KEY_emp_id = "eid";

    /**
     * The two stock transfer tables have no column constants. Their columns are spelled out in the
     * DDL and filled from same-named JSON keys by InsertStockTransfer and
     * InsertStockTransferDetails.
     */
    private static final String Database_Table_STOCK_TRANSFER = "stock_transfer";
    private static final String Database_Table_STOCK_TRANSFER_DETAILS = "stock_transfer_details";

    /**
     * Status names keyed by the server's status id; getStatusNameById resolves one id to its name.
     */
    private static final String Database_Table_Status = "status";
    private static final String KEY_STATUS_ID = "s_id";
    private static final String KEY_STATUS_NAME = "s_name";

    /**
     * Names offered as who took a sample; getAllTakenBy returns every row as an id/name map.
     */
    private static final String Database_Table_TakenBy = "taken_by";
    private static final String KEY_TAKEN_BY_ID = "t_by_id";
    private static final String KEY_TAKEN_BY_NAME = "t_by_name";

    /**
     * Inner sample records. The update column set to 1 marks the rows that getInnerSample returns.
     */
    private static final String Database_Table_InnerSample = "inner_sample";
    private static final String KEY_INNER_SAMPLE_ID = "inner_sample_id";
    private static final String KEY_INNER_SAMPLE_TICKET_ID = "inner_sample_ticket_id";
    private static final String KEY_INNER_SAMPLE_DATETIME = "inner_sample_datetime";
    private static final String KEY_INNER_SAMPLE_NOTES = "inner_sample_notes";
    private static final String KEY_INNER_SAMPLE_TAKEN_BY = "inner_sample_takenby_id";
    private static final String KEY_INNER_SAMPLE_UPDATE = "inner_sample_update";

    /**
     * Central truck table. The status and the two done flags decide which autocomplete lists and
     * counts a truck falls into, and the update flag marks the rows getTruckRecieved returns.
     */
    private static final String Database_Table_Truck_Recieved = "truck_recieved";
    private static final String KEY_TRUCK_RECIEVED_ID = "truck_rec_id";
    private static final String KEY_TRUCK_RECIEVED_UPDATE = "truck_rec_update";
    private static final String KEY_TRUCK_RECIEVED_TRUCK_NAME = "truck_rec_name";
    private static final String KEY_TRUCK_RECIEVED_STATUS = "truck_rec_status";
    private static final String KEY_TRUCK_RECIEVED_WAREHOUSE = "truck_rec_warehouse";
    private static final String KEY_TRUCK_RECIEVED_LOCATION = "truck_rec_location";
    private static final String KEY_TRUCK_RECIEVED_GALA = "truck_rec_gala";
    private static final String KEY_TRUCK_RECIEVED_COMMENTS = "truck_rec_comments";
    private static final String KEY_TRUCK_RECIEVED_DATETIME = "truck_rec_datetime";
    /**
     * search holds "searchId name" as composed by the two create methods. Autocomplete queries
     * match it with LIKE, and getTruckRecievedId maps the exact text back to the row id.
     */
    private static final String KEY_TRUCK_RECIEVED_SEARCH = "truck_rec_search";
    private static final String KEY_TRUCK_RECIEVED_SEARCH_ID = "truck_rec_search_id";
    private static final String KEY_TRUCK_RECIEVED_BROKEN = "truck_rec_broken";
    private static final String KEY_TRUCK_RECIEVED_MOISTURE = "truck_rec_moisture";
    private static final String KEY_TRUCK_RECIEVED_LOADED_BAGS = "truck_rec_loaded_bags";
    private static final String KEY_TRUCK_RECIEVED_COMMODITY = "truck_rec_commodity";
    private static final String KEY_TRUCK_RECIEVED_BAG_TYPE_ID = "truck_rec_bag_type_id";
    private static final String KEY_TRUCK_RECIEVED_BAG_PACKING_ID = "truck_rec_bag_packing_id";
    private static final String KEY_TRUCK_RECIEVED_FILLING_BAGS = "truck_rec_filling_bags";
    private static final String KEY_TRUCK_RECIEVED_TOTAL_BAGS = "truck_rec_total_bags";
    private static final String KEY_TRUCK_RECIEVED_AMANAT = "truck_rec_amanat";
    private static final String KEY_TRUCK_RECIEVED_HALF_REJECT_COMMENTS = "truck_rec_hr_comments";
    private static final String KEY_TRUCK_RECIEVED_HALF_REJECT_DATETIME = "truck_rec_hr_datetime";
    /**
     * Both done flags default to 0, and every truck autocomplete query requires both to still be
     * 0.
     */
    private static final String KEY_TRUCK_RECIEVED_HALF_REJECT_DONE = "truck_rec_hr_done";
    private static final String KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_COMMENTS = "truck_rec_cu_comments";
    private static final String KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DATETIME = "truck_rec_cu_datetime";
    private static final String KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE = "truck_rec_cu_done";
    /**
     * qc_remarks and truck_condition are truck_recieved columns; onUpgrade also adds them for
     * databases older than versions 3 and 4.
     */
    private static final String KEY_TRUCK_RECIEVED_QC_REMARKS = "qc_remarks";
    private static final String KEY_CONDITION = "truck_condition";
    /**
     * These are column names of the multiple_bag table, not of truck_recieved, even though they
     * sit with the truck constants.
     */
    private static final String KEY_MULTIPLE_BAG_ID = "multiple_bag_id";
    private static final String KEY_MULTIPLE_BAG_TRUCK_ID = "multiple_bag_truck_id";
    private static final String KEY_MULTIPLE_BAG_TYPE = "multiple_bag_type";
    private static final String KEY_MULTIPLE_BAG_PACKING = "multiple_bag_packing";
    private static final String KEY_MULTIPLE_BAG_CONDITION = "multiple_bag_conditon";
    private static final String KEY_MULTIPLE_BAG_TOTAL = "multiple_bag_total";

    /**
     * w_id is also the column the gala table uses to point at its warehouse, so gala queries that
     * filter on KEY_WAREHOUSE_ID pick the galas of one warehouse.
     */
    private static final String Database_Table_Warehouse = "warehouse";
    private static final String KEY_WAREHOUSE_ID = "w_id";
    private static final String KEY_WAREHOUSE_NAME = "w_name";

    private static final String Database_Table_Location = "location";
    private static final String KEY_LOCATION_ID = "l_id";
    private static final String KEY_LOCATION_NAME = "l_name";

    private static final String Database_Table_Gala = "gala";
    private static final String KEY_GALA_ID = "g_id";
    private static final String KEY_GALA_NAME = "g_name";
    /**
     * green, hollow and foriegn_matter are truck_recieved columns, not gala columns. Only
     * createTruckRecievedForGuar writes them, and getAllTruckRecieved reads them.
     */
    private static final String KEY_GREEN = "green";
    private static final String KEY_HOLLOW = "hollow";
    private static final String KEY_FORIEGN_MATTER = "foriegn_matter";


    private static final String Database_Table_BagType = "bag_type";
    private static final String KEY_BAG_TYPE_ID = "bag_type_id";
    private static final String KEY_BAG_TYPE_NAME = "bag_type_name";

    /**
     * Bag packing lookup. multiple_bag stores one row per bag type, packing, condition and total
     * for a truck.
     */
    private static final String Database_Table_BagPacking = "bag_packing";
    private static final String Database_Table_Multiple_Bag = "multiple_bag";
    private static final String KEY_BAG_PACKING_ID = "bag_packing_id";
    private static final String KEY_BAG_PACKING_NAME = "bag_packing_name";

    /**
     * Builds the helper first, because getInstance opens dbWrite and dbRead from dbHelper as soon
     * as this returns. No database is opened here.
     */
    private PosDB(Context context) {
        this.AppContext = context;
        this.semaphore = new Semaphore(1);
        this.dbObj = null;
        dbHelper = new DatabaseHandler(AppContext);
    }

    /**
     * The first call constructs the instance and opens both handles; later calls return the same
     * object and ignore the context passed in. SQLiteOpenHelper runs onCreate or onUpgrade when a
     * database is first opened, so opening for write first means the schema is current before
     * dbRead is opened.
     */
    public static PosDB getInstance(Context context) {
        if (dbInstance == null) {
            dbInstance = new PosDB(context);
            dbWrite = dbHelper.getWritableDatabase();
            dbRead = dbHelper.getReadableDatabase();
            Log.e("DBOpen", dbWrite.isOpen() + " : " + dbRead.isOpen());
        }
        return dbInstance;
    }

    /**
     * Formats the current time as year-month-day hours:minutes:seconds on a 24-hour clock, using
     * the default locale and time zone. The fields run from year down to second, so these strings
     * compare in time order as plain text. A new formatter on each call means no formatter state
     * is shared between calls.
     */
    private static String getDateTime() {

        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        String date_ = date_format.format(date);
        return date_;
    }

    /**
     * Non-static inner helper, so its callbacks can use the outer sql field and the table
     * constants. Opening the database calls onCreate for a file with no schema, and onUpgrade when
     * the stored version is below DB_VERSION.
     */
    private class DatabaseHandler extends SQLiteOpenHelper {
        static final String DB_NAME = "inventory";
        /**
         * Raising this makes existing installs run onUpgrade, with their stored number passed as
         * oldVersion.
         */
        static final int DB_VERSION = 7;

        DatabaseHandler(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Fresh-install schema: builds all fourteen tables, including every column that the
         * upgrade steps add. A new install therefore has the same columns as an upgraded one,
         * though in a different order; all reads look columns up by name. deleteAllRecords repeats
         * these statements and must be kept in step with them.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // fname, lname, email and password are NOT NULL, so a createMobUser call with a null
            // first name, last name or email fails the insert and returns 0.
            sql = "CREATE TABLE "
                    + Database_Table_mUser + " ("
                    + KEY_mId + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_emp_id + " INTEGER NOT NULL, "
                    + KEY_Emp_FName + " TEXT NOT NULL, "
                    + KEY_Emp_LName + " TEXT NOT NULL,"
                    + KEY_Emp_Comp + " TEXT,"
                    + KEY_Emp_Cell + " TEXT,"
                    + KEY_Emp_P1 + " TEXT,"
                    + KEY_Emp_P2 + " TEXT,"
                    + KEY_Emp_Add + " TEXT,"
                    + KEY_Emp_City + " TEXT,"
                    + KEY_Emp_State + " TEXT,"
                    + KEY_Emp_Country + " TEXT,"
                    + KEY_Emp_Zip + " TEXT,"
                    + KEY_Emp_Dashboard_Refresh + " TEXT DEFAULT 0,"
                    + KEY_Emp_Background_Refresh + " TEXT DEFAULT 0,"
                    + KEY_Emp_LastSync + " REAL,"
                    + KEY_Emp_Email + " TEXT NOT NULL,"
                    + KEY_Emp_APP_VERSION + " TEXT,"
                    + KEY_Emp_LAST_SYNCED + " TEXT,"
                    + KEY_Emp_PHOTO + " BLOB,"
                    + KEY_Emp_Password + " TEXT NOT NULL"
                    + ");";
            db.execSQL(sql);

            sql = "CREATE TABLE "
                    + Database_Table_Status + " ("
                    + KEY_STATUS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_STATUS_NAME + " TEXT NOT NULL"
                    + ");";
            db.execSQL(sql);

            sql = "CREATE TABLE "
                    + Database_Table_TakenBy + " ("
                    + KEY_TAKEN_BY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_TAKEN_BY_NAME + " TEXT NOT NULL"
                    + ");";
            db.execSQL(sql);

            // The settings table alone uses IF NOT EXISTS here. onUpgrade runs the same statement,
            // so both paths produce the same settings schema.
            sql = "CREATE TABLE IF NOT EXISTS "
                    + DATABASE_TABLE_APP_SETTINGS + " ("
                    + KEY_APP_SETTINGS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_APP_SETTINGS_KEY + " TEXT , "
                    + KEY_APP_SETTINGS_VALUE + " INTEGER DEFAULT 0" + ");";

            db.execSQL(sql);

            sql = "CREATE TABLE "
                    + Database_Table_InnerSample + " ("
                    + KEY_INNER_SAMPLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_INNER_SAMPLE_TICKET_ID + " INTEGER, "
                    + KEY_INNER_SAMPLE_DATETIME + " TEXT, "
                    + KEY_INNER_SAMPLE_NOTES + " TEXT, "
                    + KEY_INNER_SAMPLE_TAKEN_BY + " INTEGER, "
                    + KEY_INNER_SAMPLE_UPDATE + " INTEGER DEFAULT 0"
                    + ");";
            db.execSQL(sql);
            // The update flag and both done flags default to 0. A truck inserted by the create
            // methods therefore starts inside the "not done" filters and outside getTruckRecieved
            // until an update method sets the flag.
            sql = "CREATE TABLE "
                    + Database_Table_Truck_Recieved + " ("
                    + KEY_TRUCK_RECIEVED_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_TRUCK_RECIEVED_TRUCK_NAME + " TEXT, "
                    + KEY_TRUCK_RECIEVED_STATUS + " INTEGER, "
                    + KEY_TRUCK_RECIEVED_WAREHOUSE + " INTEGER, "
                    + KEY_TRUCK_RECIEVED_LOCATION + " INTEGER, "
                    + KEY_TRUCK_RECIEVED_GALA + " INTEGER, "
                    + KEY_TRUCK_RECIEVED_COMMENTS + " TEXT, "
                    + KEY_TRUCK_RECIEVED_DATETIME + " TEXT, "
                    + KEY_TRUCK_RECIEVED_SEARCH + " TEXT, "
                    + KEY_TRUCK_RECIEVED_SEARCH_ID + " TEXT, "
                    + KEY_TRUCK_RECIEVED_BROKEN + " TEXT, "
                    + KEY_TRUCK_RECIEVED_MOISTURE + " TEXT, "
                    + KEY_TRUCK_RECIEVED_LOADED_BAGS + " TEXT, "
                    + KEY_TRUCK_RECIEVED_COMMODITY + " TEXT, "
                    + KEY_TRUCK_RECIEVED_BAG_TYPE_ID + " INTEGER, "
                    + KEY_TRUCK_RECIEVED_BAG_PACKING_ID + " INTEGER, "
                    + KEY_TRUCK_RECIEVED_FILLING_BAGS + " TEXT, "
                    + KEY_TRUCK_RECIEVED_TOTAL_BAGS + " TEXT, "
                    + KEY_TRUCK_RECIEVED_AMANAT + " TEXT, "
                    + KEY_TRUCK_RECIEVED_HALF_REJECT_COMMENTS + " TEXT, "
                    + KEY_TRUCK_RECIEVED_HALF_REJECT_DATETIME + " TEXT, "
                    + KEY_TRUCK_RECIEVED_HALF_REJECT_DONE + " INTEGER DEFAULT 0, "
                    + KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_COMMENTS + " TEXT, "
                    + KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DATETIME + " TEXT, "
                    + KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE + " INTEGER DEFAULT 0, "
                    + KEY_TRUCK_RECIEVED_QC_REMARKS + " TEXT, "
                    + KEY_TRUCK_RECIEVED_UPDATE + " INTEGER DEFAULT 0,"
                    + KEY_GREEN + " TEXT, "
                    + KEY_HOLLOW + " TEXT, "
                    + KEY_FORIEGN_MATTER + " TEXT, "
                    + KEY_CONDITION + " INTEGER DEFAULT 0"
                    + ");";
            db.execSQL(sql);

            sql = "CREATE TABLE "
                    + Database_Table_Warehouse + " ("
                    + KEY_WAREHOUSE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_WAREHOUSE_NAME + " TEXT "
                    + ");";
            db.execSQL(sql);
            sql = "CREATE TABLE "
                    + Database_Table_Location + " ("
                    + KEY_LOCATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_LOCATION_NAME + " TEXT "
                    + ");";
            db.execSQL(sql);
            // Each gala row carries the w_id of its warehouse, the key used by the by-warehouse
            // gala queries and getgalaLocationDropDown.
            sql = "CREATE TABLE "
                    + Database_Table_Gala + " ("
                    + KEY_GALA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_GALA_NAME + " TEXT,"
                    + KEY_WAREHOUSE_ID + " INTEGER "
                    + ");";
            db.execSQL(sql);
            
            // The stock transfer table has no primary key or constraints, and every column except
            // id is TEXT. InsertStockTransfer writes JSON values by key name, so the JSON keys
            // must match these backtick-quoted names. Inserting the same JSON twice stores two
            // rows.
            sql = "CREATE TABLE `"
                    + Database_Table_STOCK_TRANSFER + "` (\n" +
                    "  `id` INTEGER,\n" +
                    "  `datetime` TEXT,\n" +
                    "  `commodity` TEXT,\n" +
                    "  `from_warehouse` TEXT,\n" +
                    "  `from_galaa` TEXT,\n" +
                    "  `to_warehouse` TEXT,\n" +
                    "  `to_galaa` TEXT,\n" +
                    "  `qty` TEXT,\n" +
                    "  `memo` TEXT,\n" +
                    "  `creation_time` TEXT,\n" +
                    "  `created_by` TEXT\n" +
                    ") ";
            db.execSQL(sql);
            
            sql = "CREATE TABLE "
                    + Database_Table_BagType + " ("
                    + KEY_BAG_TYPE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_BAG_TYPE_NAME + " TEXT NOT NULL"
                    + ");";
            db.execSQL(sql);
            
            // Detail lines follow the same pattern: transfer_id is plain text with no foreign key,
            // so nothing ties a detail row to a transfer row.
            sql = "CREATE TABLE `"
                    + Database_Table_STOCK_TRANSFER_DETAILS + "` (\n" +
                    "  `id` INTEGER,\n" +
                    "  `transfer_id` TEXT,\n" +
                    "  `truck_no` TEXT,\n" +
                    "  `no_of_bags` TEXT,\n" +
                    "  `packing` TEXT,\n" +
                    "  `bag_type` TEXT,\n" +
                    "  `bulk` TEXT,\n" +
                    "  `first_weight` TEXT,\n" +
                    "  `first_weight_time` TEXT,\n" +
                    "  `first_weight_by` TEXT,\n" +
                    "  `second_weight` TEXT,\n" +
                    "  `second_weight_time` TEXT,\n" +
                    "  `second_weight_by` TEXT,\n" +
                    "  `driver_name` TEXT,\n" +
                    "  `driver_no` TEXT,\n" +
                    "  `creation_time` TEXT,\n" +
                    "  `created_by` TEXT\n" +
                    ") ";
            db.execSQL(sql);
            
            sql = "CREATE TABLE "
                    + Database_Table_BagPacking + " ("
                    + KEY_BAG_PACKING_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_BAG_PACKING_NAME + " TEXT NOT NULL"
                    + ");";
            db.execSQL(sql);

            // Bag rows get their own autoincrement id; createMultipleBagItem never supplies one,
            // so several rows per truck are allowed.
            sql = "CREATE TABLE "
                    + Database_Table_Multiple_Bag + " ("
                    + KEY_MULTIPLE_BAG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_MULTIPLE_BAG_TRUCK_ID + " INTEGER, "
                    + KEY_MULTIPLE_BAG_TYPE + " INTEGER, "
                    + KEY_MULTIPLE_BAG_PACKING + " INTEGER, "
                    + KEY_MULTIPLE_BAG_CONDITION + " INTEGER, "
                    + KEY_MULTIPLE_BAG_TOTAL + " INTEGER"
                    + ");";
            db.execSQL(sql);
        }

        /**
         * Each block runs for every old version below the one it brings, so an upgrade across
         * several versions runs every step. A new version needs its own block here, plus the same
         * change in onCreate and deleteAllRecords.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The blocks run newest first, and each one touches a different table or column, so
            // their order does not change the result. Upgrading from version 2 runs all five
            // blocks, and upgrading from version 5 runs only the first two.
            if (oldVersion < 7) {
                sql = "CREATE TABLE IF NOT EXISTS "
                        + DATABASE_TABLE_APP_SETTINGS + " ("
                        + KEY_APP_SETTINGS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + KEY_APP_SETTINGS_KEY + " TEXT , "
                        + KEY_APP_SETTINGS_VALUE + " INTEGER DEFAULT 0" + ");";
                db.execSQL(sql);
            }

            // Adds the three quality columns that createTruckRecievedForGuar writes; on a database
            // older than 6, that insert would otherwise name columns that do not exist.
            if (oldVersion < 6) {
                sql = "ALTER TABLE " + Database_Table_Truck_Recieved
                        + " ADD COLUMN " + KEY_GREEN + " TEXT ";
                db.execSQL(sql);
                sql = "ALTER TABLE " + Database_Table_Truck_Recieved
                        + " ADD COLUMN " + KEY_HOLLOW + " TEXT ";
                db.execSQL(sql);
                sql = "ALTER TABLE " + Database_Table_Truck_Recieved
                        + " ADD COLUMN " + KEY_FORIEGN_MATTER + " TEXT ";
                db.execSQL(sql);
            }

            // Creates the bag-row table that createMultipleBagItem and getAllMultipleBagItem need,
            // for databases older than version 5.
            if (oldVersion < 5) {
                sql = "CREATE TABLE "
                        + Database_Table_Multiple_Bag + " ("
                        + KEY_MULTIPLE_BAG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + KEY_MULTIPLE_BAG_TRUCK_ID + " INTEGER, "
                        + KEY_MULTIPLE_BAG_TYPE + " INTEGER, "
                        + KEY_MULTIPLE_BAG_PACKING + " INTEGER, "
                        + KEY_MULTIPLE_BAG_CONDITION + " INTEGER, "
                        + KEY_MULTIPLE_BAG_TOTAL + " INTEGER"
                        + ");";


                db.execSQL(sql);
            }
            // Because of the DEFAULT 0, SQLite gives existing truck rows a condition of 0 instead
            // of NULL when the column is added.
            if (oldVersion < 4) {
                sql = "ALTER TABLE " + Database_Table_Truck_Recieved
                        + " ADD COLUMN " + KEY_CONDITION + " INTEGER DEFAULT 0" + ";";
                Log.e("OnUpgrade", sql);
                db.execSQL(sql);
            }

            // Existing truck rows get NULL qc_remarks; only rows written later carry remarks.
            if (oldVersion < 3) {
                sql = "ALTER TABLE " + Database_Table_Truck_Recieved
                        + " ADD COLUMN " + KEY_TRUCK_RECIEVED_QC_REMARKS + " TEXT;";
                Log.e("OnUpgrade", sql);
                db.execSQL(sql);
            }
        }
    }

    /**
     * On the first call, while dbObj is null, takes the permit, builds a new helper into the
     * static dbHelper and caches a writable connection in dbObj. Later calls return the cached
     * dbObj without touching the semaphore.
     */
    private SQLiteDatabase getDbForwrite() throws Exception {
        if (dbObj == null) {
            semaphore.acquire();
            dbHelper = new DatabaseHandler(AppContext);
            dbObj = dbHelper.getWritableDatabase();
        }
        return dbObj;
    }

    /**
     * Always takes the permit first and blocks while another caller holds it. It then replaces
     * dbHelper with a new helper and returns a fresh writable connection, also stored in dbObj.
     * Every successful call must be matched by one closeDb call, as the gala search does in its
     * finally block.
     */
    private SQLiteDatabase getDbForRead() throws Exception {
        semaphore.acquire();
        dbHelper = new DatabaseHandler(AppContext);
        dbObj = dbHelper.getWritableDatabase();
        return dbObj;
    }

    /**
     * Closes dbObj when it is set and releases one permit either way. Semaphore.release adds a
     * permit even when none was taken, so calling this without a prior acquire would let two
     * callers in at once.
     */
    private void closeDb() {
        if (dbObj != null) {
            dbObj.close();
        }
        semaphore.release();
    }

    // For User
    public long createMobUser(int eid, String fname, String lname, String company_name,
                              String cell, String phone, String alt_phone, String address,
                              String city, String state, String country, String zip_code, String email) {
        // Inserts the user row with last_sync as epoch milliseconds from getCurrentTime and
        // last_synced as getDateTime text; both refresh columns keep their DEFAULT 0. Returns the
        // new row id, or 0 when the insert fails or throws.
        long result = 0;
        try {
            SQLiteDatabase db = dbWrite;
            // Reopens through the helper when the shared handle has been closed; no other method
            // in this class makes that check.
            if (!db.isOpen()) {
                db = dbHelper.getWritableDatabase();
            }
            ContentValues init = new ContentValues();
            init.put(KEY_emp_id, eid);
            init.put(KEY_Emp_FName, fname);
            init.put(KEY_Emp_LName, lname);
            init.put(KEY_Emp_Comp, company_name);
            init.put(KEY_Emp_Password, "admin");
            init.put(KEY_Emp_Cell, cell);
            init.put(KEY_Emp_P1, phone);
            init.put(KEY_Emp_P2, alt_phone);
            init.put(KEY_Emp_Add, address);
            init.put(KEY_Emp_City, city);
            init.put(KEY_Emp_State, state);
            init.put(KEY_Emp_Country, country);
            init.put(KEY_Emp_Zip, zip_code);
            init.put(KEY_Emp_LastSync, getCurrentTime());
            init.put(KEY_Emp_Email, email);
            init.put(KEY_Emp_LAST_SYNCED, getDateTime());

            // SQLiteDatabase.insert catches SQL errors and returns -1, for example on a NOT NULL
            // violation. The check below maps -1 to 0.
            result = db.insert(Database_Table_mUser, null, init);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result > 0) {
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Selects eid from every user row, with no WHERE clause. The loop overwrites result for each
     * row, so the last row returned wins and an empty table gives "". The other single-column user
     * getters below follow this same walk.
     */
    public String getMobUserId() {
        String result = "";
        try {
            String sql = "SELECT " + KEY_emp_id + " FROM " + Database_Table_mUser;
            Cursor c = dbRead.rawQuery(sql, null);
            // getString on the INTEGER eid column returns its text form, so a stored 42 comes back
            // as "42".
            int index = c.getColumnIndex(KEY_emp_id);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads column 0, which is the only column the query selects and so the same column the
     * looked-up index would name.
     */
    public String getMobUserFirstName() {
        String result = "";
        try {
            String sql = "SELECT " + KEY_Emp_FName + " FROM " + Database_Table_mUser;
            Cursor c = dbRead.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_Emp_FName);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(0);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Starts from a zero-length array, so with no user row the caller gets an empty array rather
     * than null. The photo itself is written only by updateMobPhoto.
     */
    public byte[] getMobUserPhoto() {
        byte[] result = new byte[0];
        try {
            String sql = "SELECT " + KEY_Emp_PHOTO + " FROM " + Database_Table_mUser;
            Cursor c = dbRead.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_Emp_PHOTO);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getBlob(0);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * lname is NOT NULL, so any stored user row has a value here; with no row the result is "".
     */
    public String getMobUserLastName() {
        String result = "";
        try {
            String sql = "SELECT " + KEY_Emp_LName + " FROM " + Database_Table_mUser;
            Cursor c = dbRead.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_Emp_LName);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * company_name is written by createMobUser and can later be replaced by updateMobUserCompany.
     */
    public String getMobUserCompany() {
        String result = "";
        try {
            String sql = "SELECT " + KEY_Emp_Comp + " FROM " + Database_Table_mUser;
            Cursor c = dbRead.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_Emp_Comp);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * email_add is NOT NULL and is set only when the row is created.
     */
    public String getMobUserEmail() {
        String result = "";
        try {
            String sql = "SELECT " + KEY_Emp_Email + " FROM " + Database_Table_mUser;
            Cursor c = dbRead.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_Emp_Email);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads through a local copy of dbRead, which is the same shared handle the other getters use.
     */
    public String getMobUserCell() {
        String result = "";
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT " + KEY_Emp_Cell + " FROM " + Database_Table_mUser;
            Cursor c = db.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_Emp_Cell);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * phone is set only by createMobUser; no method in this class updates it.
     */
    public String getMobUserPhone1() {
        String result = "";
        try {
            String sql = "SELECT " + KEY_Emp_P1 + " FROM " + Database_Table_mUser;
            Cursor c = dbRead.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_Emp_P1);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * alt_phone is set only by createMobUser.
     */
    public String getMobUserPhone2() {
        String result = "";
        try {
            String sql = "SELECT " + KEY_Emp_P2 + " FROM " + Database_Table_mUser;
            Cursor c = dbRead.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_Emp_P2);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * address is set only by createMobUser.
     */
    public String getMobUserAdd() {
        String result = "";
        try {
            String sql = "SELECT " + KEY_Emp_Add + " FROM " + Database_Table_mUser;
            Cursor c = dbRead.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_Emp_Add);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * city is set only by createMobUser.
     */
    public String getMobUserCity() {
        String result = "";
        try {
            String sql = "SELECT " + KEY_Emp_City + " FROM " + Database_Table_mUser;
            Cursor c = dbRead.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_Emp_City);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * state is set only by createMobUser.
     */
    public String getMobUserState() {
        String result = "";
        try {
            String sql = "SELECT " + KEY_Emp_State + " FROM " + Database_Table_mUser;
            Cursor c = dbRead.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_Emp_State);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * country is set only by createMobUser.
     */
    public String getMobUserCountry() {
        String result = "";
        try {
            String sql = "SELECT " + KEY_Emp_Country + " FROM " + Database_Table_mUser;
            Cursor c = dbRead.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_Emp_Country);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * zip_code is stored as TEXT, so values keep any leading zeros they were given.
     */
    public String getMobUserZipCode() {
        String result = "";
        try {
            String sql = "SELECT " + KEY_Emp_Zip + " FROM " + Database_Table_mUser;
            Cursor c = dbRead.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_Emp_Zip);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the last_synced text, first written in getDateTime format and later whatever
     * updateMobUserLastSync stores. The millisecond last_sync column is never returned by any
     * method.
     */
    public String getMobUserLastSync() {
        String result = "";
        try {
            String sql = "SELECT " + KEY_Emp_LAST_SYNCED + " FROM " + Database_Table_mUser;
            Cursor c = dbRead.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_Emp_LAST_SYNCED);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "0" from the column default until updateMobDashboardRefresh stores another value for
     * this employee.
     */
    public String getMobDashboardRefreshTime() {
        String result = "";

        try {
            String sql = "SELECT " + KEY_Emp_Dashboard_Refresh + " FROM " + Database_Table_mUser;
            Cursor c = dbRead.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_Emp_Dashboard_Refresh);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "0" from the column default until updateMobBackgroundRefresh stores a value.
     */
    public String getMobBackgroundRefreshTime() {
        String result = "";

        try {
            String sql = "SELECT " + KEY_Emp_Background_Refresh + " FROM " + Database_Table_mUser;
            Cursor c = dbRead.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_Emp_Background_Refresh);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The photo is bound as a blob parameter, and the id is concatenated as an int: id 17 gives
     * "... where eid=17". execSQL returns no row count, so an id that matches no row changes
     * nothing and reports nothing.
     */
    public void updateMobPhoto(int id, byte[] photo) {
        try {
            String query = "Update " + Database_Table_mUser + " set " + KEY_Emp_PHOTO + " = ? where " + KEY_emp_id + "=" + id;
            Log.d("query", query);
            dbWrite.execSQL(query, new Object[]{photo});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * parseInt runs before the try block, so a non-numeric or null empId such as "12a" throws
     * NumberFormatException to the caller. The same holds for the refresh and company updates
     * below.
     */
    public void updateMobUserLastSync(String empId, String lastSync) {
        int id = Integer.parseInt(empId);
        try {
            String query = "Update " + Database_Table_mUser + " set " + KEY_Emp_LAST_SYNCED + " = ? where " + KEY_emp_id + "=" + id;
            Log.d("query", query);
            dbWrite.execSQL(query, new Object[]{lastSync});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The finally block only logs the handle state; the shared handle stays open for the other
     * methods.
     */
    public void updateMobDashboardRefresh(String empId, String dash_refresh) {
        int id = Integer.parseInt(empId);
        SQLiteDatabase db = null;
        try {
            db = dbWrite;
            Log.e("DBOpenOrClose", String.valueOf(db.isOpen()));

            String query = "Update " + Database_Table_mUser + " set " + KEY_Emp_Dashboard_Refresh + " = ? where " + KEY_emp_id + "=" + id;
            Log.d("query", query);
            db.execSQL(query, new Object[]{dash_refresh});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                Log.e("DBOpenOrClose", String.valueOf(dbWrite.isOpen()));
                Log.e("DBOpenOrClose", String.valueOf(dbWrite.isOpen()));
            }
        }
    }

    /**
     * Same shape as the dashboard update, but for the background_refresh column.
     */
    public void updateMobBackgroundRefresh(String empId, String backgroundRefresh) {
        int id = Integer.parseInt(empId);
        try {
            Log.e("DBOpenOrClose", String.valueOf(dbWrite.isOpen()));
            String query = "Update " + Database_Table_mUser + " set " + KEY_Emp_Background_Refresh + " = ? where " + KEY_emp_id + "=" + id;
            Log.d("query", query);
            dbWrite.execSQL(query, new Object[]{backgroundRefresh});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces company_name for the given eid, so getMobUserCompany then returns the new text.
     */
    public void updateMobUserCompany(String empId, String comp_name) {
        int id = Integer.parseInt(empId);
        try {
            String query = "Update " + Database_Table_mUser + " set " + KEY_Emp_Comp + " = ? where " + KEY_emp_id + "=" + id;
            Log.d("query", query);
            dbWrite.execSQL(query, new Object[]{comp_name});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes every user row; the user getters then return "" (or an empty photo array) until
     * createMobUser runs again.
     */
    public void deleteMobUser() {
        try {
            String query = "DELETE FROM " + Database_Table_mUser;
            Log.d("query", query);
            dbWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region APP Setting
    public long createAppSetting(int settingId, String key, int value) {
        // Inserts with the caller's id. Because that id is the INTEGER PRIMARY KEY, the returned
        // row id equals it: (5, "k", 1) returns 5. A repeated id breaks the key, insert returns
        // -1, and this returns 0. An id of 0 also returns 0, so 0 alone does not prove a failure.
        long result = 0;
        try {
            SQLiteDatabase db = dbWrite;
            ContentValues init = new ContentValues();
            init.put(KEY_APP_SETTINGS_ID, settingId);
            init.put(KEY_APP_SETTINGS_KEY, key);
            init.put(KEY_APP_SETTINGS_VALUE, value);
            result = db.insert(DATABASE_TABLE_APP_SETTINGS, null, init);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result > 0 ? result : 0;
    }

    /**
     * Takes the first row whose key text matches the bound argument. A missing key gives 0, the
     * same as a stored 0, so callers cannot tell the two apart.
     */
    public int getAppSettingsValueByKey(String key) {
        int result = 0;
        try {
            String table = DATABASE_TABLE_APP_SETTINGS;
            String[] columns = new String[]{KEY_APP_SETTINGS_VALUE};
            String selection = KEY_APP_SETTINGS_KEY + " = ?";
            Cursor c = dbRead.query(table, columns, selection, new String[]{key}, null, null, null);
            if (c.moveToFirst()) {
                result = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * After this runs, getAppSettingsValueByKey returns 0 for every key until settings are
     * inserted again.
     */
    public void deleteAppSettings() {
        try {
            String query = "DELETE FROM " + DATABASE_TABLE_APP_SETTINGS;
            Log.d("query", query);
            dbWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion APP Settings
    //region Status
    public long createStatus(int statusId, String status) {
        // Same id-preserving insert as createAppSetting: createStatus(3, name) returns 3, and a
        // repeated id returns 0.
        long result = 0;
        try {
            SQLiteDatabase db = dbWrite;
            ContentValues init = new ContentValues();
            init.put(KEY_STATUS_ID, statusId);
            init.put(KEY_STATUS_NAME, status);
            result = db.insert(Database_Table_Status, null, init);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result > 0) {
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Empties the status table; getStatusNameById then returns "" for every id.
     */
    public void deleteStatus() {
        try {
            String query = "DELETE FROM " + Database_Table_Status;
            Log.d("query", query);
            dbWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is parsed outside the try block, so non-numeric input throws to the caller. "3"
     * builds "... WHERE s_id = 3", and an unknown id returns "".
     */
    public String getStatusNameById(String statusId) {
        String result = "";
        int id = Integer.parseInt(statusId);
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT " + KEY_STATUS_NAME + " FROM " + Database_Table_Status + " WHERE " + KEY_STATUS_ID + " = " + id;
            Cursor c = db.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_STATUS_NAME);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //endregion Status
    //region TakenBy
    public long createTakenBy(int takenById, String takenby) {
        // Inserts with the server id, which becomes the row id; a repeated id makes the insert
        // fail and this returns 0.
        long result = 0;
        try {
            SQLiteDatabase db = dbWrite;
            ContentValues init = new ContentValues();
            init.put(KEY_TAKEN_BY_ID, takenById);
            init.put(KEY_TAKEN_BY_NAME, takenby);
            result = db.insert(Database_Table_TakenBy, null, init);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result > 0) {
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Each row becomes a map with "id" (the integer as text) and "name". There is no ORDER BY, so
     * the order is whatever SQLite returns, and an empty table gives an empty list.
     */
    public ArrayList<HashMap<String, String>> getAllTakenBy() {
        ArrayList<HashMap<String, String>> array = new ArrayList<>();
        HashMap<String, String> map;
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT * FROM " + Database_Table_TakenBy;
            Cursor c = db.rawQuery(sql, null);
            int index_id = c.getColumnIndex(KEY_TAKEN_BY_ID);
            int index_name = c.getColumnIndex(KEY_TAKEN_BY_NAME);

            if (c.moveToFirst()) {
                do {
                    map = new HashMap<>();
                    map.put("id", String.valueOf(c.getInt(index_id)));
                    map.put("name", c.getString(index_name));
                    array.add(map);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Empties the taken-by list, so getAllTakenBy then returns an empty list.
     */
    public void deleteTakenBy() {
        try {
            String query = "DELETE FROM " + Database_Table_TakenBy;
            Log.d("query", query);
            dbWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion TakenBy
    //region Inner Sample
    public long createInnerSample(int id, int ticketId, String dateTime, String notes, int takenby, int update) {
        // Stores the caller's id, ticket id and update flag. Only rows inserted with update 1 are
        // returned by getInnerSample.
        long result = 0;
        try {
            SQLiteDatabase db = dbRead;
            ContentValues init = new ContentValues();
            init.put(KEY_INNER_SAMPLE_ID, id);
            init.put(KEY_INNER_SAMPLE_TICKET_ID, ticketId);
            init.put(KEY_INNER_SAMPLE_DATETIME, dateTime);
            init.put(KEY_INNER_SAMPLE_NOTES, notes);
            init.put(KEY_INNER_SAMPLE_TAKEN_BY, takenby);
            init.put(KEY_INNER_SAMPLE_UPDATE, update);
            result = db.insert(Database_Table_InnerSample, null, init);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result > 0) {
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Returns only rows whose update flag is 1, each as a map with "is_"-prefixed keys. Integer
     * columns come back as text, and NULL notes or dates stay null in the map.
     */
    public ArrayList<HashMap<String, String>> getInnerSample() {
        ArrayList<HashMap<String, String>> array = new ArrayList<>();
        HashMap<String, String> map;
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT * FROM " + Database_Table_InnerSample + " WHERE "
                    + KEY_INNER_SAMPLE_UPDATE + " = 1";
            Cursor c = db.rawQuery(sql, null);
            int index_id = c.getColumnIndex(KEY_INNER_SAMPLE_ID);
            int index_ti_id = c.getColumnIndex(KEY_INNER_SAMPLE_TICKET_ID);
            int index_notes = c.getColumnIndex(KEY_INNER_SAMPLE_NOTES);
            int index_takenby = c.getColumnIndex(KEY_INNER_SAMPLE_TAKEN_BY);
            int index_date = c.getColumnIndex(KEY_INNER_SAMPLE_DATETIME);
            if (c.moveToFirst()) {
                do {
                    map = new HashMap<>();
                    map.put("is_id", c.getString(index_id));
                    map.put("is_ticket_id", c.getString(index_ti_id));
                    map.put("is_notes", c.getString(index_notes));
                    map.put("is_datetime", c.getString(index_date));
                    map.put("is_taken_by", c.getString(index_takenby));
                    array.add(map);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * With inner sample ids 3 and 9 this returns 9. On an empty table, MAX yields one row holding
     * NULL, which getInt reads as 0.
     */
    public int getMaxIdFromInnerSample() {
        int result = 0;
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT MAX(" + KEY_INNER_SAMPLE_ID + ") FROM " + Database_Table_InnerSample;
            Cursor c = db.rawQuery(sql, null);
            if (c.moveToFirst()) {
                result = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Empties the inner sample table, so getMaxIdFromInnerSample then returns 0.
     */
    public void deleteInnerSample() {
        try {
            String query = "DELETE FROM " + Database_Table_InnerSample;
            Log.d("query", query);
            dbWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists trucks for the inner-sample search: the search text must contain the constraint, both
     * done flags must be 0, and the status must be 1. Once updateTruckRecievedInnerSample sets
     * status 2, a truck drops out of this list.
     */
    public List<MyObject> GetTruckRecievedAutoCompleteData4InnerSample(CharSequence constraint) {
        List<MyObject> result = new ArrayList<>();
        MyObject obj;
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT tr." + KEY_TRUCK_RECIEVED_SEARCH + " as srch, tr." + KEY_TRUCK_RECIEVED_HALF_REJECT_DONE + " as hren, tr." + KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE + " as cuen, tr." + KEY_TRUCK_RECIEVED_STATUS + " as status FROM "
                    + Database_Table_Truck_Recieved + " tr "
                    + " WHERE tr." + KEY_TRUCK_RECIEVED_SEARCH + " LIKE ?";

            sql += "  AND (tr." + KEY_TRUCK_RECIEVED_HALF_REJECT_DONE + " = 0";
            sql += "  AND tr." + KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE + " = 0 )";
            sql += "  AND (tr." + KEY_TRUCK_RECIEVED_STATUS + " = 1)";

            Log.e("InnerSampleQuery", sql + ";");

            // The constraint is wrapped as a bound LIKE pattern: "AB" becomes "%AB%", which
            // matches "45 AB123". SQLite LIKE ignores ASCII case by default. A null constraint
            // concatenates to "%null%".
            Cursor c = db.rawQuery(sql, new String[]{"%" + constraint + "%"});
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String search = c.getString(c.getColumnIndex("srch"));
                obj = new MyObject(search);
                result.add(obj);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Lists trucks with status 3 or 4 whose done flags are both 0. updateTruckRecievedHalfReject
     * sets status 4 and hr_done to its done argument: a truck saved with done 0 stays in this
     * list, and one saved with done 1 leaves it.
     */
    public List<MyObject> GetTruckRecievedAutoCompleteData4HalfReject(CharSequence constraint) {
        List<MyObject> result = new ArrayList<>();
        MyObject obj;
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT tr." + KEY_TRUCK_RECIEVED_SEARCH + " as srch, tr." + KEY_TRUCK_RECIEVED_HALF_REJECT_DONE + " as hren, tr." + KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE + " as cuen, tr." + KEY_TRUCK_RECIEVED_STATUS + " as status FROM "
                    + Database_Table_Truck_Recieved + " tr "
                    + " WHERE tr." + KEY_TRUCK_RECIEVED_SEARCH + " LIKE ?";
            sql += "  AND (tr." + KEY_TRUCK_RECIEVED_HALF_REJECT_DONE + " = 0";
            sql += "  AND tr." + KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE + " = 0 )";
            // The parentheses around the OR are needed because AND binds tighter than OR. Without
            // them, every status 4 row would match whatever its search text or done flags.
            sql += "  AND (tr." + KEY_TRUCK_RECIEVED_STATUS + " = 3";
            sql += "  OR tr." + KEY_TRUCK_RECIEVED_STATUS + " = 4 )";


            Log.e("HalfRejectQuery", sql + ";");

            Cursor c = db.rawQuery(sql, new String[]{"%" + constraint + "%"});
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String search = c.getString(c.getColumnIndex("srch"));
                obj = new MyObject(search);
                result.add(obj);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes no search constraint and returns plain strings: every status 1 truck with both done
     * flags at 0. Saving updateTruckRecievedConfirmUnloading with done 1 removes a truck from this
     * list.
     */
    public List<String> GetTruckRecievedAutoCompleteData4ConfirmUnloading() {
        List<String> result = new ArrayList<>();
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT " + KEY_TRUCK_RECIEVED_SEARCH + " as srch, " + KEY_TRUCK_RECIEVED_HALF_REJECT_DONE + " as hren, " + KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE + " as cuen, " + KEY_TRUCK_RECIEVED_STATUS + " as status FROM "
                    + Database_Table_Truck_Recieved;

            sql += " where  " + KEY_TRUCK_RECIEVED_HALF_REJECT_DONE + " = 0";
            sql += "  AND  " + KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE + " = 0  ";
            sql += "  AND  " + KEY_TRUCK_RECIEVED_STATUS + " = 1";

            Log.e("UnloadingQuery", sql + ";");

            Cursor c = db.rawQuery(sql, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String search = c.getString(c.getColumnIndex("srch"));
                result.add(search);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //endregion Inner Sample
    //region Truck/Truck Recieved
    public long createTruckRecieved(int tr_id, String name, int status, int wr_id, int gala_id, int loc_id
            , String comments, String date, String sId, String broken, String moisture, String loaded_bags
            , String commodity, String qc_remarks) {
        // Inserts a truck under its server id and composes the search text as sId + " " + name:
        // sId "45" and name "AB123" give "45 AB123", and a null sId gives "null AB123". The done
        // and update flags take their default of 0.
        long result = 0;
        try {
            SQLiteDatabase db = dbWrite;
            ContentValues init = new ContentValues();
            init.put(KEY_TRUCK_RECIEVED_ID, tr_id);
            init.put(KEY_TRUCK_RECIEVED_TRUCK_NAME, name);
            init.put(KEY_TRUCK_RECIEVED_STATUS, status);
            init.put(KEY_TRUCK_RECIEVED_WAREHOUSE, wr_id);
            init.put(KEY_TRUCK_RECIEVED_GALA, gala_id);
            init.put(KEY_TRUCK_RECIEVED_LOCATION, loc_id);
            init.put(KEY_TRUCK_RECIEVED_COMMENTS, comments);
            init.put(KEY_TRUCK_RECIEVED_DATETIME, date);
            init.put(KEY_TRUCK_RECIEVED_SEARCH_ID, sId);
            init.put(KEY_TRUCK_RECIEVED_BROKEN, broken);
            init.put(KEY_TRUCK_RECIEVED_MOISTURE, moisture);
            init.put(KEY_TRUCK_RECIEVED_LOADED_BAGS, loaded_bags);
            init.put(KEY_TRUCK_RECIEVED_COMMODITY, commodity);
            init.put(KEY_TRUCK_RECIEVED_QC_REMARKS, qc_remarks);
            String s = sId + " " + name;
            init.put(KEY_TRUCK_RECIEVED_SEARCH, s);
            result = db.insert(Database_Table_Truck_Recieved, null, init);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result > 0) {
            return result;
        } else {
            return 0;
        }
    }

    public long createTruckRecievedForGuar(int tr_id, String name, int status, int wr_id, int gala_id, int loc_id
            , String comments, String date, String sId, String broken, String moisture, String loaded_bags
            , String commodity, String qc_remarks, String green, String hollow, String foriegn_matter) {
        // Same insert as createTruckRecieved plus the three quality columns. Those columns exist
        // only on a fresh install or after the version 6 upgrade step.
        long result = 0;
        try {
            SQLiteDatabase db = dbWrite;
            ContentValues init = new ContentValues();
            init.put(KEY_TRUCK_RECIEVED_ID, tr_id);
            init.put(KEY_TRUCK_RECIEVED_TRUCK_NAME, name);
            init.put(KEY_TRUCK_RECIEVED_STATUS, status);
            init.put(KEY_TRUCK_RECIEVED_WAREHOUSE, wr_id);
            init.put(KEY_TRUCK_RECIEVED_GALA, gala_id);
            init.put(KEY_TRUCK_RECIEVED_LOCATION, loc_id);
            init.put(KEY_TRUCK_RECIEVED_COMMENTS, comments);
            init.put(KEY_TRUCK_RECIEVED_DATETIME, date);
            init.put(KEY_TRUCK_RECIEVED_SEARCH_ID, sId);
            init.put(KEY_TRUCK_RECIEVED_BROKEN, broken);
            init.put(KEY_TRUCK_RECIEVED_MOISTURE, moisture);
            init.put(KEY_TRUCK_RECIEVED_LOADED_BAGS, loaded_bags);
            init.put(KEY_TRUCK_RECIEVED_COMMODITY, commodity);
            init.put(KEY_TRUCK_RECIEVED_QC_REMARKS, qc_remarks);
            String s = sId + " " + name;
            init.put(KEY_TRUCK_RECIEVED_SEARCH, s);
            init.put(KEY_GREEN, green);
            init.put(KEY_HOLLOW, hollow);
            init.put(KEY_FORIEGN_MATTER, foriegn_matter);

            result = db.insert(Database_Table_Truck_Recieved, null, init);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result > 0) {
            return result;
        } else {
            return 0;
        }
    }

    /**
     * No id is supplied, so the autoincrement key is assigned and returned. truck_id is not
     * unique, so one truck can have several bag rows.
     */
    public long createMultipleBagItem(int truck_id, int type, int packing, int conditon, int total) {
        long result = 0;
        try {
            SQLiteDatabase db = dbWrite;
            ContentValues init = new ContentValues();
            init.put(KEY_MULTIPLE_BAG_TRUCK_ID, truck_id);
            init.put(KEY_MULTIPLE_BAG_TYPE, type);
            init.put(KEY_MULTIPLE_BAG_PACKING, packing);
            init.put(KEY_MULTIPLE_BAG_CONDITION, conditon);
            init.put(KEY_MULTIPLE_BAG_TOTAL, total);
            result = db.insert(Database_Table_Multiple_Bag, null, init);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result > 0) {
            return result;
        } else {
            return 0;
        }
    }

    /**
     * The general truck search: it matches the search text and requires both done flags to be 0,
     * with no status filter, so trucks in any status appear.
     */
    public List<MyObject> GetTruckRecievedAutoCompleteData(CharSequence constraint) {
        List<MyObject> result = new ArrayList<>();
        MyObject obj;
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT tr." + KEY_TRUCK_RECIEVED_SEARCH + " as srch, tr." + KEY_TRUCK_RECIEVED_HALF_REJECT_DONE + " as hren, tr." + KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE + " as cuen FROM "
                    + Database_Table_Truck_Recieved + " tr "
                    + " WHERE tr." + KEY_TRUCK_RECIEVED_SEARCH + " LIKE ?";
            sql += "  AND (tr." + KEY_TRUCK_RECIEVED_HALF_REJECT_DONE + " = 0";
            sql += "  AND tr." + KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE + " = 0 )";
            Log.d("sql", sql + ";");
            Cursor c = db.rawQuery(sql, new String[]{"%" + constraint + "%"});
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String search = c.getString(c.getColumnIndex("srch"));
                obj = new MyObject(search);
                result.add(obj);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A blank search becomes "0", which matches only a row whose stored search text is exactly
     * "0"; otherwise the result is "". A null search throws on trim inside the try block and also
     * gives "". If several rows share the text, the last id read is returned.
     */
    public String getTruckRecievedId(String search) {
        String result = "";
        try {
            SQLiteDatabase db = dbRead;
            String s = search;
            if (s.trim().isEmpty()) s = "0";
            String table = Database_Table_Truck_Recieved;
            String[] columns = new String[]{KEY_TRUCK_RECIEVED_ID};
            String selection = KEY_TRUCK_RECIEVED_SEARCH + " = ?";
            Cursor c = db.query(table, columns, selection, new String[]{s}, null, null, null);
            int index = c.getColumnIndex(KEY_TRUCK_RECIEVED_ID);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            Log.d("IDForm", result);
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The id text is bound against the INTEGER key column. SQLite applies numeric affinity to the
     * bound value, so "5" matches row 5. Returns the truck name, or "" when no row matches.
     */
    public String getTruckRecievedNo(String id) {
        String result = "";
        try {
            SQLiteDatabase db = dbRead;
            String s = id;
            if (s.trim().isEmpty()) s = "0";
            String table = Database_Table_Truck_Recieved;
            String[] columns = new String[]{KEY_TRUCK_RECIEVED_TRUCK_NAME};
            String selection = KEY_TRUCK_RECIEVED_ID + " = ?";
            Cursor c = db.query(table, columns, selection, new String[]{s}, null, null, null);
            int index = c.getColumnIndex(KEY_TRUCK_RECIEVED_TRUCK_NAME);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            Log.d("IDForm", result);
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns every truck as a map, highest status first: statuses 1, 4 and 2 come back in the
     * order 4, 2, 1. Rows with equal status have no defined order among themselves.
     */
    public ArrayList<HashMap<String, String>> getAllTruckRecieved() {
        ArrayList<HashMap<String, String>> array = new ArrayList<>();
        HashMap<String, String> map;
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT * FROM " + Database_Table_Truck_Recieved + " ORDER BY " + KEY_TRUCK_RECIEVED_STATUS + " DESC";

            Log.d("DATAQUERY", sql);

            Cursor c = db.rawQuery(sql, null);
            int index_id = c.getColumnIndex(KEY_TRUCK_RECIEVED_ID);
            int index_name = c.getColumnIndex(KEY_TRUCK_RECIEVED_TRUCK_NAME);
            int index_search = c.getColumnIndex(KEY_TRUCK_RECIEVED_SEARCH);
            int index_search_id = c.getColumnIndex(KEY_TRUCK_RECIEVED_SEARCH_ID);
            int index_comment = c.getColumnIndex(KEY_TRUCK_RECIEVED_COMMENTS);
            int index_status = c.getColumnIndex(KEY_TRUCK_RECIEVED_STATUS);
            int index_datetime = c.getColumnIndex(KEY_TRUCK_RECIEVED_DATETIME);
            int index_hr_comment = c.getColumnIndex(KEY_TRUCK_RECIEVED_HALF_REJECT_COMMENTS);
            int index_cu_comment = c.getColumnIndex(KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_COMMENTS);
            int index_warehouse = c.getColumnIndex(KEY_TRUCK_RECIEVED_WAREHOUSE);
            int index_loction = c.getColumnIndex(KEY_TRUCK_RECIEVED_LOCATION);
            int index_gala = c.getColumnIndex(KEY_TRUCK_RECIEVED_GALA);
            int index_broken = c.getColumnIndex(KEY_TRUCK_RECIEVED_BROKEN);
            int index_moisture = c.getColumnIndex(KEY_TRUCK_RECIEVED_MOISTURE);
            int index_loaded_bags = c.getColumnIndex(KEY_TRUCK_RECIEVED_LOADED_BAGS);
            int index_commodity = c.getColumnIndex(KEY_TRUCK_RECIEVED_COMMODITY);
            int index_qc_remarks = c.getColumnIndex(KEY_TRUCK_RECIEVED_QC_REMARKS);
            int index_green = c.getColumnIndex(KEY_GREEN);
            int index_hollow = c.getColumnIndex(KEY_HOLLOW);
            int index_foriegn_matter = c.getColumnIndex(KEY_FORIEGN_MATTER);


            if (c.moveToFirst()) {
                do {
                    map = new HashMap<>();
                    map.put("id", String.valueOf(c.getInt(index_id)));
                    map.put("name", c.getString(index_name));
                    map.put("search", c.getString(index_search));
                    map.put("hr_comm", c.getString(index_hr_comment));
                    map.put("cu_comm", c.getString(index_cu_comment));
                    map.put("comment", c.getString(index_comment));
                    map.put("status", c.getString(index_status));
                    map.put("datetime", c.getString(index_datetime));
                    map.put("search_id", c.getString(index_search_id));
                    // w_name, loc_name and gala_name carry the stored warehouse, location and gala
                    // ids. getWarehouseNameById, getLocationNameById and getGalaNameById turn
                    // those ids into names.
                    map.put("w_name", c.getString(index_warehouse));
                    map.put("loc_name", c.getString(index_loction));
                    map.put("gala_name", c.getString(index_gala));
                    map.put("broken", c.getString(index_broken));
                    map.put("moisture", c.getString(index_moisture));
                    map.put("loaded_bags", c.getString(index_loaded_bags));
                    map.put("commodity", c.getString(index_commodity));
                    map.put("qc_remarks", c.getString(index_qc_remarks));
                    map.put("green", c.getString(index_green));
                    map.put("hollow", c.getString(index_hollow));
                    map.put("foreign_matters", c.getString(index_foriegn_matter));

                    array.add(map);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * COUNT always returns exactly one row, so the result is the number of trucks with status 3 or
     * 4: for example, one truck at 3 and two at 4 give 3.
     */
    public int getCountTruckRecievedWarning() {
        int result = 0;
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT COUNT(" + KEY_TRUCK_RECIEVED_ID + ") FROM "
                    + Database_Table_Truck_Recieved
                    + " WHERE " + KEY_TRUCK_RECIEVED_STATUS + " = 3"
                    + " OR " + KEY_TRUCK_RECIEVED_STATUS + " = 4";
            Cursor c = db.rawQuery(sql, null);
            if (c.moveToFirst()) {
                result = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Counts status 2 trucks, the status set by updateTruckRecievedInnerSample.
     */
    public int getCountTruckRecievedPending() {
        int result = 0;
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT COUNT(" + KEY_TRUCK_RECIEVED_ID + ") FROM "
                    + Database_Table_Truck_Recieved
                    + " WHERE " + KEY_TRUCK_RECIEVED_STATUS + " = 2";
            Cursor c = db.rawQuery(sql, null);
            if (c.moveToFirst()) {
                result = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns trucks whose update flag is 1. Both update methods set that flag, and nothing here
     * clears it except deleteTruckRecieved, which removes every row. Keys carry a "tr_" prefix,
     * and the done flags come back as "0" or "1".
     */
    public ArrayList<HashMap<String, String>> getTruckRecieved() {
        ArrayList<HashMap<String, String>> array = new ArrayList<>();
        HashMap<String, String> map;
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT * FROM " + Database_Table_Truck_Recieved + " WHERE "
                    + KEY_TRUCK_RECIEVED_UPDATE + " = 1";

            Cursor c = db.rawQuery(sql, null);
            int index_id = c.getColumnIndex(KEY_TRUCK_RECIEVED_ID);
            int index_hr_comm = c.getColumnIndex(KEY_TRUCK_RECIEVED_HALF_REJECT_COMMENTS);
            int index_hr_date = c.getColumnIndex(KEY_TRUCK_RECIEVED_HALF_REJECT_DATETIME);
            int index_hr_done = c.getColumnIndex(KEY_TRUCK_RECIEVED_HALF_REJECT_DONE);
            int index_cu_comm = c.getColumnIndex(KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_COMMENTS);
            int index_cu_date = c.getColumnIndex(KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DATETIME);
            int index_cu_done = c.getColumnIndex(KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE);
            int index_bag_type = c.getColumnIndex(KEY_TRUCK_RECIEVED_BAG_TYPE_ID);
            int index_bag_packing = c.getColumnIndex(KEY_TRUCK_RECIEVED_BAG_PACKING_ID);
            int index_filling_bags = c.getColumnIndex(KEY_TRUCK_RECIEVED_FILLING_BAGS);
            int index_total_bags = c.getColumnIndex(KEY_TRUCK_RECIEVED_TOTAL_BAGS);
            int index_amanat = c.getColumnIndex(KEY_TRUCK_RECIEVED_AMANAT);
            int index_gala = c.getColumnIndex(KEY_TRUCK_RECIEVED_GALA);
            int index_location = c.getColumnIndex(KEY_TRUCK_RECIEVED_LOCATION);
            int index_condition = c.getColumnIndex(KEY_CONDITION);

            if (c.moveToFirst()) {
                do {
                    map = new HashMap<>();
                    map.put("tr_id", c.getString(index_id));
                    map.put("tr_hr_comments", c.getString(index_hr_comm));
                    map.put("tr_hr_datetime", c.getString(index_hr_date));
                    map.put("tr_hr_done", c.getString(index_hr_done));
                    map.put("tr_cu_comments", c.getString(index_cu_comm));
                    map.put("tr_cu_datetime", c.getString(index_cu_date));
                    map.put("tr_cu_done", c.getString(index_cu_done));
                    map.put("tr_bag_type", c.getString(index_bag_type));
                    map.put("tr_bag_packing", c.getString(index_bag_packing));
                    map.put("tr_filling_bags", c.getString(index_filling_bags));
                    map.put("tr_total_bags", c.getString(index_total_bags));
                    map.put("tr_amanat", c.getString(index_amanat));
                    map.put("tr_gala_id", c.getString(index_gala));
                    map.put("tr_location_id", c.getString(index_location));
                    map.put("tr_condition", c.getString(index_condition));
                    array.add(map);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Clears every truck, including rows still flagged for getTruckRecieved; bag rows in
     * multiple_bag are left in place.
     */
    public void deleteTruckRecieved() {
        try {
            String query = "DELETE FROM " + Database_Table_Truck_Recieved;
            Log.d("query", query);
            dbWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the half-reject fields and always sets the update flag to 1 and the status to 4,
     * whatever done is. Returns the number of rows changed: 1 for an existing id, 0 otherwise.
     * gala arrives as a String, and the INTEGER column's affinity stores numeric text such as "7"
     * as the integer 7.
     */
    public long updateTruckRecievedHalfReject(int id, String comments, String datetime, int bagType, int packing, String filling, String total, String amanat, String gala, int loaction, int done, int condition) {
        long result = 0;
        try {
            SQLiteDatabase db = dbWrite;

            ContentValues init = new ContentValues();
            init.put(KEY_TRUCK_RECIEVED_HALF_REJECT_COMMENTS, comments);
            init.put(KEY_TRUCK_RECIEVED_HALF_REJECT_DATETIME, datetime);
            init.put(KEY_TRUCK_RECIEVED_BAG_TYPE_ID, bagType);
            init.put(KEY_TRUCK_RECIEVED_BAG_PACKING_ID, packing);
            init.put(KEY_TRUCK_RECIEVED_FILLING_BAGS, filling);
            init.put(KEY_TRUCK_RECIEVED_TOTAL_BAGS, total);
            init.put(KEY_TRUCK_RECIEVED_AMANAT, amanat);
            init.put(KEY_TRUCK_RECIEVED_GALA, gala);
            init.put(KEY_TRUCK_RECIEVED_HALF_REJECT_DONE, done);
            init.put(KEY_TRUCK_RECIEVED_UPDATE, 1);
            init.put(KEY_TRUCK_RECIEVED_STATUS, 4);
            init.put(KEY_TRUCK_RECIEVED_LOCATION, loaction);
            init.put(KEY_CONDITION, condition);

            result = db.update(Database_Table_Truck_Recieved, init, KEY_TRUCK_RECIEVED_ID + " = " + id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result > 0) {
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Only sets status 2. This moves the truck out of the status 1 lists and into
     * getCountTruckRecievedPending, without touching the update flag.
     */
    public long updateTruckRecievedInnerSample(int id) {
        long result = 0;
        try {
            SQLiteDatabase db = dbWrite;
            ContentValues init = new ContentValues();

            init.put(KEY_TRUCK_RECIEVED_STATUS, 2);

            result = db.update(Database_Table_Truck_Recieved, init, KEY_TRUCK_RECIEVED_ID + " = " + id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result > 0) {
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Like the half-reject update, but it leaves the status and amanat unchanged and sets cu_done
     * from done. Returns the number of rows changed.
     */
    public long updateTruckRecievedConfirmUnloading(int id, String comments, String datetime, int bagType, int packing, String filling, String total, String gala, int location, int done, int condition) {
        long result = 0;
        try {
            SQLiteDatabase db = dbWrite;

            ContentValues init = new ContentValues();
            init.put(KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_COMMENTS, comments);
            init.put(KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DATETIME, datetime);
            init.put(KEY_TRUCK_RECIEVED_BAG_TYPE_ID, bagType);
            init.put(KEY_TRUCK_RECIEVED_BAG_PACKING_ID, packing);
            init.put(KEY_TRUCK_RECIEVED_FILLING_BAGS, filling);
            init.put(KEY_TRUCK_RECIEVED_TOTAL_BAGS, total);
            init.put(KEY_TRUCK_RECIEVED_GALA, gala);
            init.put(KEY_TRUCK_RECIEVED_LOCATION, location);
            init.put(KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE, done);
            init.put(KEY_TRUCK_RECIEVED_UPDATE, 1);
            init.put(KEY_CONDITION, condition);

            result = db.update(Database_Table_Truck_Recieved, init, KEY_TRUCK_RECIEVED_ID + " = " + id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result > 0) {
            return result;
        } else {
            return 0;
        }
    }

    //endregion Truck/Truck Recieved

    //region Warehouse
    public long createWarehouse(int w_id, String w_name) {
        // Inserts with the server id, which becomes the row id; a repeated w_id returns 0.
        long result = 0;
        try {
            SQLiteDatabase db = dbWrite;
            ContentValues init = new ContentValues();
            init.put(KEY_WAREHOUSE_ID, w_id);
            init.put(KEY_WAREHOUSE_NAME, w_name);

            result = db.insert(Database_Table_Warehouse, null, init);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result > 0) {
            return result;
        } else {
            return 0;
        }
    }

    /**
     * The id is parsed before the try block, so non-numeric input throws to the caller; an unknown
     * id returns "".
     */
    public String getWarehouseNameById(String w_id) {
        String result = "";
        int id = Integer.parseInt(w_id);
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT " + KEY_WAREHOUSE_NAME + " FROM " + Database_Table_Warehouse + " WHERE " + KEY_WAREHOUSE_ID + " = " + id;
            Cursor c = db.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_WAREHOUSE_NAME);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Empties warehouses only; gala rows that point at them stay in place.
     */
    public void deleteWarehouse() {
        try {
            String query = "DELETE FROM " + Database_Table_Warehouse;
            Log.d("query", query);
            dbWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every stock transfer row written by InsertStockTransfer.
     */
    public void deleteStockTransfer() {
        try {
            String query = "DELETE FROM " + Database_Table_STOCK_TRANSFER;
            Log.d("query", query);
            dbWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every detail row written by InsertStockTransferDetails.
     */
    public void deleteStockTransfer_DETAILS() {
        try {
            String query = "DELETE FROM " + Database_Table_STOCK_TRANSFER_DETAILS;
            Log.d("query", query);
            dbWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion Warehouses

    //region Location
    public long createLocation(int l_id, String l_name) {
        // Inserts with the server id; a repeated l_id returns 0.
        long result = 0;
        try {
            SQLiteDatabase db = dbWrite;
            ContentValues init = new ContentValues();
            init.put(KEY_LOCATION_ID, l_id);
            init.put(KEY_LOCATION_NAME, l_name);
            result = db.insert(Database_Table_Location, null, init);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result > 0) {
            return result;
        } else {
            return 0;
        }
    }

    /**
     * The numeric id is concatenated into the query after parsing, and parsing outside the try
     * block means bad input throws.
     */
    public String getLocationNameById(String l_id) {
        String result = "";
        int id = Integer.parseInt(l_id);
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT " + KEY_LOCATION_NAME + " FROM " + Database_Table_Location + " WHERE " + KEY_LOCATION_ID + " = " + id;
            Cursor c = db.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_LOCATION_NAME);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Empties locations; getLocations then returns an empty list.
     */
    public void deleteLocation() {
        try {
            String query = "DELETE FROM " + Database_Table_Location;
            Log.d("query", query);
            dbWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row becomes a map with "l_id" and "l_name"; the values are read as text, with no ORDER
     * BY.
     */
    public ArrayList<HashMap<String, String>> getLocations() {
        ArrayList<HashMap<String, String>> array = new ArrayList<>();
        HashMap<String, String> map;
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT * FROM " + Database_Table_Location;
            Cursor c = db.rawQuery(sql, null);
            int index_id = c.getColumnIndex(KEY_LOCATION_ID);
            int index_name = c.getColumnIndex(KEY_LOCATION_NAME);

            if (c.moveToFirst()) {
                do {
                    map = new HashMap<>();
                    map.put("l_id", c.getString(index_id));
                    map.put("l_name", c.getString(index_name));
                    array.add(map);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    //endregion Location

    //region Gala
    public long createGala(int g_id, String g_name, int w_id) {
        // Stores the gala together with its warehouse id, which is the link the by-warehouse gala
        // queries filter on.
        long result = 0;
        try {
            SQLiteDatabase db = dbWrite;
            ContentValues init = new ContentValues();
            init.put(KEY_GALA_ID, g_id);
            init.put(KEY_GALA_NAME, g_name);
            init.put(KEY_WAREHOUSE_ID, w_id);
            result = db.insert(Database_Table_Gala, null, init);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result > 0) {
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Copies each JSON key into the same-named column, storing value.toString(): numbers become
     * text, nested objects become JSON text, and JSON null becomes the text "null". A key that
     * matches no column makes insert return -1. Unlike the create methods, this raw result is
     * returned without mapping it to 0.
     */
    public long InsertStockTransfer(JSONObject json) {
        ContentValues contentValues = new ContentValues();
        Iterator<String> keys = json.keys();
        SQLiteDatabase db = dbWrite;
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                contentValues.put(key, json.get(key).toString());
            } catch (JSONException ignore) {
            }
        }
        return db.insert(Database_Table_STOCK_TRANSFER, null, contentValues);
    }

    /**
     * Same key-to-column copy into the details table, returning the raw insert result.
     */
    public long InsertStockTransferDetails(JSONObject json) {
        ContentValues contentValues = new ContentValues();
        Iterator<String> keys = json.keys();
        SQLiteDatabase db = dbWrite;
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Leaves out "accounts", a key that matches no column in the details table.
                if (!key.equals("accounts")) {
                    contentValues.put(key, json.get(key).toString());
                }
            } catch (JSONException ignore) {
            }
        }
        return db.insert(Database_Table_STOCK_TRANSFER_DETAILS, null, contentValues);
    }

    /**
     * The id is parsed before the try block; the parsed number is concatenated, so "07" becomes 7
     * in the query.
     */
    public String getGalaNameById(String g_id) {
        String result = "";
        int id = Integer.parseInt(g_id);
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT " + KEY_GALA_NAME + " FROM " + Database_Table_Gala + " WHERE " + KEY_GALA_ID + " = " + id;
            Cursor c = db.rawQuery(sql, null);
            int index = c.getColumnIndex(KEY_GALA_NAME);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(index);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Empties galas, so every gala list, search and name lookup then returns nothing, "" or, for
     * getGalaIdByName, "empty".
     */
    public void deleteGala() {
        try {
            String query = "DELETE FROM " + Database_Table_Gala;
            Log.d("query", query);
            dbWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion Gala

    //region BagType
    public long createBagType(int bagTypeId, String bagTypeName) {
        // Inserts with the server id; a repeated id or an id of 0 returns 0.
        long result = 0;
        try {
            SQLiteDatabase db = dbWrite;
            ContentValues init = new ContentValues();
            init.put(KEY_BAG_TYPE_ID, bagTypeId);
            init.put(KEY_BAG_TYPE_NAME, bagTypeName);

            result = db.insert(Database_Table_BagType, null, init);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result > 0 ? result : 0;
    }

    /**
     * Each row becomes a map with "id" (the integer as text) and "name", in table order.
     */
    public ArrayList<HashMap<String, String>> getAllBagType() {
        ArrayList<HashMap<String, String>> array = new ArrayList<>();
        HashMap<String, String> map;
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT * FROM " + Database_Table_BagType;
            Cursor c = db.rawQuery(sql, null);
            int index_id = c.getColumnIndex(KEY_BAG_TYPE_ID);
            int index_name = c.getColumnIndex(KEY_BAG_TYPE_NAME);

            if (c.moveToFirst()) {
                do {
                    map = new HashMap<>();
                    map.put("id", String.valueOf(c.getInt(index_id)));
                    map.put("name", c.getString(index_name));
                    array.add(map);

                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Returns bare bag type names as strings in table order, with no ids.
     */
    public ArrayList getAllBagTypeList() {
        ArrayList array = new ArrayList();
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT * FROM " + Database_Table_BagType;
            Cursor c = db.rawQuery(sql, null);

            int index_id = c.getColumnIndex(KEY_BAG_TYPE_ID);
            int index_name = c.getColumnIndex(KEY_BAG_TYPE_NAME);

            if (c.moveToFirst()) {
                do {
                    array.add(c.getString(index_name));

                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Returns every gala name across all warehouses, with no filter or ORDER BY.
     */
    public ArrayList getAllgalaList() {
        ArrayList array = new ArrayList();
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT * FROM " + Database_Table_Gala ;
            Cursor c = db.rawQuery(sql, null);

            int index_id = c.getColumnIndex(KEY_GALA_ID);
            int index_name = c.getColumnIndex(KEY_GALA_NAME);

            if (c.moveToFirst()) {
                do {
                    array.add(c.getString(index_name));

                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Returns the gala names of one warehouse, sorted by name. The id is bound as text, and the
     * INTEGER column's affinity makes "2" match 2.
     */
    public ArrayList getAllgalaListbyWareHouse(String warehouseId) {
        ArrayList array = new ArrayList();
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT * FROM " + Database_Table_Gala +" where "+KEY_WAREHOUSE_ID+"= ? order by "+KEY_GALA_NAME+" ASC ";
            Cursor c = db.rawQuery(sql, new String[]{warehouseId});

            int index_id = c.getColumnIndex(KEY_GALA_ID);
            int index_name = c.getColumnIndex(KEY_GALA_NAME);

            if (c.moveToFirst()) {
                do {
                    array.add(c.getString(index_name));

                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Autocomplete for galas in one warehouse: a LIKE match on the name and an exact match on the
     * warehouse id. Unlike the other queries, it runs on its own connection held under the permit.
     */
    public List<MyObject> getAllgalaListbyWareHouse(CharSequence constraint, String warehouseId) {
        List<MyObject> result = new ArrayList<>();
        MyObject obj;
        SQLiteDatabase db = null;
        try {
            // Blocks here while another caller holds the permit.
            db = getDbForRead();
            String sql = "SELECT tr." + KEY_GALA_NAME + " as srch FROM "
                    + Database_Table_Gala+ " tr "
                    + " WHERE tr." + KEY_GALA_NAME + " LIKE ?"
                    + " And tr." + KEY_WAREHOUSE_ID + " = ? ";

            Cursor c = db.rawQuery(sql, new String[]{"%" + constraint + "%", warehouseId});

            c.moveToFirst();
            while (!c.isAfterLast()) {
                String search = c.getString(c.getColumnIndex("srch"));
                obj = new MyObject(search);
                result.add(obj);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // the semaphore is only held once a database was obtained
            if (db != null) {
                closeDb();
            }
        }
        return result;
    }

    public void deleteBagType() {
        try {
            String query = "DELETE FROM " + Database_Table_BagType;
            Log.d("query", query);
            dbWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion BagType
    //region BagPacking
    public long createBagPacking(int bagPackingId, String bagPackingName) {
        // Inserts with the server id; a repeated id or an id of 0 returns 0.
        long result = 0;
        try {
            SQLiteDatabase db = dbWrite;
            ContentValues init = new ContentValues();
            init.put(KEY_BAG_PACKING_ID, bagPackingId);
            init.put(KEY_BAG_PACKING_NAME, bagPackingName);

            result = db.insert(Database_Table_BagPacking, null, init);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result > 0 ? result : 0;
    }

    /**
     * Each packing row becomes a map with "id" and "name", in table order.
     */
    public ArrayList<HashMap<String, String>> getAllBagPacking() {
        ArrayList<HashMap<String, String>> array = new ArrayList<>();
        HashMap<String, String> map;
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT * FROM " + Database_Table_BagPacking;
            Cursor c = db.rawQuery(sql, null);
            int index_id = c.getColumnIndex(KEY_BAG_PACKING_ID);
            int index_name = c.getColumnIndex(KEY_BAG_PACKING_NAME);

            if (c.moveToFirst()) {
                do {
                    map = new HashMap<>();
                    map.put("id", String.valueOf(c.getInt(index_id)));
                    map.put("name", c.getString(index_name));
                    array.add(map);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * The map keys are the column names themselves, such as "multiple_bag_total". Every row of
     * every truck is returned, with no filter by truck.
     */
    public ArrayList<HashMap<String, String>> getAllMultipleBagItem() {
        ArrayList<HashMap<String, String>> array = new ArrayList<>();
        HashMap<String, String> map;
        try {
            SQLiteDatabase db = dbRead;
            String sql = "SELECT * FROM " + Database_Table_Multiple_Bag;
            Cursor cursor = db.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                do {
                    map = new HashMap<>();
                    String conditon = cursor.getString(cursor.getColumnIndex(KEY_MULTIPLE_BAG_CONDITION));
                    map.put(KEY_MULTIPLE_BAG_CONDITION, conditon);
                    String type = cursor.getString(cursor.getColumnIndex(KEY_MULTIPLE_BAG_TYPE));
                    map.put(KEY_MULTIPLE_BAG_TYPE, type);
                    String total = cursor.getString(cursor.getColumnIndex(KEY_MULTIPLE_BAG_TOTAL));
                    map.put(KEY_MULTIPLE_BAG_TOTAL, total);
                    String packing = cursor.getString(cursor.getColumnIndex(KEY_MULTIPLE_BAG_PACKING));
                    map.put(KEY_MULTIPLE_BAG_PACKING, packing);
                    String truckId = cursor.getString(cursor.getColumnIndex(KEY_MULTIPLE_BAG_TRUCK_ID));
                    map.put(KEY_MULTIPLE_BAG_TRUCK_ID, truckId);
                    array.add(map);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Empties the packing lookup, so getBagPackingIdByName then throws for any name.
     */
    public void deleteBagPacking() {
        try {
            String query = "DELETE FROM " + Database_Table_BagPacking;
            Log.d("query", query);
            dbWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all bag rows for every truck.
     */
    public void deleteMultipleBag() {
        try {
            String query = "DELETE FROM " + Database_Table_Multiple_Bag;
            Log.d("query", query);
            dbWrite.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion BagPacking

    public ArrayList<HashMap<String, String>> getgalaLocationDropDown(String truckSearchText) {
        // Two steps: reads the warehouse id of the first truck whose search text equals the
        // argument, then lists that warehouse's galas as id/name maps. No matching truck gives an
        // empty list.
        ArrayList<HashMap<String, String>> array = new ArrayList<>();
        HashMap<String, String> map;
        try {
            SQLiteDatabase db = dbRead;
            String warehousequery = "SELECT " + KEY_TRUCK_RECIEVED_WAREHOUSE
                    + " from " + Database_Table_Truck_Recieved
                    + " where " + KEY_TRUCK_RECIEVED_SEARCH + " = ? ";
            Cursor c = db.rawQuery(warehousequery, new String[]{truckSearchText});
            if (c.moveToFirst()) {
                // The warehouse id text is concatenated into the second query. The first cursor is
                // closed before c is reassigned, so that cursor is not left open.
                String sql = "SELECT * FROM " + Database_Table_Gala + " WHERE " + KEY_WAREHOUSE_ID + "  = " + c.getString(0) + ";";
                c.close();
                c = db.rawQuery(sql, null);
                int index_id = c.getColumnIndex(KEY_GALA_ID);
                int index_name = c.getColumnIndex(KEY_GALA_NAME);

                if (c.moveToFirst()) {
                    do {
                        map = new HashMap<>();
                        map.put("id", String.valueOf(c.getInt(index_id)));
                        map.put("name", c.getString(index_name));
                        array.add(map);

                    } while (c.moveToNext());
                }
                c.close();
            }
            // Reached with c still open only when no truck matched, because the other path has
            // already closed its cursor.
            if (!c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    public String getGalaIdByName(String galaName) {
        // Starts from the text "empty" rather than "", so callers must test for that word when no
        // gala has the name. If several galas share the name, the last id read wins.
        String result = "empty";
        try {
            SQLiteDatabase db = dbRead;

            String selectQuery = "SELECT " + KEY_GALA_ID + " FROM "
                    + Database_Table_Gala + " WHERE " + KEY_GALA_NAME + " = ? ";
            Cursor c = db.rawQuery(selectQuery, new String[]{galaName});
            c.moveToFirst();
            while (!c.isAfterLast()) {
                result = c.getString(0);
                c.moveToNext();
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Epoch milliseconds, stored by createMobUser in the REAL last_sync column.
     */
    public long getCurrentTime() {

        return System.currentTimeMillis();

    }

    /**
     * Drops the same fourteen tables that onCreate builds and recreates them empty. The stored
     * schema version does not change, so onUpgrade does not run afterwards. Any exception stops
     * the remaining statements and is only printed, and the tables after that point are then
     * neither dropped nor recreated.
     */
    public void deleteAllRecords() {
        try {
            SQLiteDatabase db = dbWrite;
            String drop_mUser = "DROP TABLE IF EXISTS " + Database_Table_mUser;
            db.execSQL(drop_mUser);
            String drop_truck = "DROP TABLE IF EXISTS " + Database_Table_Truck_Recieved;
            db.execSQL(drop_truck);
            String drop_sampler = "DROP TABLE IF EXISTS " + Database_Table_InnerSample;
            db.execSQL(drop_sampler);
            String drop_status = "DROP TABLE IF EXISTS " + Database_Table_Status;
            db.execSQL(drop_status);
            String drop_takenby = "DROP TABLE IF EXISTS " + Database_Table_TakenBy;
            db.execSQL(drop_takenby);
            String drop_settings = "DROP TABLE IF EXISTS " + DATABASE_TABLE_APP_SETTINGS;
            db.execSQL(drop_settings);
            String drop_warehouse = "DROP TABLE IF EXISTS " + Database_Table_Warehouse;
            db.execSQL(drop_warehouse);
            String drop_stocktransfer = "DROP TABLE IF EXISTS " + Database_Table_STOCK_TRANSFER;
            db.execSQL(drop_stocktransfer);
            String drop_stocktransferdetails = "DROP TABLE IF EXISTS " + Database_Table_STOCK_TRANSFER_DETAILS;
            db.execSQL(drop_stocktransferdetails);
            String drop_location = "DROP TABLE IF EXISTS " + Database_Table_Location;
            db.execSQL(drop_location);
            String drop_gala = "DROP TABLE IF EXISTS " + Database_Table_Gala;
            db.execSQL(drop_gala);
            String drop_bagType = "DROP TABLE IF EXISTS " + Database_Table_BagType;
            db.execSQL(drop_bagType);
            String drop_bagPacking = "DROP TABLE IF EXISTS " + Database_Table_BagPacking;
            db.execSQL(drop_bagPacking);
            String drop_multipleBag = "DROP TABLE IF EXISTS " + Database_Table_Multiple_Bag;
            db.execSQL(drop_multipleBag);


            // These statements repeat onCreate. In the truck table the update column comes after
            // the quality columns here, but the set of columns is the same, and all reads find
            // columns by name.
            sql = "CREATE TABLE "
                    + Database_Table_mUser + " ("
                    + KEY_mId + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_emp_id + " INTEGER NOT NULL, "
                    + KEY_Emp_FName + " TEXT NOT NULL, "
                    + KEY_Emp_LName + " TEXT NOT NULL,"
                    + KEY_Emp_Comp + " TEXT,"
                    + KEY_Emp_Cell + " TEXT,"
                    + KEY_Emp_P1 + " TEXT,"
                    + KEY_Emp_P2 + " TEXT,"
                    + KEY_Emp_Add + " TEXT,"
                    + KEY_Emp_City + " TEXT,"
                    + KEY_Emp_State + " TEXT,"
                    + KEY_Emp_Country + " TEXT,"
                    + KEY_Emp_Zip + " TEXT,"
                    + KEY_Emp_Dashboard_Refresh + " TEXT DEFAULT 0,"
                    + KEY_Emp_Background_Refresh + " TEXT DEFAULT 0,"
                    + KEY_Emp_LastSync + " REAL,"
                    + KEY_Emp_Email + " TEXT NOT NULL,"
                    + KEY_Emp_APP_VERSION + " TEXT,"
                    + KEY_Emp_LAST_SYNCED + " TEXT,"
                    + KEY_Emp_PHOTO + " BLOB,"
                    + KEY_Emp_Password + " TEXT NOT NULL"
                    + ");";
            db.execSQL(sql);
            sql = "CREATE TABLE "
                    + Database_Table_Status + " ("
                    + KEY_STATUS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_STATUS_NAME + " TEXT NOT NULL"
                    + ");";
            db.execSQL(sql);
            sql = "CREATE TABLE "
                    + Database_Table_TakenBy + " ("
                    + KEY_TAKEN_BY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_TAKEN_BY_NAME + " TEXT NOT NULL"
                    + ");";
            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS "
                    + DATABASE_TABLE_APP_SETTINGS + " ("
                    + KEY_APP_SETTINGS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + KEY_APP_SETTINGS_KEY + " TEXT , "
                    + KEY_APP_SETTINGS_VALUE + " INTEGER DEFAULT 0" + ");";

            db.execSQL(sql);

            sql = "CREATE TABLE "
                    + Database_Table_InnerSample + " ("
                    + KEY_INNER_SAMPLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_INNER_SAMPLE_TICKET_ID + " INTEGER, "
                    + KEY_INNER_SAMPLE_DATETIME + " TEXT, "
                    + KEY_INNER_SAMPLE_NOTES + " TEXT, "
                    + KEY_INNER_SAMPLE_TAKEN_BY + " INTEGER, "
                    + KEY_INNER_SAMPLE_UPDATE + " INTEGER DEFAULT 0"
                    + ");";
            db.execSQL(sql);
            sql = "CREATE TABLE "
                    + Database_Table_Truck_Recieved + " ("
                    + KEY_TRUCK_RECIEVED_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_TRUCK_RECIEVED_TRUCK_NAME + " TEXT, "
                    + KEY_TRUCK_RECIEVED_STATUS + " INTEGER, "
                    + KEY_TRUCK_RECIEVED_WAREHOUSE + " INTEGER, "
                    + KEY_TRUCK_RECIEVED_LOCATION + " INTEGER, "
                    + KEY_TRUCK_RECIEVED_GALA + " INTEGER, "
                    + KEY_TRUCK_RECIEVED_COMMENTS + " TEXT, "
                    + KEY_TRUCK_RECIEVED_DATETIME + " TEXT, "
                    + KEY_TRUCK_RECIEVED_SEARCH + " TEXT, "
                    + KEY_TRUCK_RECIEVED_SEARCH_ID + " TEXT, "
                    + KEY_TRUCK_RECIEVED_BROKEN + " TEXT, "
                    + KEY_TRUCK_RECIEVED_MOISTURE + " TEXT, "
                    + KEY_TRUCK_RECIEVED_LOADED_BAGS + " TEXT, "
                    + KEY_TRUCK_RECIEVED_COMMODITY + " TEXT, "
                    + KEY_TRUCK_RECIEVED_BAG_TYPE_ID + " INTEGER, "
                    + KEY_TRUCK_RECIEVED_BAG_PACKING_ID + " INTEGER, "
                    + KEY_TRUCK_RECIEVED_FILLING_BAGS + " TEXT, "
                    + KEY_TRUCK_RECIEVED_TOTAL_BAGS + " TEXT, "
                    + KEY_TRUCK_RECIEVED_AMANAT + " TEXT, "
                    + KEY_TRUCK_RECIEVED_HALF_REJECT_COMMENTS + " TEXT, "
                    + KEY_TRUCK_RECIEVED_HALF_REJECT_DATETIME + " TEXT, "
                    + KEY_TRUCK_RECIEVED_HALF_REJECT_DONE + " INTEGER DEFAULT 0, "
                    + KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_COMMENTS + " TEXT, "
                    + KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DATETIME + " TEXT, "
                    + KEY_TRUCK_RECIEVED_CONFIRM_UNLOADING_DONE + " INTEGER DEFAULT 0, "
                    + KEY_TRUCK_RECIEVED_QC_REMARKS + " TEXT, "
                    + KEY_GREEN + " TEXT, "
                    + KEY_HOLLOW + " TEXT, "
                    + KEY_FORIEGN_MATTER + " TEXT, "
                    + KEY_TRUCK_RECIEVED_UPDATE + " INTEGER DEFAULT 0,"
                    + KEY_CONDITION + " INTEGER DEFAULT 0"

                    + ");";
            db.execSQL(sql);
            sql = "CREATE TABLE "
                    + Database_Table_Warehouse + " ("
                    + KEY_WAREHOUSE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_WAREHOUSE_NAME + " TEXT "
                    + ");";
            db.execSQL(sql);
            sql = "CREATE TABLE "
                    + Database_Table_Location + " ("
                    + KEY_LOCATION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_LOCATION_NAME + " TEXT "
                    + ");";
            db.execSQL(sql);
            sql = "CREATE TABLE "
                    + Database_Table_Gala + " ("
                    + KEY_GALA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_GALA_NAME + " TEXT,"
                    + KEY_WAREHOUSE_ID + " INTEGER "
                    + ");";
            db.execSQL(sql);

            sql = "CREATE TABLE `"
                    + Database_Table_STOCK_TRANSFER + "` (\n" +
                    "  `id` INTEGER,\n" +
                    "  `datetime` TEXT,\n" +
                    "  `commodity` TEXT,\n" +
                    "  `from_warehouse` TEXT,\n" +
                    "  `from_galaa` TEXT,\n" +
                    "  `to_warehouse` TEXT,\n" +
                    "  `to_galaa` TEXT,\n" +
                    "  `qty` TEXT,\n" +
                    "  `memo` TEXT,\n" +
                    "  `creation_time` TEXT,\n" +
                    "  `created_by` TEXT\n" +
                    ") ";
            db.execSQL(sql);
            sql = "CREATE TABLE "
                    + Database_Table_BagType + " ("
                    + KEY_BAG_TYPE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_BAG_TYPE_NAME + " TEXT NOT NULL"
                    + ");";
            db.execSQL(sql);

            sql = "CREATE TABLE `"
                    + Database_Table_STOCK_TRANSFER_DETAILS + "` (\n" +
                    "  `id` INTEGER,\n" +
                    "  `transfer_id` TEXT,\n" +
                    "  `truck_no` TEXT,\n" +
                    "  `no_of_bags` TEXT,\n" +
                    "  `packing` TEXT,\n" +
                    "  `bag_type` TEXT,\n" +
                    "  `bulk` TEXT,\n" +
                    "  `first_weight` TEXT,\n" +
                    "  `first_weight_time` TEXT,\n" +
                    "  `first_weight_by` TEXT,\n" +
                    "  `second_weight` TEXT,\n" +
                    "  `second_weight_time` TEXT,\n" +
                    "  `second_weight_by` TEXT,\n" +
                    "  `driver_name` TEXT,\n" +
                    "  `driver_no` TEXT,\n" +
                    "  `creation_time` TEXT,\n" +
                    "  `created_by` TEXT\n" +
                    ") ";
            db.execSQL(sql);
            sql = "CREATE TABLE "
                    + Database_Table_BagPacking + " ("
                    + KEY_BAG_PACKING_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_BAG_PACKING_NAME + " TEXT NOT NULL"
                    + ");";
            db.execSQL(sql);
            sql = "CREATE TABLE "
                    + Database_Table_Multiple_Bag + " ("
                    + KEY_MULTIPLE_BAG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_MULTIPLE_BAG_TRUCK_ID + " INTEGER, "
                    + KEY_MULTIPLE_BAG_TYPE + " INTEGER, "
                    + KEY_MULTIPLE_BAG_PACKING + " INTEGER, "
                    + KEY_MULTIPLE_BAG_CONDITION + " INTEGER, "
                    + KEY_MULTIPLE_BAG_TOTAL + " INTEGER"
                    + ");";
            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no catch block. An unknown name leaves the cursor empty, so getInt throws
     * CursorIndexOutOfBoundsException to the caller after finally closes the cursor. If several
     * rows share the name, the first row's id is returned.
     */
    public int getBagTypeIdByName(String name) {
        Cursor cursor = dbWrite.query(Database_Table_BagType, new String[]{KEY_BAG_TYPE_ID}, KEY_BAG_TYPE_NAME + "=?", new String[]{name}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex(KEY_BAG_TYPE_ID));
        } finally {
            cursor.close();
        }
    }

    /**
     * Same lookup as getBagTypeIdByName, against bag_packing: an unknown name throws to the caller
     * and a duplicate name returns the first id.
     */
    public int getBagPackingIdByName(String name) {
        Cursor cursor = dbWrite.query(Database_Table_BagPacking, new String[]{KEY_BAG_PACKING_ID}, KEY_BAG_PACKING_NAME + "=?", new String[]{name}, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex(KEY_BAG_PACKING_ID));
        } finally {
            cursor.close();
        }
    }

}
