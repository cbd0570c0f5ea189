/*
 * Sets up process-wide state when the app starts and tears it down on exit. onCreate stores the
 * instance and the application context first, so everything run after it, including the subclass
 * hooks, can reach them; then it sets up logging and the image pipeline. The list cache is built
 * lazily and rebuilt after exit drops it. Subclasses supply the debug flag and the API root, and
 * may override the mapper factories.
 */
package cn.quavatro.base;

import android.app.Application;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.io.File;

import app.activity.ActivityStack;
import app.cache.BaseCache;
import app.cache.db.CacheDatabase;
import app.cache.store.DbCache;
import app.callback.CallbackManager;
import app.config.AppContextHolder;
import app.config.ConfigStore;
import app.list.mapping.CellTypeMapper;
import app.list.mapping.ViewTypeMapper;
import app.log.Logger;
import app.net.ApiManager;
import app.ui.config.AppConfigHelper;
import cn.quavatro.base.bean.user.UserToken;

/**
 * Base application: holds the app instance and the shared list cache, starts the image pipeline,
 * then runs {@link #onInitConfig()} and {@link #onInitModules()} in that order.
 */
public abstract class BaseApp extends Application {
    private static BaseApp app;
    private BaseCache cache;

    public static BaseApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any init step, since getApp and AppContextHolder are read during those steps.
        app = this;
        AppContextHolder.setContext(this);
        Logger.setEnabled(isDebug());
        // Java-heap buffers and the Java transcoder keep the pipeline working where its native
        // libraries can't be loaded.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build());
        onInitConfig();
        onInitModules();
    }

    /** Fetches the online params; subclasses add their own config on top. */
    public void onInitConfig() {
        // A subclass that overrides onInitConfig keeps this sync only if it calls super.
        AppConfigHelper.syncParams();
    }

    public void onInitModules() {
    }

    /** Finishes every open screen and releases what the base holds. */
    public void exit() {
        // Screens are finished before the shared managers and the database are released. Dropping
        // the cache lets a later getCache build a new one.
        ActivityStack.getInstance().finishAll();
        ApiManager.release();
        CallbackManager.release();
        ConfigStore.release();
        CacheDatabase.releaseInstance();
        cache = null;
    }

    /** Empties the list cache and the image caches; safe off the main thread. */
    public void clearCacheData() {
        getCache().clean(true);
        Fresco.getImagePipeline().clearCaches();
    }

    public synchronized BaseCache getCache() {
        // Creation is synchronized and lazy, so concurrent first calls share one DbCache.
        if (cache == null) {
            cache = new DbCache();
        }
        return cache;
    }

    public ViewTypeMapper getBeanFactory() {
        // Returns a new base mapper on each call; a subclass overrides this to add its own view
        // types.
        return new ViewTypeMapper();
    }

    public CellTypeMapper getItemCellFactory() {
        return new CellTypeMapper();
    }

    /** No user signs in yet, so there is no token. */
    public UserToken getCurrentUserToken() {
        return null;
    }

    public Uri getFileUri(File file) {
        // The authority is the package name plus .fileprovider and must match the provider
        // declared in the manifest. FileProvider throws IllegalArgumentException for a file
        // outside its configured paths.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
    }

    public abstract boolean isDebug();

    public abstract String getApiRootUrl();
}
