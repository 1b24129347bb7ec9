/*
 * Wraps the WeChat SDK for login and web-page sharing. A single lazily created instance builds the
 * API and registers the app with it. login and shareWebPage send requests and remember the
 * listener they were given. The notify methods later forward results to that remembered listener.
 * Only the latest login listener and the latest share listener are kept, so each new call replaces
 * the old one.
 */
package com.torvivo.xiaobutv.core.callback2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.torvivo.xiaobutv.logging.Logger;

public class WeChatHelper {
    public static final String TAG = WeChatHelper.class.getName();
    /**
     * Created by the first getInstance call. Later calls return this same object and ignore the
     * context they pass.
     */
    static WeChatHelper instance;
    /**
     * onSuccess receives whatever code string is passed to notifyLoginSuccess.
     */
    public interface LoginListener{
        void onSuccess(String code);
        void onFailure(int code,String message);
        void onCancel();
    }

    public interface ShareListener{
        void onSuccess();
        void onFailure(int code,String message);
        void onCancel();
    }

    /**
     * Each listener is replaced by the next login call or share setup and is never cleared. A
     * notify call made after a flow has finished still reaches the last listener.
     */
    LoginListener loginListener;
    ShareListener shareListener;
    IWXAPI api;
    Context context;
    final int requestCode = 553779201;

    public WeChatHelper(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        this.context = context;
        // Registration uses the same app id that was given to createWXAPI, so requests sent later
        // go out under that id.
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static WeChatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatHelper(context);
        }
        return instance;
    }

    /**
     * Passes an incoming intent to the SDK, which parses it and invokes the given handler.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler event) {
        api.handleIntent(intent, event);
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * The listener is stored before the request is sent, and the result arrives later through the
     * notifyLogin methods rather than being returned here. The request asks for the
     * snsapi_userinfo scope and is tagged with state "wx_login".
     */
    public void login(LoginListener listener) {
        this.loginListener = listener;

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        api.sendReq(req);
    }


    /**
     * Does nothing if login has never been called.
     */
    public void notifyLoginSuccess(String code){
        if(loginListener != null){
            loginListener.onSuccess(code);
        }
    }

    public void notifyLoginFailure(int code,String message){
        if(loginListener != null){
            loginListener.onFailure(code,message);
        }
    }

    public void notifyLoginCancel(){
        if(loginListener != null){
            loginListener.onCancel();
        }
    }

    /**
     * Returns false in three cases: the bitmap is null, the thumbnail cannot be made, or sendReq
     * refuses the request. In the first two cases the listener, if present, gets code 10000. A
     * true result only means the request was handed to the SDK.
     */
    public boolean shareWebPage(ShareListener listener, Bitmap bitmap, String Url, String title, String desc,boolean circle) {
        boolean success = true;

        if (bitmap == null) {
            success = false;
            Logger.log(TAG, "important shareWebPage failed bitmap == null");
            if (listener != null) {
                listener.onFailure(10000,"bitmap null");
            }
        }else{

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // This takes the centred square whose side is the shorter edge and scales it to 150
            // px. Example: a 300x200 bitmap gives wh 200, startX 50, startY 0 and scale 0.75,
            // which yields a 150x150 thumbnail.
            int wh = Math.min(width, height);
            int startX = Math.abs(width - wh) / 2;
            int startY = Math.abs(height - wh) / 2;

            Matrix matrix = new Matrix();
            float scale = 150.0f / wh;
            matrix.postScale(scale, scale);

            Bitmap thumbBmp = Bitmap.createBitmap(bitmap, startX, startY, wh, wh, matrix, true);

            if (thumbBmp == null) {
                success = false;
                Logger.log(TAG, "important shareWebPage failed thumbBmp == null");
                if (listener != null) {
                    listener.onFailure(10000,"get thumb failed");
                }
            } else {
                // The listener is stored only once a thumbnail exists. An early failure leaves the
                // previous shareListener in place.
                shareListener = listener;

                WXWebpageObject object = new WXWebpageObject(Url);
                WXMediaMessage message = new WXMediaMessage(object);

                message.title = title;
                message.description = desc;
                message.setThumbImage(thumbBmp);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Tags the request with a transaction string of "webpage" followed by the current
                // time in milliseconds.
                req.transaction = buildTransaction("webpage");
                req.message = message;
                
                // A true value for circle sends the page to the timeline; otherwise it goes to a
                // chat session.
                if(circle){
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }

                // When sendReq fails, the listener is not called here but stays stored.
                success = api.sendReq(req);
                if(!success) {
                    Logger.log(TAG, "important shareWebPage failed sendReq");
                }
            }
        }
        return success;
    }

    /**
     * Forwards to the listener of the last share that reached sendReq. Nothing happens if no share
     * has got that far.
     */
    public void notifyShareSuccess(){
        if(shareListener != null){
            shareListener.onSuccess();
        }
    }

    public void notifyShareFailure(int code,String message){
        if(shareListener != null){
            shareListener.onFailure(code,message);
        }
    }

    public void notifyShareCancel(){
        if(shareListener != null){
            shareListener.onCancel();
        }
    }

    /**
     * A null type yields only the millisecond timestamp. Otherwise the type is placed in front of
     * it.
     */
    private String  buildTransaction(final String type) {

        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
