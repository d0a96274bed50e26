// Stand-in for Play services' AdvertisingIdClient: the device's advertising id is a random UUID
// made on first use and kept in the "adid_standin" SharedPreferences file.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final String PREFS = "adid_standin";
    private static final String KEY = "id";

    /**
     * Never throws and runs on any thread here, unlike the Play services call.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        synchronized (AdvertisingIdClient.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY, id).commit();
            }
            return new Info(id);
        }
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
