/*
 * Defines the SQLite schema for the app database. SQLiteOpenHelper calls onCreate or onUpgrade
 * when a database is first requested, using the name and version from DaoConstants. On first
 * creation all six tables are built in one pass. On a version change, onUpgrade applies one step
 * per version and recurses until it reaches the target version. Each table's SQL is assembled from
 * appended strings and run with execSQL.
 */
package com.velbevio.commonbusiness.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velbevio.commonbusiness.common.db.DaoConstants.BannerTable;

class DaoHelper extends SQLiteOpenHelper {

    private boolean isUpdateGuide = true;

    public DaoHelper(Context context) {
        super(context, DaoConstants.DAO_NAME, null, DaoConstants.DAO_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet. The banner table is created here and
     * also in the version 1 upgrade step.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // create homeCode
        createHomeCodeTable(db);
        // create t_banner
        createBanner(db);
        createRouteHistoryTable(db);
        createCityTable(db);
        createGoodsTable(db);
        // create t_history_park
        createHistoryPark(db);
    }

    private void createCityTable(SQLiteDatabase db) {
        // SQLite keeps a declared type such as LONG(16) only as a name for working out column
        // affinity, so the numbers in parentheses do not limit the values stored.
        String createCityTableSQL = new StringBuffer()
                .append("CREATE TABLE city (")
                .append("code VARCHAR(32) NOT NULL, ")
                .append("name VARCHAR(32) NOT NULL, ")
                .append("fullSpell LONG(16) not null, ")
                .append("simpleSpell VARCHAR(32) NOT NULL, ")
                .append("PRIMARY KEY (code)")
                .append(")")
                .toString();
        db.execSQL(createCityTableSQL);
    }

    private void createRouteHistoryTable(SQLiteDatabase db) {
        // The composite key allows one row per origin and terminal pair, so the same route cannot
        // be stored twice as separate rows.
        String createRouteHistoryTableSQL = new StringBuffer()
                .append("CREATE TABLE routeHistory (")
                .append("origin VARCHAR(32) NOT NULL, ")
                .append("terminal VARCHAR(32) NOT NULL, ")
                .append("searchTime LONG(16) not null, ")
                .append("PRIMARY KEY (origin, terminal)")
                .append(")")
                .toString();
        db.execSQL(createRouteHistoryTableSQL);
    }

    private void createHomeCodeTable(SQLiteDatabase db) {
        // A park can hold each function code only once, because parkId and funcode together form
        // the key.
        String createHomeCodeTableSQL = new StringBuffer()
                .append("CREATE TABLE homeCode (")
                .append("parkId VARCHAR(32) NOT NULL, ")
                .append("funcode INTEGER(10) NOT NULL, ")
                .append("url VARCHAR(128), ")
                .append("required VARCHAR(16), ")
                .append("icon VARCHAR(255), ")
                .append("name VARCHAR(32), ")
                .append("position INTEGER(10) NOT NULL, ")
                .append("PRIMARY KEY (parkId, funcode)")
                .append(")")
                .toString();
        db.execSQL(createHomeCodeTableSQL);
    }

    private void createBanner(SQLiteDatabase db) {
        // The columns come from BannerTable, but the key clause spells id literally, which matches
        // BannerTable.ID.
        db.execSQL("CREATE TABLE " + BannerTable.TABLENAME + " ("
                + BannerTable.PARKID + " VARCHAR(32) NOT NULL, "
                + BannerTable.ID + " VARCHAR(32) NOT NULL, "
                + BannerTable.TOPIC + " VARCHAR(255), "
                + BannerTable.URL + " VARCHAR(255), "
                + BannerTable.PIC + " VARCHAR(255), "
                + BannerTable.SIGNURL + " VARCHAR(255), "
                + BannerTable.POSITION + " INTEGER(2), "
                + "PRIMARY KEY (id) "
                + ")");
    }

    /**
     * Keyed by parkId alone, so each park has a single stored name.
     */
    private void createHistoryPark(SQLiteDatabase db){
        StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE t_history_park (")
                .append("parkId VARCHAR(32) NOT NULL, ")
                .append("name VARCHAR(32) NOT NULL, ")
                .append("PRIMARY KEY (parkId) ")
                .append(")");
        db.execSQL(builder.toString());
    }

    private void createGoodsTable(SQLiteDatabase db) {
        // There is one row per goodsid whatever its shopid or parkId. quota and supply default to
        // -1, and the other numeric columns default to 0.
        String createGoodsTableSQL = new StringBuilder()
                .append("CREATE TABLE goods (")
                .append("parkId VARCHAR(32) NOT NULL, ")
                .append("shopid VARCHAR(64) NOT NULL, ")
                .append("goodsid VARCHAR(64) NOT NULL, ")
                .append("goodsnum VARCHAR(16), ")
                .append("goods INTEGER(10) DEFAULT 0, ")
                .append("count INTEGER(10) DEFAULT 0, ")
                .append("image VARCHAR(32), ")
                .append("name VARCHAR(32), ")
                .append("shopname VARCHAR(32), ")
                .append("onlineunitprice2 DOUBLE(16) DEFAULT 0, ")
                .append("purchaseQuantity INTEGER(10) DEFAULT 0, ")
                .append("quota INTEGER(16) DEFAULT -1, ")
                .append("yprice DOUBLE(16) DEFAULT 0, ")
                .append("payway VARCHAR(16), ")
                .append("minprice DOUBLE(16) DEFAULT 0, ")
                .append("supply INTEGER(32) DEFAULT -1, ")
                .append("nature INTEGER(10) DEFAULT 0, ")
                .append("shoptype INTEGER(10) DEFAULT 0, ")
                .append("PRIMARY KEY (goodsid)")
                .append(")")
                .toString();
        db.execSQL(createGoodsTableSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ends the recursion, because each pass raises oldVersion by one until it reaches
        // newVersion.
        if (newVersion <= oldVersion) {
            return;
        }
        try {
            if (isUpdateGuide) {
                isUpdateGuide = false;
            }
            // Each case upgrades from that version to the next. For example, going from 1 to 3
            // runs case 1 (creates t_banner), then recurses with 2 and runs case 2 (adds icon to
            // homeCode), then stops at 3.
            switch (oldVersion) {
                case 1:
                    createBanner(db);
                    break;
                case 2:
                    db.execSQL("alter table homeCode add icon VARCHAR(255);");
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            Log.i("nonlyou.db", e.getMessage());
        } finally {
            // 为了依次升级
            onUpgrade(db, oldVersion + 1, newVersion);
        }
    }

}
