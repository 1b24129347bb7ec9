/*
 * Holds the app-wide user account and settings in a lazily created singleton, loading both from
 * the application's default shared preferences in init. init must run first, because the getters,
 * uploads, save methods and WeChat login read the application, userInfo or config fields it sets.
 * Account actions forward to ApiRequests.UserApi and settings refresh to ApiRequests.SettingApi.
 * Each request gets a fresh callback object that is handed this manager, and some are also handed
 * the caller's callback. State is persisted through saveUser and saveConfig, and changes are
 * announced with notifyEvent.
 */
package com.torvivo.xiaobutv.core.callback2;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.preference.PreferenceManager;

import com.torvivo.xiaobutv.core.bean.AppSetting;
import com.torvivo.xiaobutv.core.bean.Category;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.error.ErrorMessages;
import com.torvivo.xiaobutv.core.callback.FullCallback;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.net.ApiRequests;
import com.torvivo.xiaobutv.core.thread.BaseManager;

import java.io.ByteArrayOutputStream;

/**
 * 全局App配置信息管理器
 */
public class AppDataManager extends BaseManager {

    static final String TAG = ChannelManager.class.getSimpleName();

    /**
     * Public and reassignable; getInstance fills it on first call.
     */
    public static AppDataManager instance;

    private Application application;

    /**
     * Set by init from preferences and replaced with an empty account by resetUser; the profile,
     * binding and upload requests send it along.
     */
    UserAccount userInfo;
    /**
     * Loaded by init; getConfigId and getConfigName dereference it, so calling them before init
     * throws a NullPointerException.
     */
    AppSetting config;

    /**
     * 避免多次调用
     */
    private AppDataManager() {
    }

    /**
     * Creates the instance on first call only, and callers still need init before touching account
     * or config state.
     */
    public static AppDataManager getInstance() {
        if (instance == null) {
            instance = new AppDataManager();
        }
        return instance;
    }

    /**
     * Both loads read the same default SharedPreferences; the application is kept for the WeChat
     * check and for later saves.
     */
    public void init(Application application) {
        this.application = application;
        this.userInfo = UserAccount.load(PreferenceManager.getDefaultSharedPreferences(application));
        this.config = AppSetting.load(PreferenceManager.getDefaultSharedPreferences(application));
    }

    /**
     * 获取用户信息
     */
    public void refreshUser(FullCallback<UserAccount> callback, String code) {
        // Exchanges the WeChat authorization code for an account; the wrapper receives this
        // manager as well as the caller's callback.
        ApiRequests.UserApi.loginByWechat(new SaveDataCallback(AppDataManager.this, callback), code);
    }

    /**
     * 刷新用户信息
     */
    public void fetchUser(FullCallback<UserAccount> callback) {
        // Fails fast when WeChat is absent: the event is broadcast before the caller gets the
        // error, and no login is attempted.
        if (!WeChatHelper.getInstance(application).isWXAppInstalled()) {
            ApiException exception = new ApiException(10002,
                    ErrorMessages.getMessage(10002));
            notifyEvent(65536002, exception);
            deliverError(callback, exception);
            return;
        }
        // The login result goes to a listener holding both this manager and the caller's callback.
        WeChatHelper.getInstance(application).login(new LoginResultListener(this, callback));
    }

    /**
     * 获取短信验证码
     */
    public void fetchBean(ValueCallback<Category> callback, String phone) {
        // Requests a captcha for the phone number; the wrapper delivers the outcome to the caller
        // as a Category value.
        ApiRequests.UserApi.getCaptcha(new ResponsePostCallback(this, callback), phone);
    }

    /**
     * 手机号验证码登录
     */
    public void updateUser(ValueCallback<UserAccount> callback, String phone, String captcha, String gid) {
        // Logs in with phone, captcha and gid; the wrapper receives the UserAccount result.
        ApiRequests.UserApi.loginByPhone(new UpdateDataCallback(this, callback), phone, captcha, gid);
    }

    /**
     * 设置用户昵称和头像
     *
     * @param value  昵称
     * @param header 头像
     */
    public void sendValue(String value, int header) {
        // Sends the current userInfo with the new nickname and header index; no caller callback is
        // taken, so the outcome reaches only the wrapper.
        ApiRequests.UserApi.setNicknameAndHead(new ToggleCallback(this), userInfo, value, header);
    }

    /**
     * 手机验证码绑定账号
     *
     * @param phone   手机号
     * @param captcha 验证码
     * @param token   微信token
     */
    public void sendTriple(String phone, String captcha, String token) {
        // Binds the phone to the WeChat token for the current userInfo; as with sendValue, only
        // the wrapper sees the result.
        ApiRequests.UserApi.setPhoneLoginInfo(new ActionCallback(this), userInfo, phone, captcha, token);
    }

    /**
     * Shrinks large bitmaps so that neither side exceeds 400 px, encodes the result as PNG, and
     * uploads the bytes with the current userInfo. The outcome goes only to an ApplyCallback bound
     * to this manager.
     */
    public void uploadAvatar(Bitmap bitmap) {
        ApplyCallback callback = new ApplyCallback(this);
        Bitmap temp = null;
        try {
            int bitWidth = bitmap.getWidth();
            int bitHeight = bitmap.getHeight();
            int maxSize = 400;
            // Only images with a side over 400 are scaled; for example, 300x600 gives scaleX 1.33
            // and scaleY 0.67, and the smaller factor yields 200x400.
            if (bitWidth > maxSize || bitHeight > maxSize) {
                // One factor for both axes keeps the aspect ratio, so 800x200 becomes 400x100.
                float scaleX = (float) maxSize / bitWidth;
                float scaleY = (float) maxSize / bitHeight;
                float scale = Math.min(scaleX, scaleY);
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // Filtering is enabled for a smoother downscale, and the source bitmap itself is
                // not modified.
                temp = Bitmap.createBitmap(bitmap, 0, 0, bitWidth, bitHeight, matrix, true);
            }
        } catch (Exception e) {
            // ignore
        }
        // If scaling was skipped or threw, the original bitmap is uploaded at its full size.
        Bitmap uploadBitmap = (temp != null) ? temp : bitmap;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        uploadBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        byte[] data = stream.toByteArray();
        ApiRequests.UserApi.uploadPhoto(callback, userInfo, data);
    }

    public UserAccount getUserInfo() {
        return userInfo;
    }

    /**
     * 获取登录状态
     */
    public boolean isLoggedIn() {
        // Delegates to userInfo, which is only set once init has run.
        return userInfo.isLoggedIn();
    }

    /**
     * 清除用户登录信息
     */
    public void resetUser() {
        // The order is: the in-memory account is reset, the stored account is cleared, then
        // listeners are notified, so they observe the logged-out state.
        this.userInfo = new UserAccount();
        UserAccount.clear(PreferenceManager.getDefaultSharedPreferences(application));
        notifyEvent(65536004);
    }

    public void setUserName(String name) {
        // Changes only the in-memory account; nothing is stored until saveUser runs.
        if (userInfo != null) {
            userInfo.extra = name;
        }
    }

    /**
     * Internal method for persisting account settings.
     */
    final void saveUser() {
        // Writes the in-memory account back to the same preferences init loaded it from.
        userInfo.save(PreferenceManager.getDefaultSharedPreferences(application));
    }

    /**
     * 获取配置数据
     */
    public void refreshSession() {
        // Fetches settings; SettingsCallback receives this manager rather than a caller callback.
        ApiRequests.SettingApi.getSettingConfig(new SettingsCallback(this));
    }

    /**
     * Internal method for persisting connection settings.
     */
    final void saveConfig() {
        // Persists the in-memory config to the default preferences used by init.
        config.save(PreferenceManager.getDefaultSharedPreferences(application));
    }

    public int getConfigId() {
        // Returns config.viewCount as is; this getter and getConfigName read whatever config
        // currently holds.
        return config.viewCount;
    }

    public String getConfigName() {
        return config.videoUrlFormat;
    }

}
