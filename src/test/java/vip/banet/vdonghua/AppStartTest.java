package vip.banet.vdonghua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.quavatro.base.BaseApp;
import vip.banet.vdonghua.ui.splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIntentOpensSplashWithPermissionTip() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, BaseApp.getApp());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        ComponentName component = launch.getComponent();
        assertEquals(SplashActivity.class.getName(), component.getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(splash.getSupportFragmentManager().findFragmentByTag("permission_tip"));
    }
}
