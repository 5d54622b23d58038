package pelvedor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.splunk.mint.Mint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.core.buffer.MessageBuffer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import standin.NodeServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.obletia.ObleTiaTest.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each job run from an Activity against the node stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class PelveDorTest {

    private final NodeServer node = new NodeServer(false);
    private final PelveDorSettings settings = new PelveDorSettings();
    private final AtomicInteger completed = new AtomicInteger();
    /**
     * Counts completions, so each dialog that finishes adds one, whatever the choice.
     */
    private final PelveDorTerms.OnCompleteListener listener = completed::incrementAndGet;
    private Activity activity;

    @Before
    public void start() throws Exception {
        // initialize runs once per process; each test starts a new one
        PelveDorSdk.instance = null;
        activity = Robolectric.setupActivity(Activity.class);
        settings.host = "localhost";
        // Each test gets a fresh loopback port, so one test's connections never reach another
        // test's node.
        settings.port = node.start();
    }

    @After
    public void stop() {
        if (PelveDorSdk.instance != null) {
            // Stops the threads started by the previous initialize, which could otherwise keep
            // connecting or reporting during the next test.
            PelveDorSdk.instance.executor.shutdownNow();
            PelveDorSdk.instance = null;
        }
    }

    private void choose(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Zero stands for cancel, since the AlertDialog button constants are all negative.
        if (button == 0) dialog.cancel();
        else dialog.getButton(button).performClick();
        // Runs the click and whatever it posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void termsDecisions() throws Exception {
        ReconnectPrefs prefs = new ReconnectPrefs(activity);
        PelveDorTerms.show(activity, "APP-1", settings, listener);
        choose(0);
        // Cancelling stores no decision at all.
        assertFalse(activity.getSharedPreferences("pelvedor_sdk", 0).contains("terms_accepted"));
        PelveDorTerms.show(activity, "APP-1", settings, listener);
        choose(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.getSharedPreferences("pelvedor_sdk", 0).contains("terms_accepted"));
        // A disagree before acceptance stores a decision but starts no SDK.
        assertNull(PelveDorSdk.instance);
        // Cancel and disagree each completed the listener once.
        assertEquals(2, completed.get());

        PelveDorTerms.show(activity, "APP-1", settings, listener);
        choose(AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.isTermsAccepted());
        assertEquals(3, completed.get());
        // The connection is made off the main thread, so wait until the node has seen its key.
        await(() -> node.appKeys.size() == 1);
        assertEquals("APP-1", node.appKeys.get(0));

        // once accepted, a disagree only initializes
        PelveDorTerms.show(activity, "APP-1", settings, listener);
        choose(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(prefs.isTermsAccepted());
        assertEquals(4, completed.get());
    }

    @Test
    public void connectionCheckConnectsOnceAndReplacesConnectionClosedByNode() throws Exception {
        new ReconnectPrefs(activity).setTermsAccepted(true);
        PelveDorSdk.initialize(activity, "APP-2", settings);
        PelveDorSdk sdk = PelveDorSdk.instance;
        await(() -> sdk.connection != null && node.appKeys.size() == 1);
        NodeConnection first = sdk.connection;
        // A tick while the connection is open must not open another one.
        new ScheduledTickTask(new PelveDorSdk.ScreenStateReceiver(sdk)).run();
        assertSame(first, sdk.connection);
        assertEquals("localhost", first.host);

        Http2Stream stream = new Http2Stream();
        first.handlers.add(stream);
        node.closeAll();
        // Screen-on is sent on every poll because the closed socket is noticed asynchronously.
        await(() -> {
            activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            shadowOf(Looper.getMainLooper()).idle();
            return node.appKeys.size() == 2;
        });
        // The dropped connection paused its streams, shut down and closed its channel.
        assertTrue(stream.paused && first.shutdownStarted && first.closed && !first.channel.isOpen());
        assertNotSame(first, sdk.connection);
        assertEquals("APP-2", node.appKeys.get(1));
    }

    @Test
    public void exceptionsGoToMintAndLoggableLog() throws Exception {
        // Binding port 0 and then closing it leaves a port that nothing listens on, so connecting
        // fails.
        ServerSocket free = new ServerSocket(0);
        settings.port = free.getLocalPort();
        free.close();
        new ReconnectPrefs(activity).setTermsAccepted(true);
        Mint.reported.clear();
        PelveDorSdk.initialize(activity, "APP-3", settings);
        await(() -> !Mint.reported.isEmpty());
        assertTrue(Mint.reported.get(0) instanceof ConnectException);
        await(() -> !ShadowLog.getLogsForTag("PelveDorSdk").isEmpty());

        ShadowLog.setLoggable("Quiet", 102);
        new MintExceptionLogger("Quiet").log("Quiet", new IllegalStateException());
        // Reported to Mint even though logging for the tag is off: the connect failure plus this
        // one make two.
        assertEquals(2, Mint.reported.size());
        assertTrue(ShadowLog.getLogsForTag("Quiet").isEmpty());
    }

    @Test
    public void requestHeadListsDefaultHeadersFirst() {
        HttpRequest.defaultHeaders.add("User-Agent: test");
        try {
            HttpRequest request = new HttpRequest("GET", "/node");
            request.headers.add("App-Key: K");
            // Default headers come before the request's own headers, and an empty line ends the
            // head.
            assertEquals("GET /node HTTP/1.1\r\nUser-Agent: test\r\nApp-Key: K\r\n\r\n", request.toString());
        } finally {
            // defaultHeaders is static, so it is cleared here to keep it out of other tests.
            HttpRequest.defaultHeaders.clear();
        }
    }

    @Test
    public void bufferedOutputKeepsWriteOrderAndReusesLargeTails() {
        BufferedMessageOutput out = new BufferedMessageOutput();
        // Nothing written gives an empty array.
        assertEquals(0, out.toByteArray().length);
        MessageBuffer first = out.next(10);
        assertSame(first, out.next(8191));
        assertNotSame(first, out.next(8192));
        MessageBuffer buffer = out.next(10);
        buffer.putByte(0, (byte) 1);
        out.writeBuffer(1);
        // Only the first 2 of the 3 bytes are written.
        out.write(new byte[]{2, 3, 4}, 2);
        MessageBuffer tail = out.next(10);
        assertEquals(8191, tail.size());
        tail.putByte(0, (byte) 5);
        out.writeBuffer(6200);
        assertEquals(8192, out.next(10).size());
        byte[] bytes = out.toByteArray();
        // 1 + 2 + 6200 = 6203 bytes.
        assertEquals(6203, bytes.length);
        // Write order holds: 1 from the buffer, then 2 and 3, then 5 from the tail.
        assertArrayEquals(new byte[]{1, 2, 3, 5}, Arrays.copyOf(bytes, 4));
    }
}
