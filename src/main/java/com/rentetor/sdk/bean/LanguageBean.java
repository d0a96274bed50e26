/*
 * Loads localized message strings and looks them up by key. initLangeageBean parses a JSON object
 * whose keys are language codes "0" to "4", each holding an array of name and message objects,
 * into one static map per language. getLanguage picks a map from the SDK instance's localeLanguage
 * code and returns the message for a key, or a fixed error text when the map or key is missing.
 * setLanfuageConfig separately switches the Android resource locale for a given context.
 * initLangeageBean must run before getLanguage, or every lookup returns the fallback text.
 */
package com.rentetor.sdk.bean;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.rentetor.sdk.DDianleSDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageBean {
    public static final int Chinese = 0;
    public static final int English = 1;
    public static final int Thai = 2;
    public static final int Indonesian = 3;
    public static final int TraditionalChinese = 4;


    /**
     * Each map stays null until its language key appears in parsed JSON; a language absent from a
     * later call keeps its earlier map.
     */
    private static Map<String, String> chinese,english,indonesian,thai,traditionalChinese;


    /**
     * 初始化多语言ID
     *
     */
    public static void initLangeageBean(String jsondata)  {

        // A JSONException stops parsing at that point, so languages handled earlier, in the order
        // Chinese, English, Thai, Indonesian, Traditional Chinese, keep their new maps.
        try {
            JSONObject jo = new JSONObject(jsondata);
            // The JSON key is the constant as text, for example English gives "1".
            if(jo.has(Chinese+"")){
                  JSONArray ws = jo.getJSONArray(Chinese+"");
                chinese = jaToMap(ws);
              }
            if(jo.has(English+"")){
                JSONArray ws = jo.getJSONArray(English+"");
                english = jaToMap(ws);
            }
            if(jo.has(Thai+"")){
                JSONArray ws = jo.getJSONArray(Thai+"");
                thai = jaToMap(ws);
            }
            if(jo.has(Indonesian+"")){
                JSONArray ws = jo.getJSONArray(Indonesian+"");
                indonesian = jaToMap(ws);
            }
            if(jo.has(TraditionalChinese+"")){
                JSONArray ws = jo.getJSONArray(TraditionalChinese+"");
                traditionalChinese = jaToMap(ws);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *  设置语言包
     * @param language
     * @param act
     */
    public static void setLanfuageConfig(String language, Context act) {
        // A non-numeric code throws NumberFormatException. Thai (2) and Indonesian (3) have no
        // case here, so "3" falls to the default and sets an English locale.
        int languageis = Integer.parseInt(language);
        Locale locale;
        String localeLang = "";
        switch (languageis) {
            case Chinese:
                localeLang = "zh_CN";
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case English:
                localeLang = "en";
                locale = new Locale("en", Locale.ENGLISH.getCountry());
                break;
            case TraditionalChinese:
                localeLang = "TW";
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            default:
                localeLang = "en";
                locale = new Locale("en", Locale.ENGLISH.getCountry());
                break;
        }
        if (!localeLang.isEmpty()) {
            Log.e("Uniu", "language:" + localeLang);
            Resources resources = act.getResources();// 获得res资源对象
            DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
            Configuration config = resources.getConfiguration();// 获得设置对象
            // Updating the configuration changes the locale only for this context's Resources.
            config.locale = locale;
            resources.updateConfiguration(config, dm);
        }
    }

    /**
     * 获取多语言数据
     * @param listkey
     * @return
     */
    public static String getLanguage(String listkey){
        Map<String, String> langMap;
        String defaultlang ="Multiple language library Error";
        // For example a code of "4" selects the Traditional Chinese map; a non-numeric code throws
        // NumberFormatException.
        switch (Integer.parseInt(DDianleSDK.getInstance().localeLanguage)){
            case Chinese:
                langMap =chinese;
                // Only the Chinese case replaces the fallback text; every other language returns
                // the English error message.
                defaultlang ="多语言库异常";
                break;
            case English:
                langMap =english;
                break;
            case Indonesian:
                langMap =indonesian;
                break;
            case Thai:
                langMap =thai;
                break;
            case TraditionalChinese:
                langMap =traditionalChinese;
                break;
            default:
                langMap =english;
                break;
        }
        Log.e("language",listkey);
        // A null map means that language was never loaded, so the lookup falls through to the
        // fallback.
        if(langMap!=null){
            if(langMap.containsKey(listkey)){
                return langMap.get(listkey);
            }
        }
        return defaultlang;
    }
    /**
     * Every element must have string "name" and "message" fields or a JSONException is thrown; a
     * repeated name keeps the later message.
     */
    public static Map<String,String> jaToMap(JSONArray ja) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        for(int i=0;i<ja.length();i++){
            JSONObject jo = ja.getJSONObject(i);
            map.put(jo.getString("name"), jo.getString("message"));
        }
        return map;
    }
}
