package com.obletia.log;

import android.content.Context;

import com.obletia.connection.cconst.CConnection;
import com.obletia.connection.cconst.CParams;
import com.obletia.connection.services.CJson;
import com.obletia.connection.services.Connection;
import com.obletia.connection.services.Generator;
import com.obletia.sconst.MMethod;
import com.obletia.system.MSystem;

import java.util.HashMap;
import java.util.Vector;

public class Logger {


    private HashMap<String, String> hashMap;
    private String lastKey;
    private String lastValue;
    private Vector<HashMap> logger = new Vector<>();

    public Logger() {

    }

    /**
     * Each entry is its own single-key map. Only the most recent map is kept for changeLastKey and
     * updateLast.
     */
    public void add(String key, String value) {
        lastKey = key;
        lastValue = value;
        hashMap = new HashMap<>();

        hashMap.put(key, value);
        logger.add(hashMap);
    }

    public void changeLastKey(String key) {
        updateLast(lastKey, key);
    }

    /**
     * Acts only on the latest entry and requires add to have been called first. A missing oldKey
     * stores null under newKey.
     */
    public void updateLast(String oldKey, String newKey) {
        String val = hashMap.get(oldKey);
        hashMap.clear();
        lastKey = newKey;
        hashMap.put(newKey, val);
    }

    public Vector<HashMap> getLogger() {
        return logger;
    }

    public String getMessage() {
        String str = "[";
        for (HashMap hash : logger) {
            str += CJson.ObjectToJson(hash) + ",";
        }
        // Removes the trailing comma, so two entries give "[{..},{..}]" and none gives "[]".
        if (!logger.isEmpty())
            str = str.substring(0, str.length() - 1);
        str += "]";
        return str;
    }

    public void send(Context ctx, HashMap type) {

        Connection connection = new Connection(ctx);

        if (type == null)
            type = new HashMap();

        // Any METHOD value the caller passed in is overwritten.
        type.put(CParams.METHOD, MMethod.LOGGER_EVENTS.toString());

        type.put("message", getMessage());
        type = (HashMap) new MSystem(ctx).getSystem(type);
        String json = CJson.ObjectToJson(type);
        String certificate;
        try {
            // If certificate generation fails, the batch is dropped without any report.
            certificate = Generator.generate(json, 5);
        } catch (Exception e) {
            return;
        }

        connection.send(CConnection.EVENTS, certificate);

    }
}
