/*
 * Signs the text of a small update reply with a fresh 2048-bit RSA key. It then checks that
 * SignatureVerifier.verify accepts that reply with the matching Base64 public key, and refuses it
 * once a signed field changes, the key is a different one, or the sign field is removed.
 */
package com.torvivo.xiaobutv.core.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureVerifierTest {

	/**
	 * Base64 of the public key's encoded form with no line breaks, the form the test hands to
	 * verify.
	 */
	private static String key(KeyPair pair) {
		return Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	@Test
	public void acceptsOnlyAnUnchangedReplySignedForTheGivenKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair owner = generator.generateKeyPair();
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(owner.getPrivate());
		// The signed text is the reply's other three fields as key=value pairs in alphabetical key
		// order joined by &, so the first assertion holds only if verify rebuilds exactly this
		// text from the JSON.
		signer.update("md5=ab12&verCode=200&verName=2.0.0".getBytes(StandardCharsets.UTF_8));
		JSONObject reply = new JSONObject().put("verName", "2.0.0").put("verCode", 200).put("md5", "ab12")
				.put("sign", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));

		assertTrue(SignatureVerifier.verify(reply.toString(), key(owner)));
		assertFalse(SignatureVerifier.verify(reply.put("verCode", 201).toString(), key(owner)));
		// Putting 200 back restores the signed content, so only the key differs in this check.
		assertFalse(SignatureVerifier.verify(reply.put("verCode", 200).toString(), key(generator.generateKeyPair())));
		reply.remove("sign");
		// With sign removed there is nothing to check against, and the reply is refused.
		assertFalse(SignatureVerifier.verify(reply.toString(), key(owner)));
	}
}
