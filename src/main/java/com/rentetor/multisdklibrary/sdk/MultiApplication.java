/*
 * An Application subclass that forwards its lifecycle events to a listener component, which
 * ReflectFactory builds from id 4. Each forwarding callback first re-inits the factory with this
 * application and fetches the listener again, so no callback depends on an earlier one having set
 * the field. Android calls attachBaseContext before onCreate, so the listener is first reached
 * there, while the static instance is still unset. onCreate then records the instance for
 * getInstance and turns debug logging off before running init.
 */
package com.rentetor.multisdklibrary.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.rentetor.multisdklibrary.sdk.inface.IApplicationListener;
import com.rentetor.multisdklibrary.sdk.utils.ReflectFactory;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;

/**
 * <pre>
 *     desc   : 用来加载application
 * </pre>
 */

public class MultiApplication extends Application {
    private IApplicationListener iApplicationListener;
    /**
     * This is assigned only in onCreate, so getInstance returns null before that point, including
     * while attachBaseContext runs.
     */
    public static MultiApplication mlt;

    @Override
    public void onCreate() {
        super.onCreate();
        mlt = this;
        UniuSDkLoger.setDebug(false);
        init();
    }

    public static MultiApplication getInstance() {
        return mlt;
    }

    private void init() {
        ReflectFactory.getInstance().init(this);
        iApplicationListener = (IApplicationListener) ReflectFactory.getInstance().initComponent(4);
        // The factory may yield no listener, and in that case the lifecycle event is simply not
        // forwarded.
        if (iApplicationListener != null) {
            iApplicationListener.onApplicationCreate(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first so the base context is attached before the factory is handed this
        // application.
        super.attachBaseContext(base);
        ReflectFactory.getInstance().init(this);
        iApplicationListener = (IApplicationListener) ReflectFactory.getInstance().initComponent(4);
        if (iApplicationListener != null) {
            iApplicationListener.onApplicationAttachBaseContext(this, base);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ReflectFactory.getInstance().init(this);
        iApplicationListener = (IApplicationListener) ReflectFactory.getInstance().initComponent(4);
        if (iApplicationListener != null) {
            iApplicationListener.onApplicationConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this forwarding runs only in
        // emulated process environments.
        super.onTerminate();
        ReflectFactory.getInstance().init(this);
        iApplicationListener = (IApplicationListener) ReflectFactory.getInstance().initComponent(4);
        if (iApplicationListener != null) {
            iApplicationListener.onTerminate(this);
        }
    }
}
