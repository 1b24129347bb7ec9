/*
 * Feeds JSON strings straight into the PushMessageHandler singleton and records, in call order,
 * which chat or room listener method each one reaches and with which FriendItem. listen installs
 * fresh recording listeners before every test, replacing any left on the singleton. push builds
 * the common envelope of type, time and sender around an extra fragment. Type 0 is checked as a
 * chat message and type 1 as notices whose cmd picks the handler.
 */
package com.torvivo.xiaobutv.modules.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.torvivo.xiaobutv.modules.room.detail.chat.ChatItemListener;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Pushed room JSON (as the MIOP client hands it on) reaching the chat view and the room. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageHandlerTest {

    /**
     * Parallel lists: calls.get(i) names the callback and items.get(i) holds the FriendItem it
     * got, so an index in the asserts refers to both.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<FriendItem> items = new ArrayList<>();

    private void record(String call, FriendItem item) {
        calls.add(call);
        items.add(item);
    }

    @Before
    public void listen() {
        PushMessageHandler.getInstance().setChatListener(new ChatItemListener() {
            public void onItemClick(FriendItem item, int cmd) { record("chat notice " + cmd, item); }
            public void onItemLongClick(FriendItem friend) { record("chat message", friend); }
        });
        PushMessageHandler.getInstance().setListener(new PushMessageHandler.PushMessageListener() {
            public void onUserJoin(FriendItem f) { record("join", f); }
            public void onUserLeave(FriendItem f) { record("leave", f); }
            public void onUserKicked(FriendItem by, FriendItem f) { record("kicked by " + by.uid, f); }
            public void onUserQuit(FriendItem f) { record("quit", f); }
            public void onUserUpdated(FriendItem f) { record("danmu", f); }
            public void onChannelChanged(int chid, FriendItem f) { record("channel " + chid, f); }
        });
    }

    /**
     * rest must start with a comma, because it is appended right after the user object and before
     * the closing brace.
     */
    private static String push(int type, String rest) {
        return "{\"type\":" + type + ",\"time\":\"2024-05-01 20:00:00\",\"user\":{\"uid\":\"7\",\"nickname\":\"小明\","
                + "\"headimage\":\"http://img/7.png\"}" + rest + "}";
    }

    @Test
    public void chatMessageGoesToTheChatViewThenToTheDanmaku() {
        PushMessageHandler.getInstance().deliverMessage(push(0, ",\"content\":\"大家好\""));
        // One chat message reaches the chat view first and then onUserUpdated, so exactly two
        // records exist, in that order.
        assertEquals("[chat message, danmu]", calls.toString());
        FriendItem message = items.get(0);
        assertEquals("7", message.uid);
        assertEquals("小明", message.name);
        assertEquals("http://img/7.png", message.headImg);
        assertEquals("大家好", message.messageContent);
        assertNotNull(message.sendMessageTime);
        assertEquals("7", items.get(1).uid);
    }

    @Test
    public void eachNoticeReachesItsHandlerAndTheChatShowsAllButKicks() {
        PushMessageHandler handler = PushMessageHandler.getInstance();
        handler.deliverMessage(push(1, ",\"cmd\":4"));
        handler.deliverMessage(push(1, ",\"cmd\":1"));
        handler.deliverMessage(push(1, ",\"cmd\":3"));
        handler.deliverMessage(push(1, ",\"cmd\":0,\"params\":{\"chid\":12}"));
        handler.deliverMessage(push(1, ",\"cmd\":2,\"params\":{\"kicked_uid\":\"9\",\"kicked_nickname\":\"小红\"}"));
        // Each notice gives a chat record and then its room callback, except cmd 2, which gives
        // only the kick callback, so five pushes give nine records. For cmd 2 the sender, uid 7,
        // is the one who kicks, and the item is the kicked user taken from params.
        assertEquals("[chat notice 4, join, chat notice 1, leave, chat notice 3, quit,"
                + " chat notice 0, channel 12, kicked by 7]", calls.toString());
        // Index 6 is the channel callback of the cmd 0 push, carrying the chid from params.
        assertEquals(12, items.get(6).chid);
        assertEquals("9", items.get(8).uid);
        assertEquals("小红", items.get(8).name);
    }
}
