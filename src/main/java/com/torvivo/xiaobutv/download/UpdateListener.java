/*
 * Receives the outcome of an update check: either promo info with its flags, or an error code and
 * message.
 */
package com.torvivo.xiaobutv.download;

public interface UpdateListener {
    void onUpdate(PromoInfo promoInfo, boolean force, int checkMode);

    void onError(int code, String message);
}
