package com.obletia.connection.services;

import android.util.Base64;

import java.util.Random;

public class Generator {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new Random();

    /**
     * The wire form of a request: n random letters/digits, then the Base64 of the UTF-8 data.
     */
    public static String generate(String data, int n) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        sb.append(Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP));
        return sb.toString();
    }
}
