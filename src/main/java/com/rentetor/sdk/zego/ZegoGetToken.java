/*
 * Produces a room token for the ZEGO engine from the app ID and server secret read via
 * SDKUtils.getMetaData. getToken creates the token with TokenServerAssistant.generateToken04 and a
 * one-day lifetime. decryptToken then parses the token's binary layout, AES-decrypts the embedded
 * payload with the secret and checks that it names the same app ID and user. Every failure path
 * returns an empty string, which ZegoSDK treats as no token. appId and serverSecret are
 * overwritten on each getToken call and read later by decryptToken.
 */
package com.rentetor.sdk.zego;

import android.content.Context;

import com.rentetor.multisdklibrary.sdk.utils.SDKUtils;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ZegoGetToken {
    long appId;
    String serverSecret;
    Context mContext;
    /**
     * Token lifetime in seconds: 24 * 60 * 60 = 86400, one day.
     */
    int effectiveTimeInSeconds = 24 * 60 * 60;
    String payload = "{\"payload\":\"payload\"}";



    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized ZegoGetToken getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ZegoGetToken();
        }
        return mInstance;
    }

    public static ZegoGetToken mInstance;


    public String getToken(Context context,String userid){
        // Long.valueOf throws NumberFormatException if this meta-data value is not numeric, and
        // nothing here catches it.
        appId = Long.valueOf(SDKUtils.getMetaData(context,"zegoAppid"));
        serverSecret = SDKUtils.getMetaData(context,"zegoSecretkey");


        TokenServerAssistant.VERBOSE = false;
        TokenServerAssistant.TokenInfo token = TokenServerAssistant.generateToken04(appId, userid, serverSecret, effectiveTimeInSeconds, payload);

        // The token is rejected only when an error is present with a code other than SUCCESS. A
        // null error lets token.data through to the check below.
        if (token.error != null && token.error.code != TokenServerAssistant.ErrorCode.SUCCESS) {

            return "";

        }
        System.out.println("\r\ndecrypt the token ...");
        return decryptToken(token.data, serverSecret, userid);

    }

    private String decryptToken(String token, String secret, String userid) {
        // 1. base64 decoding
        String tmp = token.substring(2);
        byte[] tokenBuffer = Base64.getDecoder().decode(tmp.getBytes());
        ByteBuffer readBuffer = ByteBuffer.wrap(tokenBuffer);
        readBuffer.order(ByteOrder.BIG_ENDIAN);

        // 2. parse expire_time
        long expiredTime = readBuffer.getLong();
        System.out.println("expiredTime: " + expiredTime);
        // 3. parse IV
        int ivLen = readBuffer.getShort();
        byte[] iv = new byte[ivLen];
        readBuffer.get(iv);
        // 4. parse encrypted
        int srcLen = readBuffer.getShort();
        byte[] src = new byte[srcLen];
        readBuffer.get(src);

        String originStr = "";
        try {
            // The secret's bytes are used directly as the AES key, so they must be 16, 24 or 32
            // bytes long. Any other length makes init throw, and the catch then leads to an empty
            // result.
            SecretKeySpec keySpec = new SecretKeySpec(secret.getBytes(), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] originBytes = cipher.doFinal(src);
            originStr = new String(originBytes);
            JSONParser parser=new JSONParser();
            JSONObject json=(JSONObject)parser.parse(originStr);
            // Accept the token only if it was issued for this app and user
            if (json.get("app_id").equals(appId)&&json.get("user_id").equals(userid)){
                UniuSDkLoger.e("ZegoToken","token success");
                return token;
            }


            return "";
        } catch (Exception e) {
            System.out.println("decrypt failed: " + e);
        }
        return "";
    }

}
