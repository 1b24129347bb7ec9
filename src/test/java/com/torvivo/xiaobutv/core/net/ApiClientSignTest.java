package com.torvivo.xiaobutv.core.net;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class ApiClientSignTest {

	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}

	@Test
	public void signsSortedPairsAsJsonFollowedByToken() throws Exception {
		String expected = md5("{\"a\":\"1\",\"b\":\"x\\/\\\"y\",\"c\":\"\"}tok");
		assertEquals(expected, ApiClient.sign("tok", new String[]{"c", "", "b", "x/\"y", "a", "1"}));
		// order of the pairs does not matter, and a later duplicate wins
		assertEquals(expected, ApiClient.sign("tok", new String[]{"b", "old", "a", "1", "c", null, "b", "x/\"y"}));
	}

	@Test
	public void emptyNullAndBadParams() throws Exception {
		assertEquals(md5("[]"), ApiClient.sign(null, null));
		assertEquals(md5("[]tok"), ApiClient.sign("tok", null));
		assertEquals(md5("tok"), ApiClient.sign("tok", new String[0]));
		// a null key cannot be written, so only the token is signed
		assertEquals(md5("tok"), ApiClient.sign("tok", new String[]{null, "1"}));
	}
}
