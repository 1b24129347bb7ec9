/*
 * OkHttp callback that parses a response into a ResponseBean via the user-program parser and hands
 * it to a ValueCallback through ProgramManager2. Transport IOExceptions are wrapped into
 * ApiException, and both failure kinds end in deliverError.
 */
package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.bean.ResponseBean;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

class ObjectCallback implements Callback {

    final ProgramManager2 repository;
    final ValueCallback callback;

    // 构造函数
    ObjectCallback(ProgramManager2 repository, ValueCallback callback){
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        repository.deliverError(callback, new ApiException(e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            JSONObject object = ResponseParser.parseObject(response, true);
            // An ApiException from either parse step skips deliverValue and is reported instead.
            ResponseBean result = ResponseParser.UserProgramParser.parseUserProgram(object);
            repository.deliverValue(callback, result);

        } catch (ApiException e) {
            repository.deliverError(callback, e);
        }
    }

}
