/*
 * Base class that starts one ApiStandIn server before a test class runs and stops it after the
 * class. After every test, it turns the server back online and calls BaseApp exit, so one test's
 * offline state or open screens do not carry into the next.
 */
package vip.banet.vdonghua;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import cn.quavatro.base.BaseApp;
import stubs.api.ApiStandIn;

/** Runs a test class against the API stand-in, and lets each test leave the app as it exits. */
public abstract class StandInTest {
    protected static ApiStandIn standIn;

    @BeforeClass
    public static void startServer() throws Exception {
        standIn = AppRunner.startStandIn();
    }

    @AfterClass
    public static void stopServer() {
        standIn.stop();
    }

    @After
    public void exitApp() {
        standIn.setOnline(true);
        BaseApp.getApp().exit();
    }
}
