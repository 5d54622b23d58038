package com.obletia.system;

import android.content.Context;

import com.obletia.services.SLocalM;

import java.util.Map;

public class MSystem {

    private Context ctx;

    public MSystem(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Adds the device fields, the stored customer params and the stored advertising params
     */
    public Map getSystem(Map map) {
        new PhoneInformation(ctx).getInf(map);
        SLocalM sLocalM = new SLocalM(ctx);
        sLocalM.getParams(map);
        sLocalM.getAdsParams(map);
        return map;
    }
}
