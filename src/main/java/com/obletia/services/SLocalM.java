package com.obletia.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletia.connection.cconst.CParams;
import com.obletia.log.ELog;
import com.obletia.log.consts.SLocalMEL;

import java.util.Map;

/**
 * Shared Local "Mem"
 * SharedPreferences manager
 */
public class SLocalM {
    private Context context;

    /**
     * When set, passed to ELog with every storage error, changing how those errors are logged.
     */
    private boolean overRideLog;

    public SLocalM(Context ctx) {
        context = ctx;
        overRideLog = false;
    }

    public void setOverRideLog() {
        overRideLog = true;
    }

    /**
     * Return param from local shared preferences
     * default param value will be used
     *
     * @param name         : Param's name
     * @param defaultValue: default Param's value

     * @return String: Param's value
     */
    public String getParam(Object name, Object defaultValue) {
        String ret;
        try {
            SharedPreferences settings = context.getSharedPreferences(SConst.LOCAL_STORAGE.toString(), Context.MODE_PRIVATE);
            // Name and default are turned into strings with toString(), so enum constants such as
            // CParams and SConst can be used as keys.
            ret = settings.getString(name.toString(), defaultValue.toString());
        } catch (Exception ex) {
            ELog.e(context, SLocalM.class, SLocalMEL.GET_PARAMS, ex,overRideLog);
            // On failure the default is returned, or "" if the default is null.
            ret = defaultValue!=null && (defaultValue.toString() instanceof String) ?defaultValue.toString() : "";
        }
        return ret;
    }

    /**
     * Return param from local shared preferences, defaulting to SConst.DS
     *
     * @param name        : Param's name
     * @return String: Param's value
     */
    public String getParam(Object name) {
        // Missing params come back as SConst.DS, which isEmpty treats as empty.
        return getParam(name, SConst.DS);
    }

    /**
     * Set param in local shared preferences
     *
     * @param name  : Param's name
     * @param value : String - the value of the param
     */
    public void setParam(Object name, String value) {
        try {
            SharedPreferences settings = context.getSharedPreferences(SConst.LOCAL_STORAGE.toString(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(name.toString(), value);
            // commit() writes synchronously, so a following getParam on this thread sees the
            // value.
            editor.commit();
        } catch (Exception ex) {
            ELog.e(context, SLocalM.class, SLocalMEL.SET_PARAMS, ex, overRideLog);
        }
    }

    public Map<Object, String> getParams(Map<Object, String> param) {
        CParams[] ps = CParams.getPreferences();
        for (CParams p : ps) {
            String s = getParam(p);
            // Empty values are skipped, except PUB_ID, which is always present and falls back to
            // SConst.DP.
            if (!s.equals("")) {
                param.put(p, s);
            } else {
                if (p == CParams.PUB_ID) {
                    param.put(p, SConst.DP.toString());

                }
            }
        }
        return param;
    }

    public Map<CParams, String> getAdsParams(Map<CParams, String> param) {
        CParams[] ps = CParams.getAds();
        for (CParams p : ps) {
            String s = getParam(p);
            if (!s.equals("")) {
                param.put(p, s);
            }
        }
        return param;
    }


    public void clearMem(Object param) {
        // Clearing stores SConst.DS instead of removing the entry, matching isEmpty.
        setParam(param, SConst.DS.toString());
    }

    public boolean isEmpty(Object param) {
        return getParam(param).equals(SConst.DS.toString());
    }
}
