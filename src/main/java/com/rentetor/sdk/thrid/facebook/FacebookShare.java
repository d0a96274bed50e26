/*
 * Shares an image or a video through the Facebook ShareDialog using a singleton that hands work
 * between threads over the default EventBus. getInstance registers the instance. shareImage loads
 * a Bitmap on a worker thread and posts it, and downloadImageFinish shows it on the main thread.
 * shareVideo starts a download, and downloadVideoFinish treats any String posted on the bus as a
 * local video path. Every share outcome unregisters the instance, so getInstance must be called
 * again before the next share. The host activity must forward its results to onActivityResult.
 */
package com.rentetor.sdk.thrid.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.rentetor.multisdklibrary.sdk.utils.UniuSDkLoger;
import com.rentetor.sdk.callback.ShareCallback;
import com.rentetor.sdk.util.DownLoadVideo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FacebookShare {
    public static final String TAG = "FacebookShare";
    /**
     * Created lazily and shared by the dialog callback and the fallback login callback;
     * onActivityResult also creates it if it is missing.
     */
    private CallbackManager mCallbackManager;
    private Activity mAct;
    /**
     * Cleared whenever a share comes from a different activity, because the dialog is built for
     * the activity stored in mAct.
     */
    private ShareDialog sd;
    private ShareCallback mCallback;
    private static FacebookShare mInstance;
    /**
     * Every outcome first unregisters the singleton from EventBus, so posts made before
     * getInstance is called again are not handled, then reports to the callback stored by the last
     * share call.
     */
    private FacebookCallback<Sharer.Result> fc = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            UniuSDkLoger.e(TAG, "onSuccess");
            if (EventBus.getDefault().isRegistered(mInstance)) {
                EventBus.getDefault().unregister(mInstance);
            }
            mCallback.shareSuccess();
        }

        @Override
        public void onCancel() {
            UniuSDkLoger.e(TAG, "onCancel");
            if (EventBus.getDefault().isRegistered(mInstance)) {
                EventBus.getDefault().unregister(mInstance);
            }
            mCallback.shareFailed();
        }

        @Override
        public void onError(FacebookException e) {
            UniuSDkLoger.e(TAG,"error-->"+ e.getMessage());
            if (EventBus.getDefault().isRegistered(mInstance)) {
                EventBus.getDefault().unregister(mInstance);
            }
            mCallback.shareFailed();
        }
    };
    private FacebookCallback<Sharer.Result> fl = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            UniuSDkLoger.e(TAG, "onSuccess");
            if (EventBus.getDefault().isRegistered(mInstance)) {
                EventBus.getDefault().unregister(mInstance);
            }
            mCallback.shareSuccess();
        }

        @Override
        public void onCancel() {
            UniuSDkLoger.e(TAG, "onCancel");
            if (EventBus.getDefault().isRegistered(mInstance)) {
                EventBus.getDefault().unregister(mInstance);
            }
            mCallback.shareFailed();
        }

        @Override
        public void onError(FacebookException e) {
            UniuSDkLoger.e(TAG,"error-->"+ e.getMessage());
            if (EventBus.getDefault().isRegistered(mInstance)) {
                EventBus.getDefault().unregister(mInstance);
            }
            mCallback.shareFailed();
        }
    };

    private FacebookShare() {
    }

    /**
     * Registers on every call if the instance is not already registered, which restores event
     * delivery after a share outcome has unregistered it.
     */
    public static FacebookShare getInstance() {
        if (mInstance == null) {
            mInstance = new FacebookShare();
        }
        if (!EventBus.getDefault().isRegistered(mInstance)) {
            EventBus.getDefault().register(mInstance);
        }
        return mInstance;
    }


    /**
     * Picasso's get blocks, so it runs off the main thread. Any url not starting with http is
     * treated as a file path. On an IOException nothing is posted, and the share fails.
     */
    public void shareImage(final Activity act, final String url, ShareCallback mCallback) {
        if (act != mAct) {
            sd = null;
        }
        mAct = act;
        this.mCallback = mCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bm = null;
                    if (url.startsWith("http")) {
                        // Picasso's blocking get throws IOException when the load fails, and that
                        // is handled by the catch below.
                        bm = Picasso.with(act).load(url).get();
                    } else {
                        File file = new File(url);
                        bm = Picasso.with(act).load(file).get();
                    }
                    // Delivered to downloadImageFinish on the main thread only while the instance
                    // is registered.
                    EventBus.getDefault().post(bm);
                } catch (IOException e) {
                    e.printStackTrace();
                    // This calls the method parameter, not the field, and runs on the worker
                    // thread.
                    mCallback.shareFailed();
                }
            }
        }).start();
    }

    /**
     * Only records the activity and callback and starts the download; the dialog appears when a
     * String reaches downloadVideoFinish.
     */
    public void shareVideo(Activity mAct, String url, ShareCallback mCallback) {
        if (mAct != this.mAct) {
            sd = null;
        }
        this.mAct = mAct;
        this.mCallback = mCallback;
        DownLoadVideo.download(mAct, url);
    }

    /**
     * Reuses the dialog while shares come from the same activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadImageFinish(final Bitmap bm) {
        if (sd == null) {
            sd = new ShareDialog(mAct);
        }
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        // The same fc callback is registered again on every share, on the current dialog and
        // manager.
        sd.registerCallback(mCallbackManager, fc);
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bm).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
            sd.show(content);
        } else {
            // When photos cannot be shown, this logs in first and shows the dialog once login
            // succeeds. A cancelled or failed login fails the share.
            LoginManager.getInstance().registerCallback(mCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            UniuSDkLoger.e(TAG,"LoginManager-->"+"registerCallback-->onSuccess");
                            SharePhoto photo = new SharePhoto.Builder().setBitmap(bm).build();
                            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                            sd.show(content);
                        }

                        @Override
                        public void onCancel() {
                            //取消登陆
                            UniuSDkLoger.e(TAG,"LoginManager-->"+"registerCallback-->onCancel");
                            mCallback.shareFailed();
                        }

                        @Override
                        public void onError(FacebookException e) {
                            UniuSDkLoger.e(TAG,"LoginManager-->"+"registerCallback-->onError "+ e.getMessage());
                            mCallback.shareFailed();
                        }
                    });

            // The login result reaches the callback above only if the host forwards
            // onActivityResult to this class.
            LoginManager.getInstance().logInWithReadPermissions(mAct,
                    Arrays.asList("gaming_profile"));

        }
    }

    /**
     * Any String posted on the default EventBus while the instance is registered arrives here and
     * is treated as a file path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadVideoFinish(String videoPath) {
        if (sd == null) {
            sd = new ShareDialog(mAct);
        }
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        sd.registerCallback(mCallbackManager, fc);

        // If video content cannot be shown, the share fails.
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            // The path is wrapped as a file Uri, so it must name a local file.
            Uri uri = Uri.fromFile(new File(videoPath));
            ShareVideo shareVideo = new ShareVideo.Builder()
                    .setLocalUrl(uri)
                    .build();
            ShareVideoContent content = new ShareVideoContent.Builder()
                    .setVideo(shareVideo)
                    .build();
            sd.show(content);
        } else {
            mCallback.shareFailed();
        }
    }

    /**
     * Creating the manager here prevents a NullPointerException when results arrive before any
     * share has run; the results then go to the callbacks registered on it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
