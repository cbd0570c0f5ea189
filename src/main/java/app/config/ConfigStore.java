/*
 * Maps namespaced keys onto one BaseCache by joining them as namespace, underscore, key, so
 * namespace user with key id uses the entry user_id. Different pairs can meet on one entry, as a_b
 * with c and a with b_c. getInstance builds a shared instance backed by a FileCache named config,
 * and release clears that store and drops the instance.
 */
package app.config;

import app.cache.BaseCache;
import app.cache.store.FileCache;

import java.io.Serializable;

public class ConfigStore {

    public BaseCache store;
    public static ConfigStore instance;

    public ConfigStore(BaseCache store) {
        this.store = store;
        // getInstance always passes null, so the shared instance always uses this FileCache;
        // another store is used only when the constructor is called directly.
        if (this.store == null) {
            this.store = new FileCache(AppContextHolder.getContext(), "config", 36, false);
        }
    }

    public static void release() {
        if (instance == null) {
            return;
        }
        // The store is cleared before being dropped; the next getInstance builds a new ConfigStore
        // and FileCache.
        instance.store.clear();
        instance.store = null;
        instance = null;
    }

    public static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore(null);
        }
        return instance;
    }

    public boolean putObject(String namespace, String key, Serializable value) {
        return store.put(namespace +"_"+ key, value);
    }

    //长整型读取
    public long getLong(String namespace, String key, long defaultValue) {
        return store.getLong(namespace + "_" + key, defaultValue);
    }

    //字符串读取
    public String getString(String namespace, String key, String defaultValue) {
        return store.getString(namespace + "_" + key, defaultValue);
    }
    public boolean getBoolean(String namespace, String key, boolean defaultValue) {
        return store.getBoolean(namespace + "_" + key, defaultValue);
    }

    //获取对象
    public <T extends Serializable> T getObject(String namespace, String key, T defaultValue) {
        return store.getSerializable(namespace + "_" + key, defaultValue);
    }

    //删除指定的键对于的值
    public boolean remove(String namespace, String key) {
        return store.remove(namespace + "_" + key);
    }

    /**
     * 缓存到指定的时间失效
     *
     * @param namespace namespace
     * @param key 键
     * @param data 数据
     * @param seconds 过期时间 单位秒
     * @return boolean
     */
    public boolean putWithExpiry(String namespace, String key, Serializable data, long seconds) {
        return store.putExpiring(namespace +"_"+ key, data, seconds);
    }

    /**
     * 异步写入数据
     *
     * @param namespace String
     * @param key String
     * @param data Serializable
     * @param seconds long
     * @param callback BaseCache.Callback<Boolean>
     */
    public void putAsync(String namespace, String key, Serializable data, long seconds, BaseCache.Callback<Boolean> callback) {
        // Same key joining as the synchronous methods; the outcome arrives through callback from
        // store.setAsync.
        store.setAsync(namespace +"_"+ key, data, seconds, callback);
    }

}
