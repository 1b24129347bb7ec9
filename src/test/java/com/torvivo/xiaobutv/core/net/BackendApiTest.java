/*
 * Sends requests through ApiRequests to the backend started from the seed file and parses each
 * reply with ResponseParser. startBackend runs before each test: it starts the backend, builds the
 * clients and points both base URLs at the api_host resource. call and data take a lambda that
 * issues a request with the callback cb, and return its reply or its data object. otherUser logs a
 * user in by phone number. The last test builds its own request to check that the server rejects a
 * body that does not match the sign parameter.
 */
package com.torvivo.xiaobutv.core.net;

import static com.torvivo.xiaobutv.modules.room.RoomTestSupport.call;
import static com.torvivo.xiaobutv.modules.room.RoomTestSupport.data;
import static com.torvivo.xiaobutv.modules.room.RoomTestSupport.otherUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.modules.room.RoomInfo;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;

import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's request and parse code against the running backend stand-in (stubs/backend). */
@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {

	@Before
	public void startBackend() throws Exception {
		backend.Main.start("stubs/backend/seed.json");
		ApiRequests.initClients();
		// baseUrl is passed below to HttpUrl.Builder.host, so the resource must hold a bare host
		// name.
		ApiRequests.baseUrl = ApiRequests.userBaseUrl = RuntimeEnvironment.getApplication().getString(R.string.api_host);
	}

	@Test
	public void logsInByPhoneAndReadsTheUserBack() throws Exception {
		UserAccount user = otherUser("13900000001");
		// otherUser logged in with the given phone number.
		assertTrue(user.isLoggedIn());
		assertEquals("13900000001", user.phone);

		// parseUserInfo writes the reply's fields into user, so the new nickname and sex 1 are
		// read back from the server.
		ResponseParser.UserParser.parseUserInfo(call(cb -> ApiRequests.UserApi.setNicknameAndHead(cb, user, "小明", 1)), user);
		assertEquals("小明", user.nickname);
		assertEquals(1, user.sex);
	}

	@Test
	public void loadsChannelsAndTheCurrentProgramOfOne() throws Exception {
		// The first channel of the parsed list is used below.
		ArrayList<ChannelItem> channels = ResponseParser.ChannelParser.parseCategorizedChannels(data(cb -> ApiRequests.ChannelApi.getChannelList(cb, 0, 0)));
		assertFalse(channels.isEmpty());
		ChannelItem channel = channels.get(0);

		ProgramInfo program = ResponseParser.ProgramParser.parseProgramInfos(data(cb -> ApiRequests.ProgramApi.getCurrentProgramInfo(cb, channel.id)));
		assertEquals(channel.id, program.channelId);
		// The current program carries the channel's short title as its title.
		assertEquals(channel.shortTitle, program.title);
		assertTrue(program.beginTime <= System.currentTimeMillis());
	}

	@Test
	public void checksInSendsAMessageAndReadsItInTheHistory() throws Exception {
		UserAccount user = otherUser("13900000002");
		// The public room for channel 3 supplies the room id used by the calls below.
		String roomId = data(cb -> ApiRequests.ChatRoomApi.getPubRoomByChid(cb, 3)).getString("roomid");
		RoomInfo room = ResponseParser.RoomParser.parseRoomConnection(data(cb -> ApiRequests.ChatRoomApi.checkInRoom(cb, user, roomId, 1638)));
		// shareUrl holds the connect_info chat_token (mapped as ResponseParserTest.room shows). It
		// is stored in user.extra before the send and history calls, which receive user.
		user.extra = room.shareUrl;

		FriendItem message = new FriendItem();
		message.localMessageId = 42;
		message.messageContent = "大家好";
		// The reply echoes localMessageId 42 back with ret 0.
		FriendItem sent = ResponseParser.RoomParser.parseFriend(data(cb -> ApiRequests.ChatRoomApi.sendMessageInRoom(cb, user, message, roomId)));
		assertEquals(42, sent.localMessageId);
		assertEquals(0, sent.ret);

		LinkedList<FriendItem> history = ResponseParser.RoomParser.parseMessageList(
				data(cb -> ApiRequests.ChatRoomApi.getMessageInRoom(cb, user, roomId, 1638, 0, 20)), user.uid);
		assertEquals("大家好", history.getFirst().messageContent);
		assertEquals(user.uid, history.getFirst().uid);
	}

	@Test
	public void refusesABodyThatDiffersFromItsSignature() throws Exception {
		// The sign covers chid=1, while the form body below sends chid=2.
		HttpUrl url = new HttpUrl.Builder().scheme("https").host(ApiRequests.baseUrl).addPathSegment("intf.php")
				.addQueryParameter("method", "Chat.getPubRoomByChid")
				.addQueryParameter("sign", ApiClient.sign(null, new String[]{"chid", "1"})).build();
		Request request = new Request.Builder().url(url)
				.post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("chid", "2").build()).build();
		try {
			// Passing true makes parseObject throw on a failed reply, as
			// ResponseParserTest.envelope shows.
			ResponseParser.parseObject(new OkHttpClient().newCall(request).execute(), true);
			fail("a wrong signature was accepted");
		} catch (ApiException e) {
			// The backend answers this mismatch with errno 10020.
			assertEquals(10020, e.code);
		}
	}
}
