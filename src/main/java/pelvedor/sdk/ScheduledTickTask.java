package pelvedor.sdk;

final class ScheduledTickTask implements Runnable {

    final PelveDorSdk.ScreenStateReceiver receiver;

    ScheduledTickTask(PelveDorSdk.ScreenStateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        // Each tick re-evaluates the connection state of the SDK reached through the receiver.
        receiver.sdk.evaluateConnectionState();
    }	
}
