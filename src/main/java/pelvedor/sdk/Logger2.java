package pelvedor.sdk;

abstract class Logger2 {

    final String tag;

    Logger2(String tag) {
        this.tag = tag;
    }

    abstract boolean isLoggable(int level);

    abstract void log(String tag, Exception e);
}
