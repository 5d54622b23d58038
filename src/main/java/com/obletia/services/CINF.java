package com.obletia.services;

import android.content.Context;

import com.obletia.connection.cconst.CParams;
import com.obletia.log.ELog;
import com.obletia.log.SdkLogger;
import com.obletia.log.consts.ServiceEL;
import com.obletia.sconst.MMethod;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Customer info: loads the key's settings from the server and clears them
 */
public class CINF {

    private static final Object[] STORED = {CParams.PUB_ID, CParams.SPL, CParams.SPL_URL, "error_log_switch", "ext_error_log"};

    private Context ctx;
    private boolean isIDMP;
    private SLocalM sLocalM;

    public CINF(Context ctx, boolean isIDMP) {
        this.ctx = ctx;
        this.isIDMP = isIDMP;
        sLocalM = new SLocalM(ctx);
    }

    /**
     * Stores every field of the server's reply under its own name, and the key.
     *
     * @return true when a publisher id came back
     */
    public boolean getInf(String key) {
        try {
            HashMap<Object, Object> data = new HashMap<Object, Object>();
            data.put(CParams.IDMP, String.valueOf(isIDMP));
            JSONObject res = new JSONObject(new SdkLogger(ctx).sendLogger(data, MMethod.CUSTOMER_INFO, false));
            Iterator<String> names = res.keys();
            while (names.hasNext()) {
                String name = names.next();
                sLocalM.setParam(name, res.optString(name));
            }
            sLocalM.setParam(CParams.KEY, key);
            return res.has(CParams.PUB_ID.toString());
        } catch (Exception e) {
            ELog.e(ctx, CINF.class, ServiceEL.GET_INFO, e);
            return false;
        }
    }

    public void clearData() {
        for (Object param : STORED) {
            sLocalM.clearMem(param);
        }
    }
}
