/*
 * Runs a splash screen that shows either a randomly picked splash entry or default images, then
 * moves on to the main activity a subclass names. onCreate sets the layout and creates a
 * SplashView, which receives this activity as its NextListener. loadSplashContent runs from
 * onInitPermissionData, chooses what to show and then calls SplashLoader.loadSplash. The lifecycle
 * methods forward pause, resume and destroy to that SplashView.
 */
package cn.quavatro.base.module.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import app.R;
import app.splash.SplashLoader;
import app.splash.view.SplashView;
import app.base.lib.util.StatusBarHelper;

import cn.quavatro.base.core.ui.activity.BaseActivity;
import cn.quavatro.base.module.splash.bean.SplashInfoBean;

/**
 * 一个基本的Splash显示模块.
 * 子类需要实现其中的抽象方法。
 */
public abstract class BaseSplashActivity extends BaseActivity implements SplashView.NextListener {

    /**
     * Created in onCreate; onPause, onResume and onDestroy all use it.
     */
    public SplashView splashPresenter;

    @Override
    public void onInitPermissionData() {
        loadSplashContent();
    }

    /**
     * 内容控件的资源id
     * @return
     */
    public int getContentResId() {
        // Returns 0 unless a subclass overrides it with a content resource.
        return 0;
    }

    /**
     * 底部控件的资源id
     * @return
     */
    public abstract int getBottomResId();

    /**
     * 启动完成后进入的主页面Activity
     * @return
     */
    public abstract Class getMainActivityClass();

    /**
     * 加载SplashActivity时显示的内容.
     */
    public void loadSplashContent() {
        int cid = getContentResId();
        int bid = getBottomResId();
        SplashInfoBean splash = new SplashLoader().pickRandomSplash();
        // Falls back to the default images when no entry is picked or the picked entry is not
        // valid.
        if (splash != null && splash.isValid()) {
            //显示获取到的启动内容
            splashPresenter.showSplash(mCtx, splash, cid, bid);
        } else {
            //显示默认的图片
            splashPresenter.showDefaultImages(mCtx, cid, bid);
        }
        //然后就可以进行加载了
        SplashLoader.loadSplash();
    }

    @Override
    public void next() {
        // Ignores calls once the activity is finishing, so repeated calls start the main activity
        // only once.
        if (isFinishing()) return;
        Intent it = new Intent(this, getMainActivityClass());
        startActivity(it);
        finish();
        // The slide animation replaces the default transition between the splash and the main
        // screen.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Lollipop the window is made fullscreen instead of translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarHelper.setTranslucent(this);
        } else {
            //低版本使用全屏显示
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.lib_splash_view);
        // Passes this twice: once as the host activity and once as the NextListener that receives
        // next.
        splashPresenter = new SplashView(this, this);
    }

    @Override
    public void onPause() {
        splashPresenter.finishIfClicked();
        super.onPause();
    }

    @Override
    public void onResume() {
        splashPresenter.nextIfClicked();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cancels the SplashView's timer before the base class tears the activity down.
        splashPresenter.cancelTimer();
        super.onDestroy();
    }
}
