package com.torvivo.xiaobutv.core.callback2;

import com.torvivo.xiaobutv.core.bean.ResponseBean;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.net.ResponseParser;

import org.json.JSONObject;

import java.io.IOException;

import a.aq;
import a.j;
import a.k;

/**
 * Turns a response into a ResponseBean for a raw ValueCallback. Failures from either parse step go
 * to notifyFailure.
 */
class ObjectCallback implements k {

    final ProgramManager2 repository;
    final ValueCallback callback;

    // 构造函数
    ObjectCallback(ProgramManager2 repository, ValueCallback callback){
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void a(j call, IOException e) {
        repository.notifyFailure(callback, new ApiException(e));
    }

    @Override
    public void a(j call, aq response) throws IOException {
        try {
            JSONObject object = ResponseParser.parseObject(response, true);
            // The callback is untyped, so its type parameter must accept a ResponseBean.
            ResponseBean result = ResponseParser.UserProgramParser.parseUserProgram(object);
            repository.notifyValue(callback, result);

        } catch (ApiException e) {
            repository.notifyFailure(callback, e);
        }
    }

}
