/*
 * Turns a reply into a list of ProgramInfo and delivers it to the ListCallback through
 * ProgramManager. Before delivery, each program's cover is replaced with a channel-specific one
 * whenever ChannelManager has one. Network and parse failures go to deliverError instead.
 */
package com.torvivo.xiaobutv.core.callback2;

import android.text.TextUtils;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;

class ItemListCallback implements Callback {
    final ProgramManager dispatcher;
    final ListCallback listener;

    ItemListCallback(ProgramManager dispatcher, ListCallback listener) {
        this.dispatcher = dispatcher;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        dispatcher.deliverError(listener, new ApiException(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            ArrayList<ProgramInfo> listValue = ResponseParser.ProgramParser.parseProgramListAny(ResponseParser.parseObject(response, true));
            //本地缓存图片
            for (int i = 0; i < listValue.size(); i++) {
                ProgramInfo programInfo = listValue.get(i);
                // The lookup is keyed by channelId. Every program that shares a channel gets the
                // same replacement cover.
                String imageFilePath= ChannelManager.getInstance().getCoverUrl(programInfo.channelId);
                // An empty or null result leaves that program's server coverUrl and its
                // customCover flag unchanged. Example: if channel 7 maps to a non-empty path, each
                // program with channelId 7 gets that path and customCover true.
                if(!TextUtils.isEmpty(imageFilePath)) {
                    programInfo.coverUrl = imageFilePath;
                    programInfo.customCover = true;
                }
            }
            dispatcher.deliverList(listener, listValue);
        } catch (ApiException e) {
            dispatcher.deliverError(listener, e);
        }
    }
}
