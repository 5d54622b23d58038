package com.obletia.log;

import android.content.Context;
import android.os.AsyncTask;

import com.obletia.connection.cconst.CConnection;
import com.obletia.connection.cconst.CParams;
import com.obletia.connection.services.CJson;
import com.obletia.connection.services.Connection;
import com.obletia.connection.services.Generator;
import com.obletia.sconst.MMethod;
import com.obletia.sdk.ObleTia;
import com.obletia.services.SConst;
import com.obletia.services.SLocalM;
import com.obletia.system.PhoneInformation;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SdkLogger {

    private Context ctx;

    public SdkLogger(Context context) {
        ctx = context;
    }

    public void sendLog(final HashMap params, final MMethod method) {
        sendLog(params, method, true);
    }

    public void sendLog(final HashMap params, final MMethod method, boolean thread) {
        sendLog(params, method, thread, null);
    }

    /**
     * thread=true returns at once, with the reply delivered later on a new thread. false runs an
     * AsyncTask and blocks the caller for up to 2 s.
     */
    public void sendLog(final HashMap params, final MMethod method, boolean thread, LogListener resListen) {
        if (thread) {
            sendLogThread(params, method, resListen);
        } else {
            sendLogAsyncTask(params, method, resListen);
        }
    }

    private void sendLogAsyncTask(final HashMap params, final MMethod method, final LogListener listener) {
        try {
            AsyncTask<Void, Void, Void> execute = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    String res = sendLogger(params, method, true);
                    if (listener != null)
                        listener.LogListener(res);
                    return null;
                }
            }.execute();
            // On timeout the exception is swallowed and the task keeps running, so the listener
            // may still fire after this method returns.
            execute.get(2000, TimeUnit.MILLISECONDS);
        } catch (Exception ignored) {
        }
    }

    private void sendLogThread(final HashMap params, final MMethod method, final LogListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String res = sendLogger(params, method, true);
                if (listener != null)
                    listener.LogListener(res);
            }
        }).start();
    }

    /**
     * Returns "" on any failure. Callers checking for a specific reply treat that as not
     * successful.
     */
    public String sendLogger(HashMap data, MMethod method, boolean logger) {
        String ret = "";
        try {
            if (data == null) {
                data = new HashMap();
            }

            data.put(CParams.METHOD, method.toString());

            PhoneInformation phoneInformation = new PhoneInformation(ctx);
            // Set before collecting device info so that collection errors are not logged again,
            // which would loop back into this method.
            phoneInformation.overrideLog = true;
            phoneInformation.getInf(data);

            String UA = phoneInformation.getUA();
            if (!UA.equals("")) {
                data.put(CParams.UA, UA);
            }

            SLocalM sLocalM = new SLocalM(ctx);
            sLocalM.setOverRideLog();

            // The in-memory SDK key takes priority, with the stored key used as a fallback.
            String key = !ObleTia.getKey().equals("") ? ObleTia.getKey() : sLocalM.getParam(CParams.KEY, SConst.DP);
            data.put(CParams.KEY, key);


            // The publisher id is attached only while the SDK is unlocked.
            if (!ObleTia.isSdkLock()) {
                String pubId = sLocalM.getParam(CParams.PUB_ID, SConst.DP);
                data.put(CParams.PUB_ID, pubId);
            }


            Connection connection = new Connection(ctx);
            String json = CJson.ObjectToJson(data);
            String certification = Generator.generate(json, 5);

            // The secure endpoint is used unless SSE is stored as something other than "1". An
            // unset value means secure.
            ret = connection.send(new SLocalM(ctx).getParam(CParams.SSE, "1").equals("1") ? CConnection.EVENTS_SSL : CConnection.EVENTS, certification, logger);

        } catch (Exception ignored) {
        }

        return ret;
    }
}
