/*
 * Picasso target that forwards a loaded bitmap, together with the file name, directory name and
 * share listener, to ShareHelper.shareInviteContent. If the load fails it reports code 10000 with
 * a message to the listener, when one is set. The placeholder callback does nothing.
 */
package com.torvivo.xiaobutv.modules.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.torvivo.xiaobutv.core.callback2.WeChatHelper;

final class BitmapTarget implements Target {
    final Context context;
    final String fileName;
    final String dirName;
    final WeChatHelper.ShareListener callback;

    BitmapTarget(Context context, String fileName, String dirName, WeChatHelper.ShareListener callback) {
        this.context = context;
        this.fileName = fileName;
        this.dirName = dirName;
        this.callback = callback;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Unlike the failure path, this passes the callback on without checking it for null.
        ShareHelper.shareInviteContent(context, bitmap, fileName, dirName, callback);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        if (callback != null) {
            callback.onFailure(10000, "获取图片失败");
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
