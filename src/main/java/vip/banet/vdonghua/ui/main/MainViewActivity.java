/*
 * Main screen with search and settings buttons and a tabbed pager. VideoTabsPresenter delivers the
 * tab list to updateTabView, which builds one fragment per tab and binds the pager to the tab
 * strip. onCreate sends one update-check request whose result is only logged. onInitPermissionData
 * runs UpdateChecker and creates the throttle that onKeyDown uses to ask for a second back press
 * before the screen exits.
 */
package vip.banet.vdonghua.ui.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.log.Logger;
import app.net.ApiManager;
import app.net.api.ApiService;
import app.update.check.UpdateChecker;
import app.util.AppUtils;
import app.util.Throttle;
import app.video.pager.TabPagerAdapter;
import app.video.tabs.VideoTabsPresenter;
import app.video.tabs.VideoTabsView;
import app.video.tabs.model.VideoTab;

import cn.quavatro.base.bean.ResultModel;
import cn.quavatro.base.core.ui.mvp.BaseMVPActivity;
import cn.quavatro.base.module.update.bean.UpdateVerBean;

import com.gigamole.navigationtabstrip.NavigationTabStrip;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import vip.banet.vdonghua.R;
import vip.banet.vdonghua.ui.common.CommonActivity;
import vip.banet.vdonghua.ui.search.SearchActivity;

public class MainViewActivity extends BaseMVPActivity<VideoTabsPresenter> implements VideoTabsView {

    public ViewPager viewPager;
    public NavigationTabStrip tabStrip;
    /**
     * This is null until onInitPermissionData runs; until then the back key goes straight to the
     * default handling.
     */
    public Throttle exitGuard;

    @Override
    public int getLayoutViewId() {
        return R.layout.activity_main_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager= findViewById(R.id.viewPager);
        tabStrip= findViewById(R.id.tabs);
        // The right button opens search and the left button opens the settings screen through
        // CommonActivity.
        findViewById(R.id.id_btn_right).setOnClickListener((v)-> SearchActivity.start(mCtx,null,null,"",true));
        findViewById(R.id.id_btn_left).setOnClickListener((v)-> CommonActivity.start(mCtx,CommonActivity.ACTION_SETTING,""));
        Logger.logDebug("ResultModel:"+ResultModel.class.getName());
        // Sends the installed version code. The work runs on the io scheduler and the result
        // arrives on the main thread; both success and failure are only logged.
        ApiManager.getService(ApiService.class).checkUpdate(AppUtils.getVersionCode(mCtx))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultModel<UpdateVerBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultModel<UpdateVerBean> updateVerBeanResultModel) {
                        Logger.logDebug(""+updateVerBeanResultModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logError(""+e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onInitPermissionData() {
        super.onInitPermissionData();
        // Created here, so the double-press exit only works once permission setup has finished.
        exitGuard=new Throttle();
        //自动检测更新
        UpdateChecker.checkUpdate(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only key-down events for the back key are intercepted; all other keys go to the default
        // handling.
        if(exitGuard!=null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // 再次按返回键则退出程序
            if(exitGuard.isThrottled()){
                // Passing the event on lets the default back handling close the activity.
                return super.onKeyDown(keyCode, event);
            }
            //否则弹出提示，提示用户再次点击则退出
            Toast.makeText(this, "再次点击退出程序...", Toast.LENGTH_SHORT).show();
            // Consuming the event keeps the activity open after the toast.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public VideoTabsPresenter createPresenter() {
        return new VideoTabsPresenter(this);
    }

    @Override
    public void updateTabView(List<VideoTab> videoTabs) {
        List<Fragment> fragments=new ArrayList<>();
        List<String> titles=new ArrayList<>();
        for (VideoTab videoTab:videoTabs){
            try {
                // Each tab's fragment is created by reflection, so its class needs a public
                // no-argument constructor.
                Fragment fragment = videoTab.getFragmentClass().newInstance();
                fragment.setArguments(videoTab.getArgs());
                fragments.add(fragment);
                titles.add(videoTab.getTitle());
            } catch (Exception e) {
                // A tab that fails to build is left out of both lists, so fragments and titles
                // stay aligned index by index.
                e.printStackTrace();
            }
        }
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),fragments,titles));
        tabStrip.setTitles(titles.toArray(new String[titles.size()]));
        // Binds the strip to the pager and selects the first tab.
        tabStrip.setViewPager(viewPager,0);
    }
}
