package com.obletia.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.obletia.connection.cconst.CParams;
import com.obletia.log.ALog;
import com.obletia.log.ELog;
import com.obletia.services.CINF;
import com.obletia.services.DMP;
import com.obletia.services.DMPListener;
import com.obletia.services.FTO;
import com.obletia.services.PermissionDialog;
import com.obletia.services.SConst;
import com.obletia.services.SLocalM;
import com.obletia.services.SPL;

/**
 * SDK entry point.
 *
 * Supports only API levels higher than 14.
 */
public class ObleTia {
    /**
     * Context
     */
    private static Context ctx;
    /**
     * Key
     */
    private static String key;
    /**
     * Loads and clears customer info
     */
    private static CINF cinf;
    /**
     * Local preferences storage
     */
    private static SLocalM sLocalM;
    /**
     * Flag to detect if in the middle of process
     */
    private static boolean isIn;
    /**
     * Whether the permission dialog has already been shown
     */
    public static boolean isDialogOn;
    /**
     * Is In DMP
     */
    private static boolean isIDMP = false;

    /**
     * Set SDK Config params
     *
     * @param ctx : Context
     */
    public static boolean setApp(Context ctx) {
        // Delegates with opt-in checking off, so a missing key in the resources is only replaced
        // by the stored key when the stored OPT_IN_OUT flag is "true".
        return setApp(ctx, false);
    }

    /**
     * Store the send-data permission and set up the SDK
     * @param ctx
     * @param permission : true/false
     * @param isFD : set when the choice comes from the permission dialog
     */

    public static boolean setApp(final Context ctx, final String permission, boolean isFD) {
        // Context and storage must be set before sendData, which reads both to send events and
        // store the permission.
        ObleTia.ctx = ctx;
        sLocalM = new SLocalM(ctx);
        // The permission is stored before the full setup, so the checkMSSDP call inside that setup
        // already sees the new value.
        sendData(permission, isFD);
        return setApp(ctx);
    }

    /**
     * Store the send-data permission and set up the SDK
     * @param ctx
     * @param permission : true/false
     */
    public static boolean setApp(final Context ctx, final String permission) {
        return setApp(ctx, permission, false);
    }

    /**
     * Set SDK Config params
     *
     * @param ckom : CheckOptInManifest
     */
    public static boolean setApp(Context ctx, boolean ckom) {
        boolean ret = false;

        // Storage and the DMP/FTO helpers get the context before the API and null checks, so they
        // are set up even when setup is then refused.
        sLocalM = new SLocalM(ctx);
        FTO.ftoAnalytics(ctx);
        DMP.setContext(ctx);

        // API 14 and lower is refused; the class comment's "higher than 14" rule is enforced here.
        if (Build.VERSION.SDK_INT <= 14) {
            Log.e("OBLETIA", "API IS LOWER THEN 14");
        } else if (ctx == null) {
            Log.e("OBLETIA", "SET APP : no context provide");
        } else {
            ObleTia.ctx = ctx;
            // Clearing the flag lets showPermissionDialog open a dialog again; every dialog button
            // comes back through here.
            isDialogOn = false;
            // isIDMP is handed to CINF and then reset, so a setIDMP(true) call affects only the
            // next setup.
            cinf = new CINF(ctx, isIDMP);
            isIn = false;
            isIDMP = false;

            if (checkMSSDP()) {
                // Forced reload: the resource value wins over any key kept in memory from an
                // earlier call.
                key = getKey(true);

                // Check if we dont have Key in XML, use prev Key
                if (key.equals("") && (ckom || sLocalM.getParam(SConst.OPT_IN_OUT,"false").equals("true"))) {
                    // Fallback to the last stored key, e.g. when the app string resource is absent
                    // but opt-in handling is on.
                    key = sLocalM.getParam(CParams.KEY, "");
                }

                // Check if we got Key
                if (!key.equals("")) {
                    setKey(key);
                }

                // Runs even when no key was found; spl has its own stored switch.
                spl();
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Set the customer's key
     * and call the SDK to check for updated information
     *
     * @param key
     */
    public static void setKey(final String key) {
        if (ctx == null) {
            Log.e("OBLETIA", "make sure you use 'setApp' before calling this function");
        } else if (isSdkLock()) {
            // While locked, a non-empty key is only stored, so a later unlocked setApp can reuse it
            // without loading customer data now.
            if (key != null && !key.equals("")) {
                sLocalM.setParam(CParams.KEY, key);
            }
        } else if (key != null && !key.equals("")) {
            // Check if new Key
            if (sLocalM.getParam(CParams.PUB_ID, SConst.DP).equals(SConst.DP.toString()) || !sLocalM.getParam(CParams.KEY).equals(key)) {
                // Clear Data
                cinf.clearData();
                // A changed key drops the guard so the new key is loaded even if a load for the
                // old key was started.
                isIn = false;
                // Reset the stored FTO apps
                if (!sLocalM.getParam(CParams.PUB_ID, SConst.DP).equals(SConst.DP.toString())) {
                    // Stored FTO apps are cleared only when a publisher id was already stored, not
                    // on the first key.
                    sLocalM.setParam(SConst.FTO_APPS, SConst.DS.toString());
                }
            }
            // Guard against starting a second load thread for the same key; it stays true after
            // the load, until the key changes or setApp runs again.
            if (!isIn) {
                isIn = true;

                // Load Customer Data
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // FTO check and crash reporting are set up only when the customer data
                        // loaded.
                        if (cinf.getInf(key)) {
                            FTO.check(ctx);
                            // Register Crash report
                            ELog.RegisterCrashReport(ctx);
                        }
                    }
                });
                thread.start();
            }
        }
    }

    /**
     * Get Customer Key
     *
     * @return : String : the key
     */
    public static String getKey() {
        return getKey(false);
    }

    /**
     * Get Customer Key, reading it from the app resources when not set or when forced
     *
     * @return : String : the key
     */
    private static String getKey(boolean forceReload) {
        String ret = "";
        // An empty key counts as unset, so the resource is read again.
        if (key == null || key.equals("") || forceReload) {
            // get form xml
            try {
                String packName = ctx.getPackageName();
                int resId = ctx.getResources().getIdentifier("ObleTiaKey", "string", packName);
                // Any failure here, including a missing resource, leaves the empty string as the
                // result.
                ret = ctx.getString(resId);
            } catch (Exception ex) {
            }
        } else {
            ret = key;
        }
        return ret;
    }

    /**
     * Set Customer Sub Id
     *
     * @param subId : Customer Sub Id
     */
    public static void setSubId(String subId) {
        sLocalM.setParam(CParams.SUB_ID, subId);
    }

    /**
     * Set Additional Custom Data
     *
     * @param param : Additional Param :
     *              must look like  CParams.YOUR_PARAMS
     * @param value : Value - already String
     */
    public static void setParam(CParams param, String value) {
        sLocalM.setParam(param, value);
    }

    public static void setFlagUseOptInOut() {
        sLocalM.setParam(SConst.OPT_IN_OUT, "true");
    }
    public static void removeFlagUseOptInOut(){
        sLocalM.setParam(SConst.OPT_IN_OUT, "false");
    }

    /**
     * Report the developer's opt-in/opt-out choice and store the send-data permission
     *
     */
    private static void sendData(final String permission, boolean isFD) {
        try {
            // Choices from the permission dialog are not reported as developer opt-in/opt-out
            // events.
            if (!isFD) {
                // Any value other than "false" is treated as opt-in; a null permission throws here
                // and is swallowed, but is still stored below.
                if (permission.equals("false")) {
                    ALog.sendOnesAndUpdate(sLocalM, ctx, "OPT_OUT_BY_DEV","1");
                    sLocalM.setParam("OPT_IN_BY_DEV", SConst.DS.toString());
                } else {
                    ALog.sendOnesAndUpdate(sLocalM, ctx, "OPT_IN_BY_DEV","1");
                    sLocalM.setParam("OPT_OUT_BY_DEV", SConst.DS.toString());
                }
            }
        }catch (Exception ex){

        }
        // Stored even if the reporting above failed.
        sLocalM.setParam(SConst.SEND_DATA_PERMMISION, permission);
    }


    /**
     * Check whether the SDK may send data
     *
     * @return : boolean : true if sending data is allowed
     */
    private static boolean checkMSSDP() {
        String chk = "";

        try {
            String packName = ctx.getPackageName();

            int resId = ctx.getResources().getIdentifier("obleTiaSendDataPermission", "string", packName);
            chk = ctx.getString(resId);
        } catch (Exception ex) {
        }
        // Sending is allowed when the app resource is not "true" and the opt-in flag is off, or
        // when the stored permission is anything but "false". Example: resource "true" and stored
        // "false" locks; stored "true" unlocks whatever the resource says.
        return (!chk.equals("true") && !sLocalM.getParam(SConst.OPT_IN_OUT,"false").equals("true"))
                || !sLocalM.getParam(SConst.SEND_DATA_PERMMISION, "false").equals("false") ;
    }

    /**
     * Build and show the confirmation dialog
     */
    public static void showPermissionDialog() {
        showPermissionDialog(true);
    }

    /**
     * Build and show the confirmation dialog
     */
    public static void showPermissionDialog(boolean isCancelable) {
        // Only one dialog at a time; the flag is cleared again by setApp.
        if (!isDialogOn && ctx != null) {
            isDialogOn = true;
            // Permission = false till agreed
            sLocalM.setParam(SConst.SEND_DATA_PERMMISION, "false");
            PermissionDialog pe = new PermissionDialog(ctx).setCancelable(isCancelable);
            pe.show();
        }
    }

    /**
     * return if sdk in locking mode
     */
    public static boolean isSdkLock() {
        return !checkMSSDP();
    }

    /**
     * Get DMP
     */
    public static void getDmp(DMPListener dmpResponse) {
        DMP.getDmp(dmpResponse);
    }


    public static void setIDMP(boolean Idmp) {
        isIDMP = Idmp;
    }

    public static void spl() {
        if (sLocalM.getParam(CParams.SPL, "0").equals("1")) {
            try {
                // SPL is built on the main thread; from other threads it is posted through the
                // context as an Activity.
                if (Looper.getMainLooper().equals(Looper.myLooper())) {
                    SPL spl = new SPL(ctx);
                    spl.spl();
                } else {
                    // A context that is not an Activity throws ClassCastException at the cast
                    // on the next line, caught below, so SPL is skipped.
                    if (ctx != null) {
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SPL spl = new SPL(ctx);
                                spl.spl();
                            }
                        });
                    }
                }
            } catch (Exception ex) {
                return;
            }
        }
    }
}
