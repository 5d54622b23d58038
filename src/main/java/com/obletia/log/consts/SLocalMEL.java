package com.obletia.log.consts;

/**
 * Error codes for local storage failures, sent as EN.
 */
public class SLocalMEL {

    public static String GET_PARAMS = "301";
    public static String SET_PARAMS = "302";
}
