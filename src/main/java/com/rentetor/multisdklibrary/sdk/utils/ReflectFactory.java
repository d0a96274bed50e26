/*
 * A lazily created shared factory that loads the type-to-class table through RealXml in init and
 * builds components from it by reflection. init must run first: until then the table is empty and
 * every initComponent returns null. A type is looked up by its decimal string, so 2 is looked up
 * as "2".
 */
package com.rentetor.multisdklibrary.sdk.utils;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 按组件表创建渠道组件：1 IFunction（构造参数为Activity），2 IActivityListener，4 IApplicationListener
 */
public class ReflectFactory {
    private static ReflectFactory instance;
    private Context mContext;
    private Map<String, String> components = new HashMap<>();

    public static ReflectFactory getInstance() {
        if (instance == null) {
            instance = new ReflectFactory();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        components = RealXml.readConfig(context);
    }

    /**
     * A new instance of the class registered for the type, or null when none is registered or it
     * cannot be built.
     */
    public Object initComponent(int type) {
        String className = components.get(String.valueOf(type));
        if (className == null || className.isEmpty()) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            if (type == 1) {
                // The context stored by init goes to a public constructor taking an Activity; if
                // that context is not an Activity, newInstance throws and null is returned.
                return clazz.getConstructor(Activity.class).newInstance(mContext);
            }
            // Every other type needs a public no-argument constructor.
            return clazz.newInstance();
        } catch (Exception e) {
            UniuSDkLoger.e("ReflectFactory", "initComponent " + type + " fail:" + e);
            return null;
        }
    }
}
