package pelvedor.sdk;

final class ConnectionSettings {

    final int getMaxFrameSize() {
        return 16384;
    }
}
