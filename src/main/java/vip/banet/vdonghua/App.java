/*
 * Hooks the video app into BaseApp: after the base setup, config init calls WebConfigManager.get()
 * and module init registers a VideoRouteHandler with the shared UrlRouter. The list bean factory
 * is a new VideoViewTypeMapper on every call.
 */
package vip.banet.vdonghua;

import app.list.mapping.ViewTypeMapper;

import app.url.action.UrlRouter;

import app.video.mapping.VideoViewTypeMapper;
import app.video.route.VideoRouteHandler;

import cn.quavatro.base.BaseApp;
import cn.quavatro.web.WebConfigManager;

public class App extends BaseApp {
    @Override
    public void onInitConfig() {
        super.onInitConfig();
        WebConfigManager.get();
    }

    @Override
    public void onInitModules() {
        super.onInitModules();
        UrlRouter.getInstance().addAction(new VideoRouteHandler());
    }

    @Override
    public void exit() {
        // Runs before super.exit(), undoing the config step in the reverse order of setup.
        WebConfigManager.destroy();
        super.exit();
    }

    @Override
    public ViewTypeMapper getBeanFactory() {
        return new VideoViewTypeMapper();
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getApiRootUrl() {
        // The api.root system property points the app at another server, such as the stand-in.
        return System.getProperty("api.root", "https://api.example/api/rest/");
    }
}
