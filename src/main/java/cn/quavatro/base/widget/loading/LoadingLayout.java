/*
 * Overlays one state page (empty, error, no network or loading) on top of a single content child,
 * or shows no page. setStatus drives the layout: when the status actually changes, it removes the
 * current overlay and adds the page for the new status, and FrameLayout draws that page above the
 * content. Each page is inflated once on first use from the layout, image, text and color
 * resources in the LoadingConfig, then cached, so later config changes do not reach a page already
 * built. Reload buttons on the error and no-network pages route through onClick to the
 * OnReloadListener.
 */
package cn.quavatro.base.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import lib.base.core.R;
import lib.base.core.helper.view.ViewUtils;

/**
 * 功能描述：加载中/等错误状态的布局，提供布局本身不存在的状态显示,该布局只能包含一个子元素，且在没有设置中（{@code STATUS_NONE} ）的时候，不可见
 */
public class LoadingLayout extends FrameLayout implements  View.OnClickListener{

     /**
      * Initial value of status. It differs from every handled constant, so a first setStatus with
      * any of them takes effect.
      */
     public final static int STATUS_UNSET = -99;
     public final static int STATUS_NONE = 0;
     public final static int STATUS_EMPTY = 1;
     public final static int STATUS_ERROR = 2;
     public final static int STATUS_NO_NETWORK = 3;
     public final static int STATUS_LOADING = 4;

     public @interface Status {
     }

     public interface OnReloadListener {
          void onReload(View reloadView);
     }

     public OnReloadListener onReloadListener;
     public int status = STATUS_UNSET;
     public LoadingConfig loadingConfig;

     public View networkPage;
     public View emptyPage;
     public View errorPage;
     public View loadingPage;
     /**
      * The overlay currently added as a child, or null when none is shown; setStatus removes it
      * before adding another, so it adds only one overlay at a time.
      */
     public View currentPage;

     public LayoutInflater layoutInflater;

     public LoadingLayout(Context context) {
          super(context);
     }

     public LoadingLayout(Context context, AttributeSet attrs) {
          super(context, attrs);
     }

     public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
          super(context, attrs, defStyleAttr);
     }

     /**
      * Returns this so the call can be chained.
      */
     public LoadingLayout setOnReloadListener(OnReloadListener onReloadListener) {
          this.onReloadListener = onReloadListener;
          return this;
     }

     public View getEmptyPage() {
          if(emptyPage == null){
               LoadingConfig config=getLoadingConfig();
               // Inflated with no parent, so the page root's own layout_ attributes are dropped,
               // and addView later gives it FrameLayout's default match-parent params.
               emptyPage = getLayoutInflater().inflate(config.emptyLayoutId,null);
               emptyPage.setBackgroundResource(config.backgroundColor);
               ((ImageView)ViewUtils.findView(emptyPage,R.id.empty_img)).setImageResource(config.emptyImgId);
               TextView textView=ViewUtils.findView(emptyPage,R.id.empty_text);
               textView.setText(config.emptyStr);
               textView.setTextColor(ViewUtils.getColor(getContext(),config.tipTextColor));
          }
          return emptyPage;
     }

     public View getErrorPage() {
          if(errorPage == null){
               LoadingConfig config=getLoadingConfig();
               errorPage = getLayoutInflater().inflate(config.errorLayoutId,null);
               errorPage.setBackgroundResource(config.backgroundColor);
               ((ImageView)ViewUtils.findView(errorPage,R.id.error_img)).setImageResource(config.errorImgId);
               TextView textView=ViewUtils.findView(errorPage,R.id.error_text);
               textView.setText(config.errorStr);
               textView.setTextColor(ViewUtils.getColor(getContext(),config.tipTextColor));
               textView=ViewUtils.findView(errorPage,R.id.error_reload_btn);
               textView.setText(config.reloadBtnStr);
               textView.setTextColor(ViewUtils.getColor(getContext(),config.buttonTextColor));
               textView.setBackgroundResource(config.reloadBtnId);
               // The reload button reports to this layout's onClick, which forwards the button
               // itself to the listener.
               textView.setOnClickListener(this);
          }
          return errorPage;
     }

     public LayoutInflater getLayoutInflater() {
          if(layoutInflater == null) {
               layoutInflater = LayoutInflater.from(getContext());
          }
          return layoutInflater;
     }

     public LoadingConfig getLoadingConfig() {
          if(loadingConfig == null) {
               // Defaults are created on first access when none was set, and pages inflated
               // afterwards read from this instance.
               loadingConfig = new LoadingConfig();
          }
          return loadingConfig;
     }

     public View getLoadingPage() {
          if(loadingPage == null){
               LoadingConfig config=getLoadingConfig();
               loadingPage = getLayoutInflater().inflate(config.loadingLayoutId,null);
               loadingPage.setBackgroundResource(config.loadingBackgroundColor);
               // Returning true consumes every touch on the loading page, and since it sits above
               // the content child, touches do not reach the content while loading is shown.
               loadingPage.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                         return true;
                    }
               });
               TextView textView=ViewUtils.findView(loadingPage,R.id.loading_text);
               textView.setText(config.loadingStr);
               // The color is applied only for a positive resource id; otherwise the text keeps
               // the color set in the layout.
               if(config.loadingTextColor > 0) {
                    textView.setTextColor(ViewUtils.getColor(getContext(), config.loadingTextColor));
               }
          }
          return loadingPage;
     }

     public View getNetworkPage() {
          if(networkPage == null) {
               LoadingConfig config=getLoadingConfig();
               networkPage = getLayoutInflater().inflate(config.networkLayoutId,null);
               networkPage.setBackgroundResource(config.backgroundColor);
               ((ImageView)ViewUtils.findView(networkPage,R.id.no_network_img)).setImageResource(config.networkImgId);
               TextView textView=ViewUtils.findView(networkPage,R.id.no_network_text);
               textView.setText(config.networkStr);
               textView.setTextColor(ViewUtils.getColor(getContext(),config.tipTextColor));
               textView=ViewUtils.findView(networkPage,R.id.no_network_reload_btn);
               textView.setText(config.reloadBtnStr);
               textView.setTextColor(ViewUtils.getColor(getContext(),config.buttonTextColor));
               textView.setBackgroundResource(config.reloadBtnId);
               textView.setOnClickListener(this);
          }
          return networkPage;
     }

     public int getStatus() {
          return status;
     }

     @Override
     public void onClick(View v) {
          // With no listener set, reload clicks are dropped.
          if(onReloadListener != null){
               onReloadListener.onReload(v);
          }
     }

     @Override
     public void onFinishInflate() {
          super.onFinishInflate();
          // Only children inflated from XML are checked here; overlay pages added later by
          // setStatus become extra children on top of this one.
          if(this.getChildCount()>1){
               throw  new IllegalStateException("LoadingLayout can host only one direct child");
          }
     }

     public void setLoadingConfig(LoadingConfig loadingConfig) {
          // Affects only pages not yet inflated, while cached pages keep their old resources.
          this.loadingConfig = loadingConfig;
     }

     public void setStatus(@Status int status) {
          // Setting the current status again does nothing, and a value outside the handled cases
          // only updates the field and leaves the views as they are.
          if(this.status != status){
               this.status = status;
               switch (status){
                    case STATUS_NONE:
                         if(this.currentPage!=null){
                              this.removeView(this.currentPage);
                         }
                         this.currentPage=null;
                         break;
                    case STATUS_EMPTY:
                         if(this.currentPage!=null){
                              this.removeView(this.currentPage);
                         }
                         // The cached page is reused, so returning to a status shows the same view
                         // instance as before.
                         this.addView(this.currentPage= this.getEmptyPage());
                         break;
                    case STATUS_ERROR:
                         if(this.currentPage!=null){
                              this.removeView(this.currentPage);
                         }
                         this.addView(this.currentPage= this.getErrorPage());
                         break;
                    case STATUS_LOADING:
                         if(this.currentPage!=null){
                              this.removeView(this.currentPage);
                         }
                         this.addView(this.currentPage = this.getLoadingPage());
                         break;
                    case STATUS_NO_NETWORK:
                         //显示无网络布局
                         if(this.currentPage!=null){
                              this.removeView(this.currentPage);
                         }
                         this.addView(this.currentPage = this.getNetworkPage());
                         break;
               }
          }
     }

}
