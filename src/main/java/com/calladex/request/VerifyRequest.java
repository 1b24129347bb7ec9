/*
 * Sends a verification request and unwraps its signed JSON reply, returning the inner data string
 * only when the nested error code is 0.
 */
package com.calladex.request;

import com.calladex.util.DrmLog;

import org.json.JSONObject;

/**
 * Desc: 验证请求
 */
public class VerifyRequest extends SignedHttpRequest {

    public VerifyRequest() {
        super("http://drm.example/verfity?");
    }

    @Override
    public String fetch() {
        String result = super.fetch();
        try {
            DrmLog.log("DRMRequest","结果:"+result);
            // A null result from a failed signature check makes this constructor throw, which ends
            // in a null return.
            JSONObject jResult = new JSONObject(result);
            JSONObject jsonObject = jResult.getJSONObject("data");
            if(jsonObject.getInt("error") == 0){
                return jsonObject.getString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
