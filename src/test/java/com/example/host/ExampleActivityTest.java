package com.example.host;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.obletia.connection.cconst.CParams;
import com.obletia.services.SLocalM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.EventsServer;
import standin.NodeServer;

import static com.obletia.ObleTiaTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The example: starts both stand-ins, launches the example activity, agrees to the terms and
 * accepts the privacy statement; the stand-ins print what they receive.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    @Test
    public void exampleActivityUsesBothSdks() throws Exception {
        Map<String, Map<String, String>> customers = new HashMap<>();
        customers.put("EXAMPLE-KEY", Collections.singletonMap("pub_id", "PUB-EXAMPLE"));
        EventsServer server = new EventsServer(customers, true);
        NodeServer node = new NodeServer(true);
        SLocalM mem = new SLocalM(RuntimeEnvironment.getApplication());
        mem.setParam(CParams.SERVER, "localhost:" + server.start());
        mem.setParam(CParams.SSE, "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                .putExtra("node_host", "localhost").putExtra("node_port", node.start());
        try {
            Robolectric.buildActivity(ExampleActivity.class, intent).setup();
            for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
                ((AlertDialog) ShadowDialog.getShownDialogs().get(i)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            await(() -> !node.appKeys.isEmpty() && server.requests("analytic").size() >= 4 && !mem.getParam(CParams.PUB_ID).isEmpty());
            assertEquals("EXAMPLE-APP", node.appKeys.get(0));
            assertEquals("PUB-EXAMPLE", mem.getParam(CParams.PUB_ID));
            assertEquals("true", mem.getParam("send_data_permission"));
        } finally {
            server.stop();
        }
    }
}
