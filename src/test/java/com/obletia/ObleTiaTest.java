package com.obletia;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;
import android.webkit.WebView;

import com.obletia.connection.cconst.CParams;
import com.obletia.log.ALog;
import com.obletia.log.ELog;
import com.obletia.log.Logger;
import com.obletia.sdk.ObleTia;
import com.obletia.services.SConst;
import com.obletia.services.SLocalM;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.EventsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each job run from an Activity against the events-server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ObleTiaTest {

    private final Map<String, Map<String, String>> customers = new HashMap<>();
    private EventsServer server;
    private Activity activity;
    private SLocalM mem;

    @Before
    public void start() throws Exception {
        server = new EventsServer(customers, false);
        activity = Robolectric.setupActivity(Activity.class);
        mem = new SLocalM(activity);
        mem.setParam(CParams.SERVER, "localhost:" + server.start());
        mem.setParam(CParams.SSE, "0");
    }

    @After
    public void stop() {
        server.stop();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    private List<JSONObject> received(String method, String field, String value) throws Exception {
        List<JSONObject> ret = new ArrayList<>();
        for (String request : server.requests(method)) {
            JSONObject json = new JSONObject(request);
            if (value.equals(json.optString(field))) ret.add(json);
        }
        return ret;
    }

    private JSONObject awaitEvent(String eventName) throws Exception {
        await(() -> server.requests("analytic").stream().anyMatch(r -> eventName.equals(EventsServer.field(r, "event_name"))));
        return received("analytic", "event_name", eventName).get(0);
    }

    @Test
    public void setAppLoadsCustomerSettingsSendsFirstOpenAndAppsAndRegistersCrashReport() throws Exception {
        Map<String, String> customer = new HashMap<>();
        customer.put("pub_id", "PUB-1");
        customer.put("error_log_switch", "1");
        customer.put("ext_error_log", "1");
        customers.put("EXAMPLE-KEY", customer);
        List<Throwable> previous = new ArrayList<>();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler recorder = (t, e) -> previous.add(e);
        Thread.setDefaultUncaughtExceptionHandler(recorder);
        try {
            assertTrue(ObleTia.setApp(activity));
            await(() -> !mem.getParam(SConst.FTO_APPS).isEmpty());
            assertEquals("PUB-1", mem.getParam(CParams.PUB_ID));
            assertEquals("EXAMPLE-KEY", mem.getParam(CParams.KEY));
            assertTrue(new JSONObject(server.requests("apps").get(0)).getString("apps").contains(activity.getPackageName()));
            await(() -> mem.getParam("FTO").equals("1"));
            ObleTia.setApp(activity);
            await(() -> server.requests("customer_info").size() == 2);
            assertEquals(1, received("analytic", "event_name", "FTO").size());

            await(() -> Thread.getDefaultUncaughtExceptionHandler() != recorder);
            RuntimeException crash = new RuntimeException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            JSONObject log = received("error_log", "en", "001").get(0);
            assertTrue(log.getString("em").contains("boom"));
            assertEquals(crash, previous.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void unknownKeyStoresNoPublisherIdAndNullContextIsRefused() throws Exception {
        for (String field : new String[]{"ctx", "sLocalM"}) {
            java.lang.reflect.Field f = ObleTia.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        ObleTia.setKey("EXAMPLE-KEY");
        assertTrue(ShadowLog.getLogsForTag("OBLETIA").get(0).msg.contains("'setApp'"));
        assertTrue(ObleTia.setApp(activity));
        await(() -> server.requests("customer_info").size() == 1 && !mem.getParam(CParams.KEY).isEmpty());
        assertEquals("", mem.getParam(CParams.PUB_ID));
        assertFalse(ObleTia.setApp(null));
    }

    @Test
    public void developerConsentIsStoredAndReportedOnce() throws Exception {
        ObleTia.setApp(activity, "false");
        assertEquals("false", mem.getParam(SConst.SEND_DATA_PERMMISION));
        await(() -> mem.getParam("OPT_OUT_BY_DEV").equals("1"));
        ObleTia.setApp(activity, "false");
        ObleTia.setApp(activity, "true");
        assertEquals("true", mem.getParam(SConst.SEND_DATA_PERMMISION));
        await(() -> mem.getParam("OPT_IN_BY_DEV").equals("1"));
        assertEquals(1, received("analytic", "event_name", "OPT_OUT_BY_DEV").size());
        assertEquals(1, received("analytic", "event_name", "OPT_IN_BY_DEV").size());
    }

    @Test
    public void optInFlagWithoutPermissionLocksTheSdk() throws Exception {
        ObleTia.setApp(activity);
        await(() -> server.requests("customer_info").size() == 1);
        ObleTia.setFlagUseOptInOut();
        assertTrue(ObleTia.isSdkLock());
        ObleTia.setKey("OTHER-KEY");
        assertEquals("OTHER-KEY", mem.getParam(CParams.KEY));
        ALog.send(activity, "LOCKED");
        assertFalse(awaitEvent("LOCKED").has("pub_id"));
        assertEquals(1, server.requests("customer_info").size());
    }

    @Test
    public void permissionDialogChoicesAreSentAndStored() throws Exception {
        ObleTia.setApp(activity);
        String[][] cases = {{"ACCEPT", "", "DIALOG_POLICY_ACCEPT", "true"}, {"LATER", "", "DIALOG_POLICY_LATER", "false"},
                {"Read More", "ACCEPT", "DIALOG_POLICY_READ_MORE_ACCEPT", "true"}, {"Read More", "LATER", "DIALOG_POLICY_READ_MORE_LATER", "false"},
                {"", "", "DIALOG_POLICY_CANCEL", "false"}};
        for (String[] c : cases) {
            ObleTia.showPermissionDialog();
            assertEquals("false", mem.getParam(SConst.SEND_DATA_PERMMISION));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("Privacy Statement", shadowOf(dialog).getTitle());
            choose(dialog, c[0]);
            if (!c[1].isEmpty()) choose((AlertDialog) ShadowAlertDialog.getLatestDialog(), c[1]);
            awaitEvent(c[2]);
            assertEquals(c[3], mem.getParam(SConst.SEND_DATA_PERMMISION));
        }
        awaitEvent("DIALOG_POLICY_READ_MORE");
    }

    private static void choose(AlertDialog dialog, String button) {
        int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
        boolean found = false;
        for (int w : which) {
            if (dialog.getButton(w) != null && dialog.getButton(w).getText().toString().equals(button)) {
                dialog.getButton(w).performClick();
                found = true;
            }
        }
        if (!found) dialog.cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void analyticsEventCarriesKeyDeviceAndUserAgent() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "ID-1");
        ObleTia.setApp(activity);
        ALog.send(activity, "CLICK");
        JSONObject event = awaitEvent("CLICK");
        assertEquals("EXAMPLE-KEY", event.getString("key"));
        assertEquals(activity.getPackageName(), event.getString("package"));
        assertEquals("ID-1", event.getString("android_id"));
        assertTrue(event.has("model") && !event.getString("ua").isEmpty());
    }

    @Test
    public void sendOnesAndUpdateStoresOnlyAfterSuccessAndSendsOnlyWhileDifferent() throws Exception {
        String server = mem.getParam(CParams.SERVER);
        mem.setParam(CParams.SERVER, "localhost:1");
        ALog.sendOnesAndUpdate(mem, activity, "ONCE", "2");
        Thread.sleep(500);
        assertEquals("", mem.getParam("ONCE"));
        mem.setParam(CParams.SERVER, server);
        ALog.sendOnesAndUpdate(mem, activity, "ONCE", "2");
        await(() -> mem.getParam("ONCE").equals("2"));
        ALog.sendOnesAndUpdate(mem, activity, "ONCE", "2");
        ALog.send(activity, "MARK");
        awaitEvent("MARK");
        assertEquals(1, received("analytic", "event_name", "ONCE").size());
    }

    @Test
    public void errorLogIsSentOnlyWhileSwitchIsOn() throws Exception {
        ELog.e(activity, ObleTiaTest.class, "999", "off");
        mem.setParam("error_log_switch", "0");
        ELog.e(activity, ObleTiaTest.class, "999", "zero");
        mem.setParam("error_log_switch", "1");
        ELog.e(activity, ObleTiaTest.class, "999", new IllegalStateException("on"));
        await(() -> server.requests("error_log").size() == 1);
        ALog.send(activity, "MARK");
        awaitEvent("MARK");
        assertEquals(1, server.requests("error_log").size());
        JSONObject log = received("error_log", "en", "999").get(0);
        assertTrue(log.getString("em").contains("IllegalStateException: on"));
        assertEquals("class com.obletia.ObleTiaTest", log.getString("ca"));
    }

    @Test
    public void loggerSendsBatchWithSystemFields() throws Exception {
        ObleTia.setApp(activity);
        ObleTia.setSubId("SUB-1");
        ObleTia.setParam(CParams.ADS_ID, "ADS-1");
        Logger logger = new Logger();
        logger.add("open", "1");
        logger.add("tap", "2");
        logger.changeLastKey("swipe");
        logger.send(activity, null);
        JSONObject batch = new JSONObject(server.requests("logger_events").get(0));
        assertEquals("[{\"open\":\"1\"},{\"swipe\":\"2\"}]", batch.getString("message"));
        assertEquals("SUB-1", batch.getString("sub_id"));
        assertEquals("ADS-1", batch.getString("ads_id"));
        assertEquals(SConst.DP.toString(), batch.getString("pub_id"));
        assertEquals(activity.getPackageName(), batch.getString("package"));
    }

    @Test
    public void dmpReplyReachesListener() throws Exception {
        ObleTia.setApp(activity);
        AtomicReference<String> reply = new AtomicReference<>();
        ObleTia.getDmp(reply::set);
        await(() -> reply.get() != null);
        assertTrue(reply.get().startsWith("{\"key\":\"EXAMPLE-KEY\",\"requests\":"));
    }

    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = RecordingWebView.class)
    public void splLoadsStoredPageOnlyWhenSwitchedOn() throws Exception {
        ObleTia.setApp(activity);
        mem.setParam(CParams.SPL_URL, "http://localhost/spl");
        RecordingWebView.loaded.clear();
        ObleTia.spl();
        assertTrue(RecordingWebView.loaded.isEmpty());
        mem.setParam(CParams.SPL, "1");
        ObleTia.spl();
        assertEquals("[http://localhost/spl]", RecordingWebView.loaded.toString());
    }
}
