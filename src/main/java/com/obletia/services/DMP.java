package com.obletia.services;

import android.content.Context;

import com.obletia.log.LogListener;
import com.obletia.log.SdkLogger;
import com.obletia.sconst.MMethod;

import java.util.HashMap;

public class DMP {

    private static Context ctx;

    public static void setContext(Context context) {
        ctx = context;
    }

    /**
     * Asks the server for the DMP data and hands the reply to the listener
     */
    public static void getDmp(final DMPListener listener) {
        new SdkLogger(ctx).sendLog(new HashMap(), MMethod.DMP, true, new LogListener() {
            @Override
            public void LogListener(String response) {
                listener.DMPListener(response);
            }
        });
    }
}
