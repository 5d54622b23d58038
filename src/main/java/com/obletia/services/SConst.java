package com.obletia.services;

/**
 * SDK constants; toString() gives the value.
 */
public enum SConst {
    DS(""),
    DP("-1"),
    LOCAL_STORAGE("obletia_sdk"),
    OPT_IN_OUT("opt_in_out"),
    FTO_APPS("fto_apps"),
    SEND_DATA_PERMMISION("send_data_permission");

    private final String value;

    SConst(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
