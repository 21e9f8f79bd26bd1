/*
 * Holds one saved server connection: login fields such as host, port, username, password or key
 * path, plus the screen name, working directory and server binary used on the remote side. toJson
 * and fromJson apply the same defaults, so a null field when saving and a missing key when loading
 * both come back as that default.
 */
package com.melnera.amongusremote.model;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerProfile {
    public String id;
    public String name;
    public String host;
    public int port = 22;
    public String username = "root";
    public String password;
    public String authMode = "password";
    public String keyPath = "";
    public boolean advancedOnly = false;
    // 服务器端配置
    public String screenName = "test";
    public String workDir = "/root/test";
    public String serverBin = "./test.Server";

    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("name", name == null ? "" : name);
        o.put("host", host == null ? "" : host);
        o.put("port", port);
        o.put("username", username == null ? "root" : username);
        o.put("password", password == null ? "" : password);
        o.put("authMode", authMode == null ? "password" : authMode);
        o.put("keyPath", keyPath == null ? "" : keyPath);
        o.put("advancedOnly", advancedOnly);
        o.put("screenName", screenName == null ? "test" : screenName);
        o.put("workDir", workDir == null ? "/root/test" : workDir);
        o.put("serverBin", serverBin == null ? "./test.Server" : serverBin);
        return o;
    }

    public static ServerProfile fromJson(JSONObject o) throws JSONException {
        ServerProfile p = new ServerProfile();
        // A profile saved with a null id has no id key, because org.json's put drops null values,
        // so each load assigns it a new random UUID.
        p.id = o.optString("id", UUID.randomUUID().toString());
        p.name = o.optString("name", "");
        p.host = o.optString("host", "");
        p.port = o.optInt("port", 22);
        p.username = o.optString("username", "root");
        p.password = o.optString("password", "");
        p.authMode = o.optString("authMode", "password");
        p.keyPath = o.optString("keyPath", "");
        p.advancedOnly = o.optBoolean("advancedOnly", false);
        p.screenName = o.optString("screenName", "test");
        p.workDir = o.optString("workDir", "/root/test");
        p.serverBin = o.optString("serverBin", "./test.Server");
        return p;
    }

    /**
     * Builds a display line: host "srv", port 22 and user "root" give "srv:22  (root)", with two
     * spaces before the parenthesis.
     */
    public String detail() {
        return host + ":" + port + "  (" + username + ")";
    }
}
