/*
 * Feeds hand-built OkHttp responses and JSON objects to ResponseParser and checks how the
 * envelope, programs, categories and rooms are read. response wraps a status code and JSON body
 * around a fixed request. failure runs parseResultWithKey on a response and returns the
 * ApiException it must throw. Each parser test pins down which JSON key lands in which field.
 */
package com.torvivo.xiaobutv.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.torvivo.xiaobutv.core.bean.Notice;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.modules.room.RoomInfo;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

	static Response response(int code, String body) {
		// The request URL and status message are fixed; only the code and body vary.
		return new Response.Builder().request(new Request.Builder().url("https://api.test/intf.php").build())
				.protocol(Protocol.HTTP_1_1).code(code).message("m")
				.body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
	}

	static ApiException failure(Response r, String key) {
		try {
			// Both flags are true. key names a reply field whose value replaces errmsg as the
			// reason.
			ResponseParser.parseResultWithKey(r, true, true, key);
		} catch (ApiException e) {
			return e;
		}
		fail("no error");
		// Never reached after fail; it is there only to satisfy the compiler.
		return null;
	}

	@Test
	public void envelope() throws Exception {
		// The data object is returned as is.
		assertEquals(3, ResponseParser.parseObject(response(200, "{\"data\":{\"n\":3}}"), true).getInt("n"));
		// A data value that is an array rather than an object yields null.
		assertNull(ResponseParser.parseObject(response(200, "{\"errno\":0,\"data\":[1]}"), true));

		ApiException e = failure(response(200, "{\"errno\":10011,\"errmsg\":\"expired\"}"), null);
		assertEquals(10011, e.code);
		assertEquals("expired", e.reason);
		// With key local_message_id, the reason is that field's value "7" rather than the errmsg
		// "x".
		assertEquals("7", failure(response(200, "{\"errno\":5,\"errmsg\":\"x\",\"local_message_id\":7}"), "local_message_id").reason);
		// errno 0 with no data is still an error, with the message "error result!".
		assertEquals("error result!", failure(response(200, "{\"errno\":0}"), null).getMessage());
		// A non-200 status throws, with the response attached to the exception.
		assertEquals(503, failure(response(503, "{}"), null).response.code());
		// With the second argument false, the same status returns null instead of throwing.
		assertNull(ResponseParser.parseObject(response(503, "{}"), false));
	}

	@Test
	public void program() throws Exception {
		JSONObject data = new JSONObject("{\"program_infos\":{\"id\":9,\"pid\":2,\"chid\":3,\"category_id\":4,"
				+ "\"name\":\"Name\",\"vcover\":\"v\",\"cover\":\"c\",\"btime\":\"1500000000\",\"viewing_count\":8,"
				+ "\"url\":{\"sd\":[{\"src\":1,\"url\":\"s\",\"ua\":\"u\"}],\"hd\":[{\"src\":2}]}}}");
		ProgramInfo p = ResponseParser.ProgramParser.parseProgramInfos(data);
		assertEquals(9, p.id);
		assertEquals(2, p.programId);
		assertEquals(3, p.channelId);
		assertEquals(4, p.categoryId);
		assertEquals("Name", p.title);
		assertEquals("c", p.coverUrl);
		// btime is a string of seconds converted to milliseconds: 1500000000 becomes
		// 1500000000000.
		assertEquals(1500000000000L, p.beginTime);
		assertEquals(8, p.viewingCount);
		// Each quality list adds its entries in order, sd first. The sd url gives the name "s",
		// and the hd src of 2 becomes the priority.
		assertEquals(2, p.streams.sources.size());
		assertEquals("s", p.streams.sources.get(0).name);
		assertEquals(2, p.streams.sources.get(1).priority);

		// programs takes precedence over program_list, so one entry comes back, not two.
		assertEquals(1, ResponseParser.ProgramParser.parseProgramListAny(
				new JSONObject("{\"program_list\":[{},{}],\"programs\":[{}]}")).size());
		try {
			ResponseParser.ProgramParser.parsePrograms(new JSONObject("{}"));
			fail("programs is required");
		} catch (ApiException expected) {
		}
	}

	@Test
	public void categoryNamesKeepAtMostTwoCharacters() throws Exception {
		ArrayList<Notice> categories = ResponseParser.ProgramParser.parseCategoryList(
				new JSONObject("{\"category_list\":[{\"id\":1,\"name\":\"电视剧\"},{\"id\":2,\"name\":\"新\"}]}"));
		// Names are cut to their first two characters; shorter names are kept whole.
		assertEquals("电视", categories.get(0).message);
		assertEquals("新", categories.get(1).message);
	}

	@Test
	public void room() throws Exception {
		// invite_url is sent as Base64 and decoded into roomCover.
		String invite = Base64.encodeToString("http://invite/1".getBytes(), Base64.NO_WRAP);
		RoomInfo r = ResponseParser.RoomParser.parseRoomConnection(new JSONObject("{\"roomid\":\"r1\",\"invite_url\":\"" + invite + "\","
				+ "\"connect_info\":{\"pushid\":5,\"talkid\":6,\"uid\":\"u1\",\"chat_token\":\"ct\",\"dispatch_url\":\"http://d\"},"
				+ "\"room_info\":{\"chid\":3,\"pid\":2,\"name\":\"n\",\"program_cover\":\"pc\",\"program_name\":\"pn\","
				+ "\"room_user_num\":4,\"default_name\":[\"a\",\"b\"]}}"));
		assertEquals("r1", r.roomId);
		// connect_info fields map as follows: pushid to time, talkid to level, uid to userId,
		// chat_token to shareUrl, dispatch_url to shareContent.
		assertEquals(5, r.time);
		assertEquals(6, r.level);
		assertEquals("u1", r.userId);
		assertEquals("ct", r.shareUrl);
		assertEquals("http://d", r.shareContent);
		assertEquals("http://invite/1", r.roomCover);
		// room_info fields map as follows: chid to channelId, name to cover, program_cover to
		// title, program_name to url, room_user_num to viewerCount.
		assertEquals(3, r.channelId);
		assertEquals("n", r.cover);
		assertEquals("pc", r.title);
		assertEquals("pn", r.url);
		assertEquals(4, r.viewerCount);
		// default_name entries are joined with "、".
		assertEquals("a、b", r.content);
		try {
			ResponseParser.RoomParser.parseRoomConnection(new JSONObject("{\"roomid\":\"r1\"}"));
			fail("connect_info is required");
		} catch (ApiException expected) {
		}

		// An empty list gives null, not an empty ArrayList.
		assertNull(ResponseParser.RoomParser.parseRooms(new JSONObject("{\"list\":[]}")));
		ArrayList<RoomInfo> rooms = ResponseParser.RoomParser.parseRooms(new JSONObject("{\"list\":[{\"roomid\":\"a\",\"pushid\":1}]}"));
		assertEquals("a", rooms.get(0).roomId);
		// In a list entry, pushid also maps to time.
		assertEquals(1, rooms.get(0).time);
		assertFalse(rooms.isEmpty());
		// parseHostList takes a raw string. Of the two entries, which differ only after the colon,
		// just one is returned.
		assertTrue(ResponseParser.RoomParser.parseHostList("{\"Result\":[\"h:1\",\"h:x\"]}").size() == 1);
	}
}
