package com.obletia.services;

import android.content.Context;
import android.webkit.WebView;

import com.obletia.connection.cconst.CParams;
import com.obletia.log.ELog;
import com.obletia.log.consts.ServiceEL;

/**
 * Loads the SPL page stored from the customer settings; built on the UI thread
 */
public class SPL {

    private Context ctx;
    private WebView webView;

    public SPL(Context ctx) {
        this.ctx = ctx;
        try {
            webView = new WebView(ctx);
        } catch (Exception e) {
            ELog.e(ctx, SPL.class, ServiceEL.SPL_CONSTRUCTOR_VIEW, e);
        }
    }

    public void spl() {
        try {
            webView.loadUrl(new SLocalM(ctx).getParam(CParams.SPL_URL));
        } catch (Exception e) {
            ELog.e(ctx, SPL.class, ServiceEL.SPL_INIT_ERROR, e);
        }
    }
}
