/*
 * Fetches a host list. Unlike its sibling callbacks, it reads the raw body text itself and passes
 * it to parseHostList, then delivers an ArrayList of HostAddress through
 * ProgramManager2.deliverList. Non-2xx statuses, body read errors and parse ApiExceptions all
 * reach the caller via deliverError.
 */
package com.torvivo.xiaobutv.core.callback2;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.qihoo.transport.HostAddress;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import java.io.IOException;
import java.util.ArrayList;

class RoomListCallback implements Callback {
    final ProgramManager2 manager;
    final ListCallback callback;

    RoomListCallback(ProgramManager2 manager, ListCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call httpCall, IOException e) {
        manager.deliverError(this.callback,new ApiException(e));
    }

    @Override
    public void onResponse(Call httpCall, Response response) throws IOException {
        try {
            // When response.isSuccessful() is false, the body is never read and the error is built from the
            // response.
            if (!response.isSuccessful()) {
                throw new ApiException(response);
            }
            String responseString;
            try {
                // A body read failure prints the stack trace and is reported as an ApiException
                // built from the response.
                responseString = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                throw new ApiException(response);
            }
            // Parsing sits outside the inner try, so its ApiException is handled by the outer
            // catch.
            ArrayList<HostAddress> roomDataList = ResponseParser.RoomParser.parseHostList(responseString);

            manager.deliverList(this.callback,roomDataList);

        } catch (ApiException e) {
            manager.deliverError(this.callback,e);
        }
    }
}
