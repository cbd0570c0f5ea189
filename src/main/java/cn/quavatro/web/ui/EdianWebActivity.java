/*
 * Full-screen browser activity. start opens it on a URI with slide animations. onCreate wires the
 * title, progress bar and page client, then loads the intent data or a fixed default address. Back
 * steps through the page history before closing, and the close button shows only while there is
 * history. onDestroy calls destroy to detach and tear down the WebView.
 */
package cn.quavatro.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quavatro.base.core.ui.activity.BaseActivity;
import cn.quavatro.web.R;
import cn.quavatro.web.WebView;
import cn.quavatro.web.client.WebViewClient;

import com.tencent.smtt.sdk.WebChromeClient;

public class EdianWebActivity extends BaseActivity implements View.OnClickListener {

    public WebView mWebView;
    public ImageView mClose,mSetting;
    public ProgressBar mProgressBar;
    public TextView mTitle;

    public static void start(Context context, String uri){
        Intent intent = new Intent(context, EdianWebActivity.class);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and only an Activity can play the
        // slide-in animation.
        boolean isAc = context instanceof Activity;
        if(!isAc){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // An empty uri leaves the intent without data, so onCreate loads the default address.
        if(!TextUtils.isEmpty(uri)){
            intent.setData(Uri.parse(uri));
        }
        context.startActivity(intent);
        if(isAc){
            ((Activity)context).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        }
    }

    @Override
    public void destroy(){
        // The WebView is detached from its parent before teardown. Loading stops and scripts are
        // turned off before history and children are cleared, and any error from the final destroy
        // call is swallowed.
        if(null != mWebView){
            ViewParent viewParent = mWebView.getParent();
            if(null != viewParent){
                ((ViewGroup)viewParent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            try{
                mWebView.destroy();
            }catch (Throwable ex){

            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse slide so closing mirrors the opening transition of start.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // Relies on onCreate having set mWebView; when the page has history, back goes back one
        // page instead of closing the activity.
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The setting button is wired but has no action yet.
        if(id == R.id.setting){

        }else if(id == R.id.close){
            finish();
        }else if(id == R.id.back){
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edian_web);
        mTitle = findViewById(R.id.title);
        mClose = findViewById(R.id.close);
        mSetting = findViewById(R.id.setting);
        mProgressBar = findViewById(R.id.web_progress);
        mWebView = findViewById(R.id.web);
        mProgressBar.setVisibility(View.VISIBLE);
        mTitle.getPaint().setFakeBoldText(true);
        onInitWebViewClient(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int newProgress) {
                // Animated progress needs SDK level N or higher; older devices jump straight to
                // the new value.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    mProgressBar.setProgress(newProgress,true);
                }else{
                    mProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String title) {
                mTitle.setText(title);
            }
        });
        String uri = getIntent().getDataString();
        // A missing or empty data string falls back to the fixed default address.
        if(null == uri || uri.isEmpty()){
            uri="http://home.example";
        }
        mWebView.loadUrl(uri);
        mClose.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        destroy();
        super.onDestroy();
    }

    @Override
    public void onPreResume() {

    }

    public void onInitWebViewClient(WebView webView){
        // Extends the shared WebViewClient, and each override calls super, so config injection and
        // URL routing still apply.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                // The close button appears only when the page can go back, because with no history
                // the back button already closes the activity.
                mClose.setVisibility(view.canGoBack()?View.VISIBLE:View.GONE);
            }

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }
}
