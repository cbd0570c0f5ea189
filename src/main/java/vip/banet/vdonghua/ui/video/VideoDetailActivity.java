/*
 * Detail screen that plays a video in a JzvdStd and shows a web page about it under a
 * LoadingLayout. loadFromIntent runs from onCreate and onNewIntent. It sets the play URL and
 * starts playback, then calls onReload to load the page. The WebViewClient drives the layout: a
 * page start shows loading, an errorCode error shows the error view, and a finished page shows
 * none unless an error was set. A retry tap calls onReload again, onPause releases all players,
 * and onDestroy tears down the web view.
 */
package vip.banet.vdonghua.ui.video;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import app.ui.config.AppConfigHelper;
import app.log.Logger;

import cn.quavatro.base.core.ui.activity.BaseActivity;
import cn.quavatro.base.widget.loading.LoadingConfig;
import cn.quavatro.base.widget.loading.LoadingLayout;
import cn.quavatro.web.WebView;
import cn.quavatro.web.client.WebViewClient;
import cn.quavatro.web.javascript.impl.CommonCmdHandler;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.r0adkll.slidr.model.SlidrPosition;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;

import vip.banet.vdonghua.R;

public class VideoDetailActivity extends BaseActivity implements LoadingLayout.OnReloadListener {
    public JzvdStd videoPlayer;

    public WebView webView;

    public LoadingLayout loadingLayout;

    public long videoId;

    /**
     * Same checks as the tag screen's start, but with no transition animation.
     */
    public static boolean start(Context ctx, long videoId) {
        if (ctx != null && videoId >= 1) {
            boolean inActivity = ctx instanceof Activity;
            Intent intent = new Intent(ctx, VideoDetailActivity.class);
            if (!inActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("id", videoId);
            ctx.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must be found before loadFromIntent, which returns false while the player is null.
        this.videoPlayer = this.findViewById(R.id.video);
        this.loadingLayout = this.findViewById(R.id.loading_layout);

        LoadingConfig loadingConfig = new LoadingConfig();
        loadingConfig.setAllPageBackgroundColor(R.color.windowBackground); // 背景颜色
        loadingConfig.setLoadingBackgroundColor(R.color.windowBackground); // 背景颜色

        loadingConfig.setErrorImage(R.mipmap.ic_error);
        loadingConfig.setEmptyImage(R.mipmap.ic_empty);
        loadingConfig.setLoadingPageLayout(R.layout.item_loading_page);

        this.loadingLayout.setLoadingConfig(loadingConfig);
        // Retry taps on the error view arrive in onReload.
        this.loadingLayout.setOnReloadListener(this);

        // 设置网页View 相关事件和处理
        this.webView = this.findViewById(R.id.web);
        this.webView.setCmdHandler(new CommonCmdHandler());
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);
                // The error status is set only by the errorCode callback. Checking for it stops the
                // later finish callback from replacing the error view.
                if(loadingLayout.getStatus() != LoadingLayout.STATUS_ERROR) {
                    loadingLayout.setStatus(LoadingLayout.STATUS_NONE);
                }
            }

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load, including a retry, sets loading here, which also clears an
                // earlier error status.
                loadingLayout.setStatus(LoadingLayout.STATUS_LOADING);

            }

            // The request-based error callback leaves the status as it is. Only the errorCode
            // callback below sets the error status.
            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.logError("onReceivedError:" + failingUrl);
                loadingLayout.setStatus(LoadingLayout.STATUS_ERROR);

            }
        });

        // 尝试加载信息
        this.loadFromIntent(this.getIntent());
        Slidr.attach(this, new SlidrConfig.Builder().position(SlidrPosition.LEFT).build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate never got as far as finding the web view.
        if(this.webView != null) {
            ViewParent parent = this.webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.webView);
            }
            // Clearing the client first keeps the loading callbacks from running on this screen
            // during teardown.
            this.webView.setWebViewClient(null);
            this.webView.stopLoading(); // 停止 网页
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.clearHistory();
            this.webView.clearView();
            this.webView.removeAllViews();
            try {
                this.webView.destroy();
            } catch (Throwable ex) {
                // 忽略销毁时的异常
            }
        }
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.activity_video_detail;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.loadFromIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press ends here and the screen stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback every time the screen leaves the foreground. Nothing here starts it again
        // on resume.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onReload(View v) {
        // loadFromIntent calls this with a null view, so v must not be used.
        this.loadingLayout.setStatus(LoadingLayout.STATUS_LOADING);
        // The page path ends in the id. For example, videoId 7 loads ".../app/video_detail/7".
        this.webView.loadUrl("https://cdn.videoapp.example/app/video_detail/" + videoId);
    }

    public boolean loadFromIntent(Intent intent) {
        if (intent == null || this.videoPlayer == null) {
            return false;
        }
        // Written before the check, so an invalid intent leaves videoId at 0 or a negative value.
        this.videoId = intent.getLongExtra("id", 0);
        if (this.videoId < 1) {
            return false;
        }
        // The play host comes from the config param "video_play_host", with the given fallback.
        // For example, id 7 gives the fallback URL ending in "?id=7". The second argument passes
        // an empty title.
        this.videoPlayer.setUp(AppConfigHelper.getParam("video_play_host","https://videoapp.example/api/rest/app/video/play?id=") + this.videoId, "");
        this.videoPlayer.startVideo();
        // Loads the detail page once playback has started.
        this.onReload(null);
        return true;
    }

}
