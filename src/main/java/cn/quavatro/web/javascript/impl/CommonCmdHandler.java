/*
 * Adds an image viewer to pages. inject collects the address of each img into the comma-joined
 * window.imgsStr and makes every image call window.native.run('openImage', its address, that list)
 * when clicked. run answers that command by opening PhotosActivity on the clicked image with the
 * split list, and returns code 0.
 */
package cn.quavatro.web.javascript.impl;

import cn.quavatro.base.module.photos.PhotosActivity;
import cn.quavatro.web.javascript.CmdHandler;
import cn.quavatro.web.util.WebViewUtil;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

public class CommonCmdHandler extends CmdHandler {

    @Override
    public String run(WebView webView, String cmd, String arg1, String arg2) {
        // openimage is the only command handled; any other command returns null, which the bridge
        // turns into an empty callback result.
        if("openimage".equals(cmd.toLowerCase())){
            // Splitting on commas rebuilds the list, so "a.jpg,b.jpg" becomes two entries and arg1
            // names the image to show first.
            String imgs[] = arg2.split(",");
            ArrayList<String> arrayList = new ArrayList<>();
            for (String item:imgs) {
                arrayList.add(item);
            }
            PhotosActivity.start(webView.getContext(),arg1,arrayList);
            return getResultString(0);
        }
        return null;
    }

    @Override
    public void inject(WebView webView, String url) {
        StringBuffer stringBuffer = new StringBuffer();
        // data-src is used only when it starts with http, which covers lazily loaded images;
        // otherwise the script falls back to src. The click handler applies the same rule, so the
        // clicked address matches its entry in the list.
        stringBuffer.append("var imgs = window.document.getElementsByTagName('img');")
                .append("var imgsStr = '';")
                .append("for(var i=0;i<imgs.length;i++){")
                .append("    var src = imgs[i].getAttribute('data-src');")
                .append("    if(!src || 0 != src.indexOf('http')){")
                .append("        src = imgs[i].src;")
                .append("    }")
                .append("    if(imgsStr.length > 0){")
                .append("        imgsStr = imgsStr+','+src;")
                .append("    }else{")
                .append("        imgsStr = src;")
                .append("    }")
                .append("    imgs[i].onclick=function(){")
                .append("        var src = this.getAttribute('data-src');")
                .append("        if(!src || 0 != src.indexOf('http')){")
                .append("            src = this.src;")
                .append("        }")
                .append("        window.native.run('openImage', src, window.imgsStr);")
                .append("    }")
                .append("}")
                .append("window.imgsStr = imgsStr;");
        WebViewUtil.loadJs(webView,stringBuffer.toString());
    }

}
