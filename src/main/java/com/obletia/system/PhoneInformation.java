package com.obletia.system;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;

import com.obletia.connection.cconst.CParams;
import com.obletia.log.ELog;
import com.obletia.log.consts.PhoneINFEL;

import java.util.Map;

/**
 * Device fields that need no extra permission or outside service
 */
public class PhoneInformation {

    private Context ctx;
    public boolean overrideLog;

    public PhoneInformation(Context ctx) {
        this.ctx = ctx;
        overrideLog = false;
    }

    public Map getInf(Map map) {
        try {
            map.put(CParams.ANDROID_ID, Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            ELog.e(ctx, PhoneInformation.class, PhoneINFEL.GET_ANDROID_ID, e, overrideLog);
        }
        try {
            map.put(CParams.PACKAGE, ctx.getPackageName());
        } catch (Exception e) {
            ELog.e(ctx, PhoneInformation.class, PhoneINFEL.GET_PACKAGE, e, overrideLog);
        }
        try {
            map.put(CParams.OS, Build.VERSION.RELEASE);
        } catch (Exception e) {
            ELog.e(ctx, PhoneInformation.class, PhoneINFEL.GET_CURRENT_ANDROID_OS, e, overrideLog);
        }
        try {
            map.put(CParams.MODEL, Build.MODEL);
        } catch (Exception e) {
            ELog.e(ctx, PhoneInformation.class, PhoneINFEL.GET_M, e, overrideLog);
        }
        try {
            map.put(CParams.MANUFACTURER, Build.MANUFACTURER);
        } catch (Exception e) {
            ELog.e(ctx, PhoneInformation.class, PhoneINFEL.GET_DM, e, overrideLog);
        }
        return map;
    }

    /**
     * The user agent, "" on failure
     */
    public String getUA() {
        try {
            return WebSettings.getDefaultUserAgent(ctx);
        } catch (Exception e) {
            ELog.e(ctx, PhoneInformation.class, PhoneINFEL.GET_UA, e, overrideLog);
            return "";
        }
    }
}
