/*
 * Stores Serializable values in an SQLite table named cache, keyed by Md5Utils.md5 of the caller's
 * key, with an expiry in epoch seconds where 0 means never. Plain string values go in a second
 * table named param. One shared instance is opened lazily by getInstance, and every query gets its
 * connection from DatabaseHelper.getDatabase. put writes or replaces a row and sometimes purges
 * expired rows, while readBean deletes an expired row when it is read, so expired values are never
 * returned.
 */
package app.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.util.Md5Utils;
import app.util.SerializeUtil;

import cn.quavatro.base.BaseApp;
import cn.quavatro.base.core.cache.CacheBean;

import java.io.Serializable;
import java.util.Map;

/**
 * 将对象序列化后以KV的形式存储在数据库中.
 */
public class CacheDatabase extends DatabaseHelper {

    public static CacheDatabase instance;
    public static final int VERSION = 1;

    public CacheDatabase(Context context, String name, int version) {
        super(context, name, version);
    }

    /**
     * Closes the connection and clears the shared reference, so the next getInstance opens a new
     * helper on the same file.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.close();
        }
        instance = null;
    }

    public static synchronized CacheDatabase getInstance() {
        if (instance == null) {
            instance = new CacheDatabase(BaseApp.getApp().getApplicationContext(), "core.bat", VERSION);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // k is the primary key, which lets put and putAll overwrite with replace; the valid_at
        // index serves the range delete in deleteExpired.
        sqLiteDatabase.execSQL("create table if not exists cache(k varchar(32), data text, valid_at integer, primary key (k));");
        sqLiteDatabase.execSQL("create index if not exists valid_at on cache(valid_at);");
        sqLiteDatabase.execSQL("create table if not exists param(k varchar(32), data text, primary key (k));");
    }

    /**
     * With VERSION at 1 this is not reached; raising VERSION runs it on existing installs, and as
     * written it leaves both tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Rows with valid_at 0 are kept; others go once valid_at is strictly below the current second,
     * e.g. at 1000 s a row stamped 999 is deleted and one stamped 1000 stays. Returns the number
     * of rows deleted.
     */
    public int deleteExpired() {
        return getDatabase().delete("cache", "valid_at>0 AND valid_at<"+(System.currentTimeMillis()/1000), null);
    }

    /**
     * 存储一个可序列化对象, 并设置过期时间
     *
     * eg:
     * <pre>
     *
     *   // 缓存token不到期，直到在app中被手动修改
     *   put("token", "sdf54sdf53af32df6dsf32", 0);
     *
     *   // 缓存版本号6小时后过期，过期后返回null
     *   put("version", "v1.006", 6 * 3600);
     *
     *   // 缓存用户信息, 5分钟过期过期
     *   put("user", "sl13".. "9aa09", 5 * 60);
     *
     * </pre>
     *
     * @param key 标识
     * @param data 数据，可以为空
     * @param expire 过期时间 单位秒, 1个月(30天)=24*60*60*30=2592000
     * @return boolean
     */
    public boolean put(String key, Serializable data, long expire) {

        if (TextUtils.isEmpty(key)) {
            return false;
        }

        // 空值，非key获取的缓存，等于清除缓存
        if (data == null){
            // A null value deletes the entry, so the result is true only if a row for the key
            // existed.
            return remove(key);
        }

        ContentValues values = new ContentValues();
        values.put("k", Md5Utils.md5(key));
        values.put("data", SerializeUtil.serialize(data));
        // Stores an absolute deadline: at 1000 s with expire 300 the row gets 1300; an expire of 0
        // or below stores 0, which never expires.
        values.put("valid_at", expire > 0? (System.currentTimeMillis()/1000 + expire): 0);
        boolean result = getDatabase().replace("cache", null, values) >= 0;
        // rand is 0 to 9, and rand%3 is 0 for 0, 3, 6 and 9, so about four puts in ten also purge
        // expired rows.
        int rand = (int) (Math.random() * 10);
        if (rand%3 == 0) {
            // 删除过期的内容
            deleteExpired();
        }
        return result;
    }

    /**
     * 删除一个缓存
     * @param key 标识
     * @return boolean
     */
    public boolean remove(String key) {
        int count = getDatabase().delete("cache", "k='"+ Md5Utils.md5(key) +"'", null);
        return count > 0;
    }

    /**
     * 获取一个可序列化的缓存
     *
     * @param key 标识
     * @param <T> 泛型
     * @return Serializable
     */
    public <T extends Serializable> T get(String key) {
        CacheBean bean = readBean(key);
        // The cast is unchecked, so a mismatched type surfaces as a ClassCastException where the
        // caller assigns the result.
        return (T) (bean == null? null: bean.getData());
    }

    public CacheBean readBean(String key) {
        String sql = "select data,valid_at from cache where k='"+ Md5Utils.md5(key) +"' limit 1";
        SQLiteDatabase database = getDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor == null) {
            return null;
        }
        cursor.moveToFirst();
        CacheBean bean = null;
        if(!cursor.isAfterLast()) {
            // 获取数据
            try {
                // Any exception while reading or deserializing is swallowed, so such a row reads
                // as null.
                long expiredAt = cursor.getLong(cursor.getColumnIndex("valid_at"));
                // Same strict comparison as deleteExpired: a row past its deadline is deleted here
                // and null is returned.
                if (expiredAt > 0 && expiredAt < System.currentTimeMillis()/1000) {
                    remove(key);
                } else {
                    // 反序列化对象
                    bean = new CacheBean(SerializeUtil.deserialize(cursor.getBlob(cursor.getColumnIndex("data"))), expiredAt);
                }
            } catch (Exception e) {
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return bean;
    }

    // 批量写入参数
    public int putAll(Map<String, String> list) {
        if (list == null) {
            return -1;
        }
        int success = 0;
        for (Map.Entry<String, String> item : list.entrySet()){
            if (TextUtils.isEmpty(item.getKey())) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("k", Md5Utils.md5(item.getKey()));
            values.put("data", item.getValue());
            boolean result = getDatabase().replace("param", null, values) >= 0;
            if (result) {
                success ++;
            }
        }
        return success;
    }

    // 获取参数值
    public String getParam(String key, String defaultValue) {
        String sql = "select data from param where k='"+ Md5Utils.md5(key) +"' limit 1";
        SQLiteDatabase database = getDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor == null) {
            return defaultValue;
        }
        cursor.moveToFirst();
        String value = defaultValue;
        if(!cursor.isAfterLast()) {
            // 获取数据
            try {
                value = cursor.getString(cursor.getColumnIndex("data"));
            } catch (Exception e) {
                value = defaultValue;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return value;
    }
}
