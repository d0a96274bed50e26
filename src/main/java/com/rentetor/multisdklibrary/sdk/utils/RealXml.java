package com.rentetor.multisdklibrary.sdk.utils;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取 assets/multisdk_config.xml：组件表（type -> 类名）和闪屏后打开的真实Activity
 */
public class RealXml {
    public static final String CONFIG_FILE = "multisdk_config.xml";
    private static final String REAL_ACTIVITY = "realActivity";

    /**
     * 闪屏后打开的Activity类名，"" 表示 BridgeActivity
     */
    public static String init(Context context) {
        String realActivity = readConfig(context).get(REAL_ACTIVITY);
        return realActivity == null ? "" : realActivity;
    }

    /**
     * Every element with a "name" is kept under its "type" attribute, or under its tag when it has
     * none; a missing or broken file gives an empty table.
     */
    static Map<String, String> readConfig(Context context) {
        Map<String, String> config = new HashMap<>();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Every start tag at any depth is checked. A later element with the same key
            // overwrites an earlier one.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = event == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "name") : null;
                if (name != null) {
                    String type = parser.getAttributeValue(null, "type");
                    // Only the value is trimmed. The key is used exactly as written in the file.
                    config.put(type != null ? type : parser.getName(), name.trim());
                }
            }
        } catch (Exception e) {
            UniuSDkLoger.e("RealXml", "read " + CONFIG_FILE + " fail:" + e);
        }
        return config;
    }
}
