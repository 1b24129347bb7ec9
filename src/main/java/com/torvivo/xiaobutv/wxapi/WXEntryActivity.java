/*
 * Receives WeChat SDK callbacks. The starting or new intent is passed to WeChatHelper, which calls
 * back onReq or onResp on this activity. A response is sorted by error code and by type, either
 * login (SendAuth) or share (SendMessageToWX), and then reported to WeChatHelper. A successful
 * share also records an invite event. The activity finishes after every request or response, and
 * also finishes at once if handling the intent throws.
 */
package com.torvivo.xiaobutv.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.core.callback2.WeChatHelper;

public class WXEntryActivity extends ActivityBase implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			WeChatHelper.getInstance(getApplication()).handleIntent(getIntent(), this);
		}catch(Exception e){
			this.finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		try{
			super.onNewIntent(intent);
			// Stores the new intent so that getIntent below returns it and not the one from
			// onCreate.
			setIntent(intent);
			WeChatHelper.getInstance(getApplication()).handleIntent(getIntent(), this);			
		}catch(Exception e){
			this.finish();
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Other error codes match no case. They notify nobody and only finish the activity.
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if(baseResp instanceof SendAuth.Resp){
					SendAuth.Resp authResp = (SendAuth.Resp)baseResp;
					// Passes the SDK error code on with a fixed message.
					WeChatHelper.getInstance(getApplication()).notifyLoginFailure(authResp.errCode, "get token failed");
				} else if(baseResp instanceof SendMessageToWX.Resp){
					SendMessageToWX.Resp shareResp = (SendMessageToWX.Resp)baseResp;
					WeChatHelper.getInstance(getApplication()).notifyShareFailure(shareResp.errCode,"share failed");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if(baseResp instanceof SendAuth.Resp){
					SendAuth.Resp authResp = (SendAuth.Resp)baseResp;
					WeChatHelper.getInstance(getApplication()).notifyLoginCancel();
				} else if(baseResp instanceof SendMessageToWX.Resp){
					WeChatHelper.getInstance(getApplication()).notifyShareCancel();
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				if(baseResp instanceof SendAuth.Resp){
					SendAuth.Resp authResp = (SendAuth.Resp)baseResp;
					// The auth token from the response goes to the login listener.
					WeChatHelper.getInstance(getApplication()).notifyLoginSuccess(authResp.token);
				} else if(baseResp instanceof SendMessageToWX.Resp) {
					WeChatHelper.getInstance(getApplication()).notifyShareSuccess();

					EventTracker.reportEvent(this, EventTracker.succeededToInviteFriends);
				}
				break;
		}
		// Runs for every response, whatever its code or type.
		finish();
		applyNoTransition(this);
	}
}
