/*
 * Shows one web page inside a fragment whose views are built in code. onCreateView builds, once
 * only, a frame holding the WebView and a centered spinner, loads the data argument, and returns
 * the same frame on later calls. Its client keeps the page-finished injection and resource
 * interception. It returns true for every navigation, so links and pseudo-URLs never load or
 * route. onDestroy calls destroy to release the WebView.
 */
package cn.quavatro.web.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.util.DeviceInfo;

import cn.quavatro.web.WebView;
import cn.quavatro.web.client.WebViewClient;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * 单一Web处理
 */
public class SingleWebFragment extends Fragment {

    public WebView mWebView;
    public ProgressBar mProgressBar;
    public FrameLayout mRootView;

    /**
     * Clearing the client first stops callbacks from reaching the progress bar during teardown.
     * Any exception is swallowed, which can leave mWebView non-null.
     */
    public void destroy(){
        if(null != mWebView){
            try{
                ViewParent viewParent = mWebView.getParent();
                if(null != viewParent){
                    ((ViewGroup)viewParent).removeView(mWebView);
                }
                mWebView.setWebViewClient(null);
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                mWebView.clearView();
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            }catch (Exception e){

            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caching mRootView keeps the same WebView and loaded page when the fragment's view is
        // created again.
        if(null == mRootView){
            mRootView = new FrameLayout(getContext());
            mRootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Built on the application context, so the WebView holds no reference to the hosting
            // activity.
            mWebView = new WebView(getContext().getApplicationContext());
            mRootView.addView(mWebView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            mProgressBar = new ProgressBar(getContext());
            // The spinner is 28dp square and centered over the page.
            int size = DeviceInfo.dpToPx(getContext(),28f);
            FrameLayout.LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(size,size);
            progressLayoutParams.gravity = Gravity.CENTER;
            mRootView.addView(mProgressBar,progressLayoutParams);
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(false);
            // An empty listener makes the WebView clickable without adding any click behavior.
            mWebView.setOnClickListener(v -> {});
            onInitWebViewClient(mWebView);
            // Arguments must be set. An empty data value loads nothing, so the spinner stays
            // visible because no page ever finishes.
            String uri = getArguments().getString("data","");
            if(!TextUtils.isEmpty(uri)){
                mWebView.loadUrl(uri);
            }
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        destroy();
        super.onDestroy();
    }

    public void onInitWebViewClient(WebView webView){
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView webView, String url) {
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
                // Returning true for every URL keeps the first page in place and bypasses the
                // exit, reload, router and scheme handling of the base client.
                return true;
            }
        });
    }
}
