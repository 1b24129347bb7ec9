/*
 * Fetches a content license as raw bytes through two server requests. The first request carries a
 * certificate key from the native Certificate class and returns a Base64 public key. The native
 * side turns that key into encrypted data, which the second request sends back to get the Base64
 * license. fetchBytes runs this flow for the id and DRM type given to the constructor. Any step
 * that yields nothing makes the result null.
 */
package com.calladex.qihoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.calladex.BytesLoader;
import com.calladex.natives.Certificate;
import com.calladex.request.VerifyRequest;
import com.calladex.util.DrmLog;
import com.calladex.util.Md5Util;

public class DRMQihooImpl extends BytesLoader {

	private String contentId;
	private String drmType;

	public DRMQihooImpl(String qvId, String qvType) {
		this.contentId = qvId;
		this.drmType = qvType;
	}

	@Override
	public byte[] fetchBytes(Context context) {
		return fetchLicense(context, contentId);
	}

	public byte[] getCertificateKey(Context context) {
		return Certificate.getCertificateKey(context);
	}

	public byte[] getCertificateInfomation(Context context, byte[] cKey) {
		return Certificate.getCertificateInfomation(context, cKey);
	}

	/**
	 * Returns null when the certificate key is null, either response is empty, or the native step
	 * returns null; only the decoded second response is returned.
	 */
	public byte[] fetchLicense(Context context, String qvid) {
		byte[] bytes = null;
		VerifyRequest verify0 = new VerifyRequest();
		verify0.addParam("method", "verfity.getkey");
		verify0.addParam("id", qvid);
		verify0.addParam("drmtype", drmType); // 传递DrmType
		verify0.addParam("packagename", context.getPackageName());
		// The application context, not the caller's, is passed to both native certificate calls.
		Context cxt = context.getApplicationContext();
		byte[] key = getCertificateKey(cxt);
		if (key != null) {
			// The key is sent as lowercase hex, so bytes {0x0A, 0xFF} become "0aff".
			String hexstring = Md5Util.bytesToHex(key);
			verify0.addParam("key", hexstring);
			DrmLog.log("DRMRequest","pubkey url:" + verify0.getUrl());
			String pubKey = verify0.fetch();
			if (!TextUtils.isEmpty(pubKey)) {
				DrmLog.log("DRMRequest","pubkey:" + pubKey);
				// 请求私钥，注意用byte数组形式
				byte[] cinfo = Base64.decode(pubKey.getBytes(), Base64.DEFAULT);
				// The decoded public key goes to the native side, whose encrypted output is
				// Base64-encoded and sent as ckey in the second request.
				byte[] encinfo = getCertificateInfomation(cxt, cinfo);
				if (encinfo != null) {
					// 对返回的二进制数据进行base64编码
					String enc = Base64.encodeToString(encinfo,
							Base64.DEFAULT);
					 DrmLog.log("DRMRequest","加密信息Base64编码后:" + enc);
					VerifyRequest privateRequest = new VerifyRequest();
					privateRequest
							.addParam("method", "verfity.reqplay");
					privateRequest.addParam("id", qvid);
					privateRequest.addParam("ckey", enc); // 公钥加密后的参数
					privateRequest.addParam("drmtype", drmType); // 传递DrmType
					privateRequest
							.addParam("packagename", context.getPackageName());
					DrmLog.log("DRMRequest","请求私钥的url:"
							+ privateRequest.getUrl());
					String keyInfo = privateRequest.fetch();
					if (!TextUtils.isEmpty(keyInfo)) {
						DrmLog.log("DRMRequest","key:" + key);
						DrmLog.log("DRMRequest","Base64解码后长度:"
								+ Base64.decode(
										keyInfo.getBytes(), Base64.DEFAULT).length);
						// The license is the Base64-decoded body of the second response.
						bytes = Base64.decode(keyInfo.getBytes(),
								Base64.DEFAULT);
					}
				}
			}
		}
		return bytes;
	}

}
