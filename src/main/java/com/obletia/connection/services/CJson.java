package com.obletia.connection.services;

import org.json.JSONObject;

import java.util.Map;

public class CJson {

    /**
     * A JSON object text of the map; keys by toString(), so CParams and Strings can be mixed.
     */
    public static String ObjectToJson(Map map) {
        JSONObject json = new JSONObject();
        for (Object entry : map.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            try {
                json.put(e.getKey().toString(), e.getValue());
            } catch (Exception ignored) {
            }
        }
        return json.toString();
    }
}
