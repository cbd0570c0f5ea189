/*
 * Applies the web config to SDK WebView events. After each page finishes, it runs any matching
 * injected script and then the CmdHandler injection of the view. It answers matching resource
 * requests with configured content. It also decides navigation for exit, close and reload
 * pseudo-URLs, for web links and for other schemes. Every rule lookup goes through
 * WebConfigManager.get().
 */
package cn.quavatro.web.client;

import android.app.Activity;
import android.text.TextUtils;

import app.url.action.UrlRouter;
import app.util.AppUtils;

import cn.quavatro.web.WebConfigManager;
import cn.quavatro.web.bean.InjectJsModel;
import cn.quavatro.web.bean.InterceptUrlModel;
import cn.quavatro.web.javascript.CmdHandler;
import cn.quavatro.web.util.WebViewUtil;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayInputStream;

public class WebViewClient extends com.tencent.smtt.sdk.WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        InjectJsModel injectJsModel = WebConfigManager.get().checkUrlInject(url);
        // The config script runs before the command handler injection, and it runs whether or not
        // JavaScript is enabled on the view.
        if(injectJsModel!=null && injectJsModel.isValid()){
            WebViewUtil.loadJs(view,injectJsModel.getJs());
        }
        // 注入JS
        if(view.getSettings().getJavaScriptEnabled()){
            // Handler injection needs JavaScript enabled and the app's own WebView subclass,
            // because only that subclass carries a CmdHandler.
            if( view instanceof cn.quavatro.web.WebView){
                cn.quavatro.web.WebView webView = (cn.quavatro.web.WebView)view;
                CmdHandler cmdHandler = webView.getCmdHandler();
                if(null!=cmdHandler){
                    cmdHandler.inject(view,url);
                }
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling means a page with any certificate error does not load at all.
        sslErrorHandler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        InterceptUrlModel interceptUrlModel = WebConfigManager.get().checkUrlResIntercept(url);
        if(interceptUrlModel!=null && interceptUrlModel.isValid()){
            // A rule with an empty type answers as JavaScript, and an empty content gives a
            // zero-byte body. For example, a rule with only a host set makes that script resource
            // load as empty.
            String mime = !TextUtils.isEmpty(interceptUrlModel.getType())?interceptUrlModel.getType():"application/javascript";
            String content =  !TextUtils.isEmpty(interceptUrlModel.getContent())?interceptUrlModel.getContent():"";
            return new WebResourceResponse(mime,"UTF-8",new ByteArrayInputStream(content.getBytes()));
        }
        return super.shouldInterceptRequest(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // 退出事件处理
        if(url.startsWith("exit") || url.startsWith("close")){
            if(webView.getContext() instanceof Activity){
                ((Activity)webView.getContext()).finish();
            }
            return true;
        }
        // 刷新事件
        if(url.startsWith("reload")){
            webView.reload();
            return true;
        }
        if(url.startsWith("http") || url.startsWith("https")){
            // The app router gets the first chance at web links; if it consumes the URL, the
            // WebView does not load it.
            if(UrlRouter.getInstance().dispatchUrl(webView.getContext(),webView.getContext(),url,false)){
                return true;
            }
            InterceptUrlModel interceptUrlModel = WebConfigManager.get().checkUrlIntercept(url);
            if(interceptUrlModel!=null && interceptUrlModel.isValid()){
                // A matching rule always blocks the load. Only a content value starting with http
                // redirects the view; for example, content set to an https address loads that
                // address instead.
                if(!TextUtils.isEmpty(interceptUrlModel.getContent()) && interceptUrlModel.getContent().startsWith("http")){
                    webView.loadUrl(interceptUrlModel.getContent());
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
        // Any URL that is not a web link is never loaded in the WebView. Schemes that the config
        // accepts go to AppUtils.openUrl, and a failure there is ignored.
        if(WebConfigManager.get().checkSupportScheme(url)){
            try{
                AppUtils.openUrl(webView.getContext(),url);
            }catch (Exception e){
                // 不接管处理
            }
        }
        return true;
    }
}
