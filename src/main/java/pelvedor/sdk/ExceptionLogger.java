package pelvedor.sdk;

abstract class ExceptionLogger {

    final String tag;

    ExceptionLogger(String tag) {
        this.tag = tag;
    }

    abstract boolean isLoggable(int level);

    abstract void log(String tag, Exception e);
}
