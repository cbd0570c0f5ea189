/*
 * Drives a splash screen from views already in the activity layout and decides when
 * NextListener.next moves on. showSplash fills a valid SplashInfoBean's icon and footer from http
 * URLs or default resource IDs and shows its mark. With a URL it routes icon taps through
 * UrlRouter, shows the skip button and starts a five-second countdown; otherwise next follows
 * after SKIP_DELAY_MS. Without a valid bean it falls back to showDefaultImages, which also calls
 * next after that delay, and the clicked flag set by an icon tap is read by finishIfClicked and
 * nextIfClicked.
 */
package app.splash.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.R;
import app.url.action.UrlRouter;

import cn.quavatro.base.module.splash.bean.SplashInfoBean;

import com.facebook.drawee.view.SimpleDraweeView;

public class SplashView {

    public static final int SKIP_DELAY_MS = 2500;

    public NextListener listener;
    public boolean clicked=false;
    public SimpleDraweeView iconView;
    public SimpleDraweeView footerView;
    public TextView markView;
    public TextView skipButton;
    public ViewGroup adContainer;
    /**
     * Runs 5000 ms with one-second ticks; onTick labels the skip button with whole seconds by
     * integer division, e.g. 4600 ms left shows 4s, and onFinish calls next unless cancelTimer ran
     * first.
     */
    public CountDownTimer countDown = new CountDownTimer(5000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (null != skipButton){
                skipButton.setText("马上跳过 ("+millisUntilFinished/1000+"s)");
            }

        }

        @Override
        public void onFinish() {
            if (listener != null){
                listener.next();
            }
        }
    };

    public SplashView(Activity activity, NextListener listener) {
        this.iconView = activity.findViewById(R.id.id_splash_icon);
        this.footerView = activity.findViewById(R.id.id_splash_bottom);
        this.skipButton = activity.findViewById(R.id.adview_btn);
        this.markView = activity.findViewById(R.id.adview_mark);
        this.adContainer = activity.findViewById(R.id.ad_container);
        this.listener = listener;

        // Both stay hidden until showSplash or fadeOutIcon shows them.
        skipButton.setVisibility(View.GONE);
        markView.setVisibility(View.GONE);
        // Footer height follows its width at a 4:1 ratio.
        footerView.setAspectRatio(4f);
        skipButton.setOnClickListener(view -> {
            if (this.listener != null){
                this.listener.next();
            }
        });
    }

    public TextView getSkipButton() {
        return skipButton;
    }

    public interface NextListener{
        void next();
    }

    /**
     * Stops the countdown only after the icon was tapped, so onFinish will not also call next.
     */
    public void finishIfClicked(){
        if (clicked){
            cancelTimer();
        }
    }

    public void nextIfClicked() {
        if (clicked && listener != null){
            listener.next();
        }
    }

    public void fadeOutIcon(){
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.iconView, "alpha", 1f, 0f);
        animator.setDuration(800);
        animator.start();
        skipButton.setVisibility(View.VISIBLE);
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public void showDefaultImages(Context context, int iconId,int footerId){
        showDefaultImagesTimed(context,iconId,footerId,true);
    }

    public void showDefaultImagesTimed(Context context, int iconId,int footerId,boolean timed){
        if (iconId > 0) {
            iconView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + iconId));
        }

        if (footerId > 0) {
            footerView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + footerId));
        }

        if (timed){
            new Handler().postDelayed(()->{
                if (listener != null){
                    listener.next();
                }
            },SKIP_DELAY_MS);
        }
    }

    public void showSplash(Context context, SplashInfoBean splash
            ,int defIconId,int defFooterId){
        //有开屏广告
        if (splash != null && splash.isValid()){

            // Only values starting with http count as remote images; any other value falls back to
            // the default resource when one is given.
            if (splash.getIcon() != null && splash.getIcon().startsWith("http")){
                iconView.setImageURI(Uri.parse(splash.getIcon()));
            }else if (defIconId > 0) {
                iconView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + defIconId));
            }

            if (splash.getIconFooter()!= null && splash.getIconFooter().startsWith("http")){
                footerView.setImageURI(Uri.parse(splash.getIconFooter()));
            }else if (defFooterId > 0) {
                footerView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + defFooterId));
            }

            if (!TextUtils.isEmpty(splash.getMark())){
                markView.setText(splash.getMark());
                markView.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(splash.getUrl())){
                countDown.start();

                // The URL is stored on the icon as a tag keyed by R.id.url, and the tapped icon
                // view itself is what UrlRouter.onClick receives.
                iconView.setTag(R.id.url,splash.getUrl());
                iconView.setOnClickListener(v->{
                    clicked = true;
                    UrlRouter.getInstance().onClick(v);
                });
                skipButton.setVisibility(View.VISIBLE);
            }else {
                new Handler().postDelayed(()->{
                    if (listener != null){
                        listener.next();
                    }
                },SKIP_DELAY_MS);
            }

            // Returning here keeps the default-image path below, with its own delayed next, from
            // running as well.
            return;
        }

        showDefaultImages(context,defIconId,defFooterId);
    }

    /**
     * Setting the field to null makes a repeated call do nothing.
     */
    public void cancelTimer(){
        if (countDown != null){
            countDown.cancel();
            countDown = null;
        }
    }
}
