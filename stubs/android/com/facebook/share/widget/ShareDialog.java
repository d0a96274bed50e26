// Stand-in for the Facebook SDK's ShareDialog: records what is shown and answers the callback
// on the main looper as the person at the dialog would (post by default; a test may choose, as it
// may choose content types this device cannot show). A dialog of a destroyed activity fails.
package com.facebook.share.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ShareDialog {
    private static final String POST = "post";

    private static ShareContent lastShown;
    private static String nextAction = POST;
    private static final Set<Class<?>> cannotShow = new HashSet<>();

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The CallbackManager is ignored; the callback is answered directly from show(), not through
     * CallbackManager.onActivityResult as in the Facebook SDK.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public static synchronized boolean canShow(Class<? extends ShareContent> contentType) {
        return !cannotShow.contains(contentType);
    }

    /**
     * A test hook not in the Facebook SDK; each call replaces the earlier list, so calling it with
     * no types makes every content type showable again.
     */
    @SafeVarargs
    public static synchronized void setCannotShow(Class<? extends ShareContent>... contentTypes) {
        cannotShow.clear();
        cannotShow.addAll(Arrays.asList(contentTypes));
    }

    public static synchronized ShareContent getLastShown() {
        return lastShown;
    }

    /**
     * A test hook not in the Facebook SDK: the action applies to the next show() only, then
     * reverts to post; any value other than "cancel" or "error" acts as post.
     */
    public static synchronized void setNextAction(String action) {
        nextAction = action == null ? POST : action;
    }

    public void show(final ShareContent content) {
        final String action;
        synchronized (ShareDialog.class) {
            lastShown = content;
            action = nextAction;
            nextAction = POST;
        }
        final FacebookCallback<Sharer.Result> cb = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (activity.isDestroyed()) {
                    cb.onError(new FacebookException("activity destroyed"));
                } else if ("cancel".equals(action)) {
                    cb.onCancel();
                } else if ("error".equals(action)) {
                    cb.onError(new FacebookException("share failed"));
                } else if (hasSomethingToShare(content)) {
                    cb.onSuccess(new Sharer.Result());
                } else {
                    cb.onError(new FacebookException("nothing to share"));
                }
            }
        });
    }

    private static boolean hasSomethingToShare(ShareContent content) {
        if (content instanceof SharePhotoContent) {
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                if (photo != null && photo.getBitmap() != null) {
                    return true;
                }
            }
            return false;
        }
        if (content instanceof ShareVideoContent) {
            ShareVideo video = ((ShareVideoContent) content).getVideo();
            Uri uri = video == null ? null : video.getLocalUrl();
            return uri != null && uri.getPath() != null && new File(uri.getPath()).exists();
        }
        return false;
    }
}
