/*
 * R2AF's reflective calls against the served AppsFlyer 6.12.2: init then start, the conversion
 * listener proxy's callbacks, the purchase event and the AppsFlyer uid.
 * Its own instrumented package gives this class a Robolectric sandbox of its own, so AppsFlyer is
 * initialised here for the first time in the run and logs its init and start.
 */
package com.evrania.sdk.af;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evrania.sdk.af")
public class R2AFTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void appsFlyerDebugLog() {
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    /** Index of the first log line holding every part, -1 when none does. */
    private static int line(String... parts) {
        int i = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            boolean all = item.msg != null;
            for (String part : parts) {
                all = all && item.msg.contains(part);
            }
            if (all) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Test
    public void initThenStartReachAppsFlyer() throws Exception {
        R2AF.getInstance().init(app, "r2af-test-key");
        int init = line("Initializing AppsFlyer SDK");
        int start = line("Starting AppsFlyer");
        assertTrue(init >= 0 && start > init);
        assertTrue(line("start is called successfully") > line("init is called successfully"));

        // the proxy handed to AppsFlyer answers the 6.12.2 listener's callbacks
        Field proxy = R2AF.class.getDeclaredField("ConversionListenerProxy");
        proxy.setAccessible(true);
        AppsFlyerConversionListener listener = (AppsFlyerConversionListener) proxy.get(R2AF.getInstance());
        listener.onConversionDataSuccess(Collections.singletonMap("af_status", "Organic"));
        listener.onConversionDataFail("offline");
        assertTrue(line("onConversionDataSuccess,paramMap => {af_status=Organic}") >= 0);
        assertTrue(line("onConversionDataFail => offline") >= 0);
    }

    @Test
    public void purchaseIsLoggedAsAfPurchase() {
        R2AF.getInstance().trackInAppPurchase(app, "gems_60", 0.99, null, null);
        R2AF.getInstance().trackInAppPurchase(app, "gems_330", 4.99, "EUR", Collections.singletonMap("order_id", "GPA.9"));
        assertTrue(line("eventName = af_purchase", "af_content_id=gems_60", "af_revenue=0.99", "af_currency=USD") >= 0);
        assertTrue(line("eventName = af_purchase", "af_content_id=gems_330", "af_currency=EUR", "order_id=GPA.9") >= 0);
        assertTrue(line("logEvent is called successfully") >= 0);
        assertEquals(-1, line("logEvent exception"));
    }

    @Test
    public void uidIsAppsFlyers() {
        String uid = R2AF.getInstance().getAppsFlyerUID(app);
        assertFalse(uid.isEmpty());
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(app), uid);
    }
}
