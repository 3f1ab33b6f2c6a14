/*
 * Opens a writable SQLite database through DaoHelper as soon as a Dao is constructed and keeps
 * that one handle until closeDb releases it. A failure while opening is logged instead of thrown,
 * which leaves the handle null.
 */
package com.velbevio.commonbusiness.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydavio.library.utils.LogUtil;

public class Dao implements IDao {

    private DaoHelper mDaoHelper;

    private SQLiteDatabase mDb;

    public Dao(Context context) {
        mDaoHelper = new DaoHelper(context);
        // Asking for a writable database here is what makes DaoHelper create or upgrade the
        // schema, so that work happens at construction time.
        getWriteDatabase();
    }

    @Override
    public void closeDb() {
        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
    }

    private void getWriteDatabase() {
        closeDb();
        try {
            mDb = mDaoHelper.getWritableDatabase();
        } catch (Exception e) {
            // 异常处理
            doExceptionWork(e);
        }
    }

    public static void doExceptionWork(Exception exception) {
        LogUtil.error(Dao.class, exception.toString());
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
