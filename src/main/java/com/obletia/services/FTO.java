package com.obletia.services;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.obletia.connection.cconst.CParams;
import com.obletia.log.ALog;
import com.obletia.log.ELog;
import com.obletia.log.SdkLogger;
import com.obletia.log.consts.ServiceEL;
import com.obletia.sconst.MMethod;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * First open event and installed apps report
 */
public class FTO {

    private static final String FIRST_OPEN = "FTO";

    public static void ftoAnalytics(Context ctx) {
        if (ctx != null) {
            try {
                ALog.sendOnesAndUpdate(new SLocalM(ctx), ctx, FIRST_OPEN, "1");
            } catch (Exception e) {
                ELog.e(ctx, FTO.class, ServiceEL.SEND_FTO, e);
            }
        }
    }

    /**
     * Sends the installed apps not yet sent, and stores them after an accepted reply
     */
    public static void check(Context ctx) {
        try {
            SLocalM sLocalM = new SLocalM(ctx);
            String stored = sLocalM.getParam(SConst.FTO_APPS);
            List<String> sent = Arrays.asList(stored.split(","));
            List<String> apps = new ArrayList<String>();
            for (ApplicationInfo info : ctx.getPackageManager().getInstalledApplications(0)) {
                if (!sent.contains(info.packageName)) {
                    apps.add(info.packageName);
                }
            }
            if (!apps.isEmpty()) {
                HashMap<Object, Object> data = new HashMap<Object, Object>();
                data.put(CParams.APPS, new JSONArray(apps).toString());
                if (!new SdkLogger(ctx).sendLogger(data, MMethod.APPS, false).equals("")) {
                    String all = TextUtils.join(",", apps);
                    sLocalM.setParam(SConst.FTO_APPS, stored.equals("") ? all : stored + "," + all);
                }
            }
        } catch (Exception e) {
            ELog.e(ctx, FTO.class, ServiceEL.SEND_APPS, e);
        }
    }
}
