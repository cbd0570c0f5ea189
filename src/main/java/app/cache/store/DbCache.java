package app.cache.store;

import app.cache.BaseCache;
import app.cache.db.CacheDatabase;

import cn.quavatro.base.core.cache.CacheBean;

import java.io.Serializable;

public class DbCache extends BaseCache {

    /**
     * No memory layer: the base capacity stays 0, so every read hits the database.
     */
    public DbCache() {
    }

    public DbCache(int memoryCacheCapacity) {
        super(memoryCacheCapacity);
    }

    //写入存储
    @Override
    public boolean writeEntry(String name, Serializable data, long expiration) {
        return CacheDatabase.getInstance().put(name, data, expiration);
    }

    //读取存储
    @Override
    public CacheBean readEntry(String name) {
        return CacheDatabase.getInstance().readBean(name);
    }

    //删除存储
    @Override
    public boolean removeEntry(String name) {
        return CacheDatabase.getInstance().remove(name);
    }

    //清理存储
    @Override
    public boolean cleanEntries(boolean all) {
        // With all every entry is deleted, else only the expired ones; the result is true only when
        // more than zero entries were deleted.
        return (all ? CacheDatabase.getInstance().getDatabase().delete("cache", null, null)
                : CacheDatabase.getInstance().deleteExpired()) > 0;
    }
}
