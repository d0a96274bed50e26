/*
 * Holds the identifiers and token of a completed login and turns them into a JSON string through
 * toString. Both constructors set every field, and the five-argument one stores an empty email.
 * toString writes each field under its own key, adds an "idfa" key that is always empty, and logs
 * only a fixed marker once the JSON is built.
 */
package com.rentetor.bridge.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult {
    private static final String TAG = "LoginResult";
    private String cuid = "";
    private String cuname = "";
    private String channelid = "";
    private String token = "";
    private String adult = "";
    private String email = "";

    public LoginResult(String cuid, String cuname, String channelid, String token, String adult) {
        this.cuid = cuid;
        this.cuname = cuname;
        this.channelid = channelid;
        this.token = token;
        this.email = "";
        this.adult = adult;
    }

    public LoginResult(String cuid, String cuname, String channelid, String token, String email, String adult) {
        this.cuid = cuid;
        this.cuname = cuname;
        this.channelid = channelid;
        this.token = token;
        this.email = email;
        this.adult = adult;
    }

    public String toString() {
        String jsonstr = "";
        JSONObject jb = new JSONObject();
        try {
            jb.put("cuid", this.cuid);
            jb.put("cuname", this.cuname);
            jb.put("channelid", this.channelid);
            jb.put("token", this.token);
            jb.put("idfa", "");
            // A null email is written as "" because org.json removes a key when put is given null,
            // so the JSON always carries an "email" string.
            if (this.email == null || "".equals(this.email)){
                jb.put("email", "");
            }else {
                jb.put("email", this.email);
            }
            jb.put("adult", this.adult);
            // This is assigned only after every put has succeeded, so a JSONException leaves the
            // result as "" rather than as partial JSON.
            jsonstr = jb.toString();
            // the JSON carries the login token, so only the marker is logged
            Log.e(TAG, "LoginSucCallU3D");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonstr;
    }
}
