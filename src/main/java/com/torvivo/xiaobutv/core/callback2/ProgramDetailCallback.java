/*
 * Turns a program-detail response into a ProgramInfo and hands it to the caller through the
 * manager. If ChannelManager has a cover URL for the program's channel, that URL replaces the
 * parsed one. The subscribed flag is then set through markProgramSubscribed. Network failures and
 * parse errors both reach the caller as an ApiException.
 */
package com.torvivo.xiaobutv.core.callback2;

import android.text.TextUtils;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ErrorCallback;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

import org.json.JSONObject;

/** Callback that handles program detail fetching results. */
class ProgramDetailCallback implements Callback {
    final ValueCallback detailCallback;
    final ProgramManager manager;

    ProgramDetailCallback(ProgramManager manager, ValueCallback detailCallback) {
        this.manager = manager;
        this.detailCallback  = detailCallback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The cast requires the passed ValueCallback to also implement ErrorCallback; otherwise
        // this line throws ClassCastException.
        manager.deliverError((ErrorCallback) detailCallback, new ApiException(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            JSONObject json = ResponseParser.parseObject(response, true);
            ProgramInfo info = ResponseParser.ProgramParser.parseProgramInfos(json);
            String coverUrl = ChannelManager.getInstance().getCoverUrl(info.channelId);
            // A null or empty cover URL keeps the server's cover. Setting customCover records that
            // the cover was replaced.
            if (!TextUtils.isEmpty(coverUrl)) {
                info.coverUrl = coverUrl;
                info.customCover = true;
            }
            // markProgramSubscribed changes info itself and returns it, so the delivered object is
            // the parsed one with the flag set.
            manager.deliverValue(detailCallback, manager.markProgramSubscribed(info));
        } catch (ApiException e) {
            manager.deliverError((ErrorCallback) detailCallback, e);
        }
    }
}
