/*
 * File-backed storage for BaseCache: each key maps to one file in a cache directory, named by the
 * MD5 of the key, holding a serialized CacheBean with the value and its absolute expiry. Read,
 * write and remove for one key are serialized on an interned per-key string lock. Reads delete a
 * file found expired, and cleaning either deletes every file or reads each one so that expired
 * files get deleted.
 */
package app.cache.store;

import android.content.Context;
import android.text.TextUtils;

import app.cache.BaseCache;
import app.log.Logger;
import app.util.CacheDirUtils;
import app.util.Md5Utils;

import cn.quavatro.base.core.cache.CacheBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件存储型缓存
 */
public class FileCache extends BaseCache {
    /**
     * Resolved once in the constructor; methods check it for null before use.
     */
    public File cacheDir;

    public FileCache(Context context) {
        // Defaults: directory "common", a memory layer of 10 entries, external storage.
        this(context, "common", 10);
    }

    public FileCache(Context context, String cacheDir, int memoryCacheCapacity) {
        this(context, cacheDir, memoryCacheCapacity, true);
    }

    public FileCache(Context context, String cacheDir, int memoryCacheCapacity, boolean isExternal) {
        super(memoryCacheCapacity);
        if (context == null) {
            throw new RuntimeException("Context 对象不能为空");
        }
        this.cacheDir = isExternal ? CacheDirUtils.externalDir(context, cacheDir) : CacheDirUtils.internalDir(context, cacheDir);
    }

    //按 key 取缓存文件，目录不存在时先创建
    private File getCacheFile(String name) {
        if (cacheDir == null) {
            return null;
        }
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            return new File(cacheDir, Md5Utils.md5(name));
        }
        // The directory is created on demand; if mkdirs fails the key has no file and callers
        // report failure.
        return cacheDir.mkdirs() ? new File(cacheDir, Md5Utils.md5(name)) : null;
    }

    /**
     * 读取缓存文件，过期则删除
     *
     * @param file
     */
    private CacheBean readFile(File file) {
        //读取文件
        CacheBean data = null;
        // A missing file, or a directory under the key's name, is treated as a cache miss.
        if (file == null || file.isDirectory() || !file.exists()) {
            return data;
        }
        FileInputStream mFis = null;
        ObjectInputStream mInput = null;
        try {
            //实例化对象，会抛出异常。
            mFis = new FileInputStream(file.toString());
            mInput = new ObjectInputStream(mFis);
            data = (CacheBean) mInput.readObject();
            Logger.logWarn("getFileCache:" + data);
            // Unlike the memory layer's >=, this check treats the deadline second itself as
            // expired.
            if (data != null && (data.getExpiry() <= 0 || data.getExpiry() > System.currentTimeMillis() / 1000)) {
                return data;
            }
            // Expired or null content is deleted at read time, which is how cleanEntries(false)
            // prunes.
            file.delete();
            return null;
        } catch (FileNotFoundException e) {
            Logger.logError("FileNotFoundException:" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            Logger.logError("ClassNotFoundException:" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Logger.logError("Exception:" + e.getLocalizedMessage());
            // A failure while opening or deserializing is logged, and since data is still null at
            // that point, the method returns null.
            e.printStackTrace();
        } finally {
            if (mFis != null) {
                try {
                    mFis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mInput != null) {
                try {
                    mInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }


    @Override
    public boolean writeEntry(String name, Serializable data, long expiration) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // The lock string is interned, so every FileCache in the process shares one lock per key
        // name.
        synchronized (("file_cache_" + name).intern()) {
            File file = getCacheFile(name);
            if (file == null) {
                return false;
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    return false;
                }
            }
            //写入文件
            FileOutputStream mFos = null;
            ObjectOutputStream mOutput = null;
            try {
                // FileOutputStream truncates any existing file, so a write replaces the previous
                // entry completely.
                mFos = new FileOutputStream(file.toString());
                mOutput = new ObjectOutputStream(mFos);
                // Same conversion as the memory layer: e.g. expiration 60 at 1,000,000 s stores
                // 1,000,060; 0 or less stores 0 for no expiry.
                long d = expiration > 0 ? (System.currentTimeMillis() / 1000 + expiration) : 0;
                //数据连同过期时间一起存储
                CacheBean bean = new CacheBean(data, d);
                mOutput.writeObject(bean);
                return true;
            } catch (IOException e) {
                // A value that fails to serialize lands here too, since NotSerializableException
                // is an IOException, and the method returns false.
                e.printStackTrace();
            } finally {
                if (mFos != null) {
                    try {
                        mFos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (mOutput != null) {
                    try {
                        mOutput.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }


    @Override
    public CacheBean readEntry(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        synchronized (("file_cache_" + name).intern()) {
            File file = getCacheFile(name);
            return readFile(file);
        }
    }

    @Override
    public boolean removeEntry(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        synchronized (("file_cache_" + name).intern()) {
            File file = getCacheFile(name);
            if (file == null) {
                return false;
            }
            if (file.exists()) {
                return file.delete();
            }
            // A key with no file counts as already removed.
            return true;
        }
    }


    @Override
    public boolean cleanEntries(boolean force) {
        if (cacheDir == null) {
            return false;
        }
        // Files are named by hash, so no key is known here and this loop takes none of the per-key
        // locks.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            if (force) {
                for (File file : files) {
                    file.delete();
                }
            } else {
                for (File file : files) {
                    readFile(file);
                }
            }
        }
        // The result is false on every path, whatever was deleted.
        return false;
    }
}
