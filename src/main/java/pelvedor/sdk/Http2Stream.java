package pelvedor.sdk;

final class Http2Stream {

    boolean paused;

    final void pause() {
        paused = true;
    }
}
