/*
 * Loads configuration from a reply into the session manager's config object, saves it, and logs
 * viewCount and videoUrlFormat. If either call fails, config keeps its earlier values and no
 * listener or event is told.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class SettingsCallback implements Callback {
    final AppDataManager sessionManager;

    SettingsCallback(AppDataManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // parseObject runs before parseConfig. parseConfig writes into the existing config, so
            // the saveConfig call that follows persists what was just parsed.
            ResponseParser.ConfigParser.parseConfig(ResponseParser.parseObject(response, true), sessionManager.config);
            sessionManager.saveConfig();
            Logger.log(AppDataManager.TAG, "settingItem.baseViewCount "+sessionManager.config.viewCount + "settingItem.baseVideoUrlFormat"+sessionManager.config.videoUrlFormat);
        } catch (ApiException e) {
        }
    }
}
