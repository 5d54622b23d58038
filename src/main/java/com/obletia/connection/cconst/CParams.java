package com.obletia.connection.cconst;

/**
 * Wire and preference names; toString() gives the name.
 */
public enum CParams {
    CA("ca"),
    EN("en"),
    EM("em"),
    METHOD("method"),
    UA("ua"),
    KEY("key"),
    PUB_ID("pub_id"),
    SSE("sse"),
    SUB_ID("sub_id"),
    SPL("spl"),
    SPL_URL("spl_url"),
    SERVER("server"),
    IDMP("idmp"),
    APPS("apps"),
    ANDROID_ID("android_id"),
    PACKAGE("package"),
    OS("os"),
    MODEL("model"),
    MANUFACTURER("manufacturer"),
    ADS_ID("ads_id");

    private final String name;

    CParams(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * The stored customer params sent with batches
     */
    public static CParams[] getPreferences() {
        return new CParams[]{PUB_ID, SUB_ID};
    }

    /**
     * The stored advertising params an app may set through ObleTia.setParam
     */
    public static CParams[] getAds() {
        return new CParams[]{ADS_ID};
    }
}
