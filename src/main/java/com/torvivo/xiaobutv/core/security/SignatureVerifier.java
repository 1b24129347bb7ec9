package com.torvivo.xiaobutv.core.security;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Checks a signed server reply against an RSA public key (Base64 X.509). The reply is a JSON object
 * whose "sign" member holds the Base64 SHA256withRSA signature of its other members, written as
 * key=value pairs sorted by key and joined with '&'. Any missing or wrong signature fails.
 */
public final class SignatureVerifier {

	private SignatureVerifier() {
	}

	public static boolean verify(String body, String publicKey) {
		try {
			JSONObject jo = new JSONObject(body);
			String sign = jo.optString("sign");
			if (TextUtils.isEmpty(sign)) {
				return false;
			}
			List<String> keys = new ArrayList<String>();
			for (Iterator<String> it = jo.keys(); it.hasNext();) {
				String key = it.next();
				if (!"sign".equals(key)) {
					keys.add(key);
				}
			}
			Collections.sort(keys);
			StringBuilder content = new StringBuilder();
			for (String key : keys) {
				if (content.length() > 0) {
					content.append('&');
				}
				content.append(key).append('=').append(jo.get(key));
			}
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(key);
			signature.update(content.toString().getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
