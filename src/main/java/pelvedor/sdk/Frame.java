package pelvedor.sdk;

final class Frame {

    final byte[] payload;

    Frame(int maxFrameSize) {
        payload = new byte[maxFrameSize];
    }

    interface FrameWriter {
    }
}
