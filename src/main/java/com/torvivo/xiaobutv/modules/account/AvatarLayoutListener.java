/*
 * Registered as a global layout listener, it removes itself on the first layout pass and then, if
 * the user has an avatar URL, starts an image load with itself as the target. The static field
 * keeps it reachable until the load succeeds or fails, and a loaded bitmap goes to
 * CheckPhoneActivity.applyBlurredBackground.
 */
package com.torvivo.xiaobutv.modules.account;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

/**
 * Once CheckPhoneActivity is laid out, loads the user's avatar and hands it to the blurred header
 * background.
 */
class AvatarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener, Target {
    /**
     * Picasso holds targets weakly, so the one loading is kept here.
     */
    static AvatarLayoutListener loading;

    final CheckPhoneActivity activity;
    final UserAccount user;

    AvatarLayoutListener(CheckPhoneActivity activity, UserAccount user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so that later layout passes do not start the load again.
        activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (!TextUtils.isEmpty(user.imageUrl)) {
            loading = this;
            ImageLoader.withDefaultPlaceholder().loadTarget(activity, user.imageUrl, this);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Cleared on both outcomes, so the listener and its activity are no longer held.
        loading = null;
        CheckPhoneActivity.applyBlurredBackground(activity, bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        loading = null;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
