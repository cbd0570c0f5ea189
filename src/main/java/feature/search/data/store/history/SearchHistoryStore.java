/*
 * Keeps search keywords in a one-table SQLite database behind a single lazily created instance.
 * save writes a keyword with the current time, query pages through the keywords newest first, and
 * delete removes one keyword or all of them. release closes the helper and drops the instance, so
 * the next getInstance opens the file afresh.
 */
package feature.search.data.store.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import app.config.AppContextHolder;
import vip.banet.vdonghua.bean.search.SearchKeyBean;

/**
 * The search history, newest first, kept in its own SQLite file across restarts. A keyword saved
 * again moves to the top instead of being listed twice.
 */
public class SearchHistoryStore extends SQLiteOpenHelper {
    private static SearchHistoryStore instance;

    private SearchHistoryStore(Context context) {
        super(context, "search_history.db", null, 1);
    }

    /**
     * Synchronized so that two threads cannot create two helpers for the same file; it builds the
     * helper with the context that AppContextHolder supplies.
     */
    public static synchronized SearchHistoryStore getInstance() {
        if (instance == null) {
            instance = new SearchHistoryStore(AppContextHolder.getContext());
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is unique, so inserting a name already present would fail. This is why save deletes
        // the old row before inserting.
        db.execSQL("create table history(id integer primary key autoincrement, name text not null unique, saved_at integer not null)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<SearchKeyBean> query(int limit, int offset) {
        List<SearchKeyBean> list = new ArrayList<>();
        // Ties on saved_at fall to the higher id, so two saves in the same millisecond still come
        // back newest first. Example: limit 20 with offset 20 returns the second page of twenty.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "select id, name from history order by saved_at desc, id desc limit ? offset ?",
                new String[]{String.valueOf(limit), String.valueOf(offset)})) {
            while (cursor.moveToNext()) {
                SearchKeyBean bean = new SearchKeyBean(cursor.getLong(0));
                bean.setName(cursor.getString(1));
                list.add(bean);
            }
        }
        return list;
    }

    public void save(String keyword) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and insert run in one transaction, so either both take effect or neither
            // does. A saved-again keyword gets a new id and time and moves to the top.
            db.delete("history", "name = ?", new String[]{keyword});
            ContentValues values = new ContentValues();
            values.put("name", keyword);
            values.put("saved_at", System.currentTimeMillis());
            db.insert("history", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the entry with this id; id 0 deletes them all. */
    public void delete(long id) {
        // AUTOINCREMENT ids start at 1, so 0 never names a real row and can stand for all rows.
        if (id == 0) {
            getWritableDatabase().delete("history", null, null);
        } else {
            getWritableDatabase().delete("history", "id = ?", new String[]{String.valueOf(id)});
        }
    }
}
