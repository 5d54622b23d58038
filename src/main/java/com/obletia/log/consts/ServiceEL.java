package com.obletia.log.consts;

/**
 * Service-level error codes sent as EN; each code is unique.
 */
public class ServiceEL {

    public static String GET_INFO_IN_THREAD = "210";
    public static String GET_INFO = "211";
    public static String ENCODE_DATA = "212";
    public static String WRONG_RESULT = "213";

    public final static String RES_ERROR_RESPONSE = "204";
    public final static String SEND_FTO = "201";
    public final static String SEND_APPS = "203";
    public final static String GENERATOR_DATA = "202";
    public final static String PERMISSION_DIALOG_ERROR = "230";
    public final static String SPL_CONSTRUCTOR_VIEW = "231";
    public final static String SPL_CONSTRUCTOR = "232";
    public final static String SPL_INIT_ERROR = "233";
    public final static String SPL_FINALIZED = "234";
    public final static String SEND_ANALYTIC_MAIN = "222";
    public final static String SEND_ANALYTIC = "223";


}
