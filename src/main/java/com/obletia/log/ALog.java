package com.obletia.log;

import android.content.Context;

import com.obletia.log.consts.ServiceEL;
import com.obletia.sconst.MMethod;
import com.obletia.services.SConst;
import com.obletia.services.SLocalM;

import java.util.HashMap;

public class ALog {

    private static final String EVENT_NAME = "event_name";
    private static final String SUCCESS = "success logAN";

    /**
     * Sends the event only when the stored value for param differs from equal, and stores equal
     * only after an exact success reply. A failed or unanswered send leaves the old value, so the
     * next call tries again.
     */
    public static void sendOnesAndUpdate(final SLocalM sLocalM,final Context ctx, final Object param, final Object equal){
        if(!sLocalM.getParam(param, SConst.DS).equals(equal.toString())) {
            ALog.send(ctx, param.toString(), new LogListener() {
                @Override
                public void LogListener(String response) {
                    try {
                        // The listener runs on a background thread after the send. Only the exact
                        // reply string counts as success.
                        if (sLocalM != null && response != null && response.equals(ALog.SUCCESS)) {
                            sLocalM.setParam(param, equal.toString());
                        }
                    } catch (Exception e1) {
                        if (ctx != null)
                            ELog.e(ctx, ALog.class, ServiceEL.RES_ERROR_RESPONSE, e1);
                    }
                }
            });
        }
    }

    public static void send(Context ctx,String eventName){
        HashMap<Object,Object> hashMap = new HashMap<Object, Object>();
        send(ctx,eventName,hashMap);
    }

    public static void send(Context ctx,String eventName,LogListener logListener){
        HashMap<Object,Object> hashMap = new HashMap<Object, Object>();
        send(ctx,eventName,logListener,hashMap);
    }

    /**
     * This changes the caller's map and overwrites any existing event_name entry.
     */
    public static void send(Context ctx,String eventName,HashMap paramsAndValue){
        paramsAndValue.put(EVENT_NAME, eventName);
        new SdkLogger(ctx).sendLog(paramsAndValue, MMethod.ANALYTIC_METHOD);
    }

    public static void send(Context ctx,String eventName,LogListener logListener,HashMap paramsAndValue){
        paramsAndValue.put(EVENT_NAME, eventName);
        new SdkLogger(ctx).sendLog(paramsAndValue,MMethod.ANALYTIC_METHOD,true,logListener);
    }
}
