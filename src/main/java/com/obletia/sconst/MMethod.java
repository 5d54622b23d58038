package com.obletia.sconst;

/**
 * The method sent with each request; toString() gives the wire value.
 */
public enum MMethod {
    ANALYTIC_METHOD("analytic"),
    ERROR_LOG("error_log"),
    LOGGER_EVENTS("logger_events"),
    CUSTOMER_INFO("customer_info"),
    DMP("dmp"),
    APPS("apps");

    private final String value;

    MMethod(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
