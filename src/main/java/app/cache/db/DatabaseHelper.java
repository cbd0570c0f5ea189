/*
 * Keeps one writable SQLiteDatabase per helper, opening it on first use and again whenever it is
 * null or closed; close releases that connection and then the helper.
 */
package app.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.Logger;
import app.util.ToastUtil;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

    public SQLiteDatabase database = null;

    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    // 获取一个数据库操作类
    public synchronized SQLiteDatabase getDatabase() {
        // 不存在或者已关闭时
        if (database == null || !database.isOpen()) {
            try {
                // If opening fails, the error is logged and a toast shown, and the old field
                // value, possibly null or closed, is returned.
                database = this.getWritableDatabase();
            } catch (Exception e) {
                Logger.logError(e.getMessage());
                ToastUtil.show("磁盘已满，无法正常读写数据！");
            }
        }
        return database;
    }

    // 释放内存
    @Override
    public synchronized void close() {
        try {
            if (database != null && database.isOpen()) {
                database.close();
            }
        } catch (Exception e) {
            // ignore
        }
        database = null;
        super.close();
    }
}
