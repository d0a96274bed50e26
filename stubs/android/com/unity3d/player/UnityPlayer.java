// Stand-in for Unity's UnityPlayer: keeps the current activity and logs the messages
// that would be sent to Unity scripts.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    private final Activity activity;

    public UnityPlayer(Activity activity) {
        this.activity = activity;
    }

    public static void UnitySendMessage(String objectName, String methodName, String message) {
        Log.i("UnityPlayer", objectName + "." + methodName + ": " + message);
    }

    public void resume() {
        Log.i("UnityPlayer", "resume");
    }
}
