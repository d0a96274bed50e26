// Stand-in for Firebase's MessagingUnityPlayerActivity: an Activity that hosts a UnityPlayer.
package com.google.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class MessagingUnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        UnityPlayer.currentActivity = this;
    }
}
