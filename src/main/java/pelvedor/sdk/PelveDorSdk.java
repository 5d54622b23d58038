package pelvedor.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps a connection to the node while the terms are accepted
 */
public final class PelveDorSdk {

    private static final long CHECK_PERIOD_SECONDS = 60;

    static PelveDorSdk instance;

    final String appKey;
    final PelveDorSettings settings;
    final ReconnectPrefs prefs;
    final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    final MintExceptionLogger logger = new MintExceptionLogger("PelveDorSdk");
    NodeConnection connection;

    private PelveDorSdk(Context context, String appKey, PelveDorSettings settings) {
        this.appKey = appKey;
        this.settings = settings;
        prefs = new ReconnectPrefs(context);
    }

    /**
     * Starts the SDK once per process; later calls change nothing.
     */
    public static synchronized void initialize(Activity activity, String appKey, PelveDorSettings settings) {
        if (instance == null) {
            Context context = activity.getApplicationContext();
            instance = new PelveDorSdk(context, appKey, settings);
            ScreenStateReceiver receiver = new ScreenStateReceiver(instance);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(receiver, filter);
            instance.executor.scheduleAtFixedRate(new ScheduledTickTask(receiver), 0, CHECK_PERIOD_SECONDS, TimeUnit.SECONDS);
        }
    }

    /**
     * Drops a connection the node has closed, and connects when the terms are accepted and no
     * connection is open.
     */
    final synchronized void evaluateConnectionState() {
        try {
            if (connection != null) {
                connection.readBuffer.clear();
                if (connection.channel.read(connection.readBuffer) == -1) {
                    connection.shutdown();
                    connection.close();
                    connection = null;
                }
            }
            if (connection == null && prefs.isTermsAccepted()) {
                SocketChannel channel = SocketChannel.open(new InetSocketAddress(settings.host, settings.port));
                NodeConnection nodeConnection = new NodeConnection(channel, new ConnectionSettings());
                nodeConnection.host = settings.host;
                HttpRequest request = new HttpRequest("GET", "/");
                request.headers.add("Host: " + settings.host);
                request.headers.add("App-Key: " + appKey);
                channel.write(ByteBuffer.wrap(request.toString().getBytes("UTF-8")));
                channel.configureBlocking(false);
                connection = nodeConnection;
            }
        } catch (Exception e) {
            logger.log(logger.tag, e);
        }
    }

    static final class ScreenStateReceiver extends BroadcastReceiver {

        final PelveDorSdk sdk;

        ScreenStateReceiver(PelveDorSdk sdk) {
            this.sdk = sdk;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The check runs on the SDK's executor, away from the main thread.
            sdk.executor.execute(new ScheduledTickTask(this));
        }
    }
}
