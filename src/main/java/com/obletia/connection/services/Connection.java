package com.obletia.connection.services;

import android.content.Context;

import com.obletia.connection.cconst.CConnection;
import com.obletia.connection.cconst.CParams;
import com.obletia.log.ELog;
import com.obletia.log.consts.ConnectionEL;
import com.obletia.services.SLocalM;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Connection {

    private Context ctx;

    public Connection(Context ctx) {
        this.ctx = ctx;
    }

    public String send(CConnection cConnection, String data) {
        return send(cConnection, data, false);
    }

    /**
     * POSTs data form-url-encoded and returns the reply body, "" on any failure. logger is passed
     * to ELog as overrideLog, so a failed log send does not log again.
     */
    public String send(CConnection cConnection, String data, boolean logger) {
        String body;
        try {
            body = "data=" + URLEncoder.encode(data, "UTF-8");
        } catch (Exception e) {
            ELog.e(ctx, Connection.class, ConnectionEL.ERROR_URLENCODED, e, logger);
            return "";
        }
        try {
            String server = new SLocalM(ctx).getParam(CParams.SERVER, CConnection.DEFAULT_SERVER);
            HttpURLConnection http = (HttpURLConnection) new URL(cConnection.getUrl(server)).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = http.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int status = http.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                ELog.e(ctx, Connection.class, ConnectionEL.NSC, "Status " + status, logger);
                return "";
            }
            InputStream in = http.getInputStream();
            ByteArrayOutputStream res = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                res.write(buf, 0, n);
            }
            in.close();
            return res.toString("UTF-8");
        } catch (Exception e) {
            ELog.e(ctx, Connection.class, ConnectionEL.ERROR_POST, e, logger);
            return "";
        }
    }
}
