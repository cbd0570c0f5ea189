/*
 * Two-level key/value cache for Serializable values: an optional in-memory LruCache sits in front
 * of a storage layer that subclasses supply through the four abstract entry methods. Writes reach
 * storage first and memory only after storage succeeds, while reads try memory, then storage, and
 * copy a stored hit back into memory. Expiry is an absolute epoch-second time, with 0 meaning
 * never. The async methods run the same calls in CacheTask, which holds the cache only weakly and
 * picks the operation from a command string.
 */
package app.cache;

import androidx.collection.LruCache;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.quavatro.base.core.cache.CacheBean;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public abstract class BaseCache {
    /**
     * Null when the capacity given was 0 or less; every memory step then does nothing and all
     * reads go to storage.
     */
    public LruCache<String, CacheBean> memoryCache;

    public BaseCache() {
        this(0);
    }

    public BaseCache(int memoryCacheCapacity) {
        if (memoryCacheCapacity > 0) {
            this.memoryCache = new LruCache<>(memoryCacheCapacity);
        }
    }

    //写入缓存到内存中
    private void putInMemory(String name, Serializable value, long expiry) {
        if (this.memoryCache == null || value == null) {
            return;
        }
        // A relative expiration in seconds becomes an absolute epoch-second deadline, e.g. expiry
        // 60 at now 1,000,000 s stores 1,000,060; anything below 1 stores 0, meaning never
        // expires.
        this.memoryCache.put(name, new CacheBean(
                value,
                expiry < 1 ? 0 : expiry + (System.currentTimeMillis() / 1000)
        ));
    }

    //从内存中移除
    private void removeFromMemory(String name) {
        if (this.memoryCache == null) {
            return;
        }
        // A null or empty name clears the whole memory layer, which is how clean and clear drop
        // everything.
        if (TextUtils.isEmpty(name)) {
            this.memoryCache.evictAll();
        } else {
            this.memoryCache.remove(name);
        }
    }

    private Serializable getFromMemory(String name) {
        if (this.memoryCache == null) {
            return null;
        }
        CacheBean cacheBean = this.memoryCache.get(name);
        if (cacheBean != null) {
            // The entry is still served in its exact deadline second. An expired entry is not
            // evicted here; it returns null, so getWithFallback falls through to storage.
            if (cacheBean.getExpiry() <= 0 || cacheBean.getExpiry() >= System.currentTimeMillis() / 1000) {
                return cacheBean.getData();
            }
        }
        return null;
    }

    //写文件由子类实现 boolean存储成功与否
    public abstract boolean writeEntry(String name, Serializable data, long expiration);

    //读文件至CacheBean由子类对象实现
    public abstract CacheBean readEntry(String name);

    //删除文件失败与否
    public abstract boolean removeEntry(String name);

    //清理缓存具体操作由子类实现
    public abstract boolean cleanEntries(boolean all);

    //回调
    public interface Callback<T> {
        void onResult(boolean success, T result);
    }

    //异步任务 整合操作
    public static class CacheTask<T> extends AsyncTask<Object, Void, Serializable> {
        //移除内部类的向外引用
        public WeakReference<BaseCache> owner;
        public String key;
        public Callback callback;

        public CacheTask(WeakReference<BaseCache> owner, String key, Callback callback) {
            this.owner = owner;
            this.key = key;
            this.callback = callback;
        }

        @Override
        public Serializable doInBackground(Object... objects) {
            // A null or empty key ends the task with null, reported as (false, null); cleanAsync
            // passes the key "clean" only to get past this check.
            if (this.owner == null || this.key == null || this.key.length() < 1) {
                return null;
            }
            //存储任务
            if (objects[0] != null && "set".equals(objects[0]) && objects[1] != null) {
                if (this.owner.get() != null) {
                    // objects[2] must be a boxed Long, as setAsync supplies; the boolean result is
                    // boxed to fit the Serializable return.
                    return this.owner.get().putExpiring(key, (Serializable) objects[1], (long) objects[2]);
                } else {
                    return null;
                }
            } else if (objects[0] != null && "delete".equals(objects[0])) {
                if (this.owner.get() != null) {
                    return this.owner.get().remove(key);
                } else {
                    return null;
                }
            } else if (objects[0] != null && "clean".equals(objects[0])) {
                if (this.owner.get() != null) {
                    return this.owner.get().clean((boolean) objects[1]);
                } else {
                    return null;
                }
            } else {
                if (this.owner.get() != null) {
                    return this.owner.get().get(this.key);
                } else {
                    return null;
                }
            }
        }

        @Override
        public void onPostExecute(Serializable serializable) {
            if (this.callback != null) {
                try {
                    // Runs on the main thread. success is just result != null, so for set, delete
                    // and clean any Boolean result counts as success and the real outcome is the
                    // Boolean's value.
                    this.callback.onResult(serializable != null, serializable);
                } catch (Exception e) {
                    // If the callback throws, it is called a second time with (false, null).
                    this.callback.onResult(false, null);
                }
            }
        }
    }


    /**
     * 删除缓存中的文件
     *
     * @param name Key
     * @return 是否移除成功
     */
    public boolean remove(String name) {
        // Memory is cleared regardless of the storage outcome; the return value reflects only
        // removeEntry.
        removeFromMemory(name);
        return removeEntry(name);
    }


    /**
     * 清理缓存
     *
     * @param all true 表示清理所有
     */
    public boolean clean(boolean all) {
        // The whole memory layer is evicted whatever all is; only the storage cleanup depends on
        // it.
        removeFromMemory(null);
        return cleanEntries(all);
    }


    //先查内存，再查存储并回填内存
    private Serializable getWithFallback(String name, Serializable defaultValue) {
        Serializable entries = getFromMemory(name);
        if (entries != null) {
            return entries;
        }
        // On a storage hit the bean goes into memory as is, so its stored expiry carries over
        // unchanged.
        CacheBean cacheBean = readEntry(name);
        if (cacheBean != null && cacheBean.getData() != null) {
            if (this.memoryCache != null) {
                this.memoryCache.put(name, cacheBean);
            }
            return cacheBean.getData();
        } else {
            return defaultValue;
        }
    }


    /**
     * 获取缓存数据
     *
     * @param name         Key
     * @param defaultValue long 类型数据
     * @return long 类型数据，缓存值类型不符时返回默认值
     */
    public long getLong(String name, long defaultValue) {
        Serializable val = getWithFallback(name, Long.valueOf(defaultValue));
        // A stored value of another type, e.g. a String under this key, yields the default instead
        // of throwing.
        return val != null && val instanceof Long ? (long) val : defaultValue;
    }

    public String getString(String name, String defaultValue) {
        Serializable val = getWithFallback(name, defaultValue);
        return val != null && val instanceof String ? (String) val : defaultValue;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        Serializable val = getWithFallback(name, Boolean.valueOf(defaultValue));
        return val != null && val instanceof Boolean ? (Boolean) val : defaultValue;
    }

    public <T extends Serializable> T getSerializable(String name, T defaultValue) {
        // The cast is unchecked, so a stored value of another type comes back unchanged and any
        // ClassCastException appears where the caller uses it as T.
        return (T) this.getWithFallback(name, defaultValue);
    }

    public <T extends Serializable> T get(String name) {
        return this.getSerializable(name, null);
    }


    /**
     * 写入缓存，expiration 秒后过期（小于 1 表示不过期）
     *
     * @param name       Key
     * @param value      数据取决于子类，必须继承 Serializable
     * @param expiration long 类型的时间
     * @return 是否写入成功
     */
    public <T extends Serializable> boolean putExpiring(String name, T value, long expiration) {
        return putInternal(name, value, expiration, true);
    }

    public <T extends Serializable> boolean put(String name, T value) {
        return putExpiring(name, value, 0);
    }

    public <T extends Serializable> boolean putInternal(String name, T value, long expiration, boolean putInMemory) {
        try {
            // Memory is updated only after storage reports success; any exception from either step
            // is swallowed and reported as false.
            if (writeEntry(name, value, expiration)) {
                if (putInMemory) {
                    putInMemory(name, value, expiration);
                }
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }


    //对外异步
    public <T extends Serializable> void getAsync(String name, Callback<T> callback) {
        CacheTask task = new CacheTask(new WeakReference<>(this), name, callback);
        task.execute("get");
    }

    public <T extends Serializable> void setAsync(String name, T value, long expiration, Callback<Boolean> callback) {
        CacheTask task = new CacheTask(new WeakReference<>(this), name, callback);
        task.execute("set", value, expiration);
    }

    public <T extends Serializable> void deleteAsync(String name, Callback<Boolean> callback) {
        CacheTask task = new CacheTask(new WeakReference<>(this), name, callback);
        task.execute("delete");
    }

    public <T extends Serializable> void cleanAsync(boolean all, Callback<Boolean> callback) {
        // The flag travels as objects[1], where doInBackground unboxes it.
        CacheTask task = new CacheTask(new WeakReference<>(this), "clean", callback);
        task.execute("clean", all);
    }

    public void clear(){
        // Only the memory layer is evicted; stored entries remain and are reloaded on the next
        // read.
        removeFromMemory(null);
    }
}
