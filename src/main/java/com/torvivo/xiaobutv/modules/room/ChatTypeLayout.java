/*
 * Hosts a room's chat area and swaps its content by room type. Type 1638 builds a public view with
 * a tabbed ViewPager fed by a RoomPagerAdapter. Type 1911 builds a private view with a chat
 * fragment and a horizontal friend strip bound to a FriendListBinder. The other public methods
 * route chat, sharing, friend loading and audio calls to that binder only when the room type is
 * not 1638. The ChatTypeChangeListener must be set before switchChatType or any page event,
 * because those call it without a null check.
 */
package com.torvivo.xiaobutv.modules.room;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.base.BaseFrameLayout;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.callback.CollectionCallback;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager2;
import com.torvivo.xiaobutv.modules.room.detail.RoomPagerAdapter;
import com.torvivo.xiaobutv.modules.room.detail.chat.ChatFragment;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.HorizontalFriendLayout;
import com.torvivo.xiaobutv.modules.room.share.ShareRoomActivity;
import com.torvivo.xiaobutv.modules.room.talk.FriendListBinder;

import java.util.Collection;

public class ChatTypeLayout extends BaseFrameLayout implements
        RoomViewPager.OnViewPagerListener {

    private static final String TAG = ChatTypeLayout.class.getSimpleName();
    private FrameLayout chatTypeContainer;
    private TabLayout tabLayout;
    /**
     * Created on the first private switch and reused until onChatClosed destroys it and sets it to
     * null. onChatMessage calls it without a null check, so a private switch must come first.
     */
    private FriendListBinder cyvaBexHelper;
    /**
     * The adapter from the latest public switch. Until a public switch happens it stays null, and
     * dispatchDataUpdate drops updates.
     */
    private ProgramChangeListener dataUpdateListener;
    private RoomPagerAdapter adapter;
    ChatTypeChangeListener listener;
    HorizontalFriendLayout friendLayout;
    private RoomViewPager viewPager;

    public ChatTypeLayout(Context context) {
        super(context);
    }

    public ChatTypeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTypeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.room_chat_type_layout;
    }

    @Override
    protected void initViews() {
        Logger.debug(TAG, "initView()");
        chatTypeContainer = (FrameLayout) findViewById(R.id.chat_type_container);
    }

    public void setOnChatTypeChangeListener(ChatTypeChangeListener listener) {
        this.listener = listener;
    }

    public void switchChatType(FragmentManager fm, int type, boolean isFastCutover) {
        if (type == 1638) {
            // Clears the previous type's view so that repeated switches do not stack layouts.
            chatTypeContainer.removeAllViews();
            View publicView = LayoutInflater.from(context).inflate(
                    R.layout.room_public_layout, null);
            chatTypeContainer.addView(publicView);
            // findViewById searches this layout's descendants, so it finds the pager inside the
            // view just added.
            viewPager = (RoomViewPager) findViewById(R.id.viewpager);
            tabLayout = (TabLayout) findViewById(R.id.tablayout);
            adapter = new RoomPagerAdapter(fm);
            setOnDataUpdateListner(adapter);
            viewPager.setAdapter(adapter);
            viewPager.setOnViewPagerListener(ChatTypeLayout.this);
            setOnDataUpdateListner(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // The value 1 is TabLayout.MODE_FIXED, so the tabs share the width instead of
            // scrolling.
            tabLayout.setTabMode(1);
            // A regular switch opens page 1. A fast cutover leaves the new adapter on its first
            // page.
            if (!isFastCutover)
                viewPager.setCurrentItem(1);
            EventTracker.reportEvent(context, EventTracker.enterPublicRoom);
        } else if (type == 1911) {
            // A private room opened again (onNewIntent) drops the chat fragment its layout
            // inflated last time, or inflating the <fragment> again clashes with its id.
            Fragment previous = fm.findFragmentById(R.id.frament);
            if (previous != null) {
                fm.beginTransaction().remove(previous).commitNow();
            }
            chatTypeContainer.removeAllViews();
            View pravateView = LayoutInflater.from(context).inflate(
                    R.layout.room_private_layout, null);
            chatTypeContainer.addView(pravateView);
            friendLayout = (HorizontalFriendLayout) findViewById(R.id.horizontal_friend);
            // Looks up the fragment created when the private layout was inflated.
            ChatFragment chatFragment = (ChatFragment) fm.findFragmentById(R.id.frament);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.frament, chatFragment);
            transaction.commit();
            if (cyvaBexHelper == null) {
                cyvaBexHelper = new FriendListBinder();
            }
            // cyvaBexHelper is never null here, because it was created just above if it was
            // missing.
            friendLayout.bindTo(cyvaBexHelper, 1);
            friendLayout.setOnClickAddFriend(new HorizontalFriendCallback(ChatTypeLayout.this));
            // Opaque dark grey in ARGB, used for friend names in the private strip.
            friendLayout.setFriendNameColor(0xFF333333);
            EventTracker.reportEvent(context, EventTracker.enterPrivateRoom);
        } else {
            // An unknown type leaves the current views in place, but the listener below is still
            // told about it.
            Logger.error("serious_error", "cutoverStatus:" + type);
        }
        listener.onTypeChanged(type);
    }

    public void dispatchDataUpdate(RoomInfo roomInfo) {
        if (dataUpdateListener != null)
            dataUpdateListener.onProgramChanged(roomInfo);
    }

    public void onChatMessage(RoomInfo roomInfo) {
        // Public rooms have no binder. For other rooms, talk starts on the binder created by the
        // private switch.
        if (roomInfo.roomType != 1638)
            cyvaBexHelper.startTalk(roomInfo);
    }

    public void onChatClosed(RoomInfo roomInfo) {
        if (roomInfo.roomType != 1638 && cyvaBexHelper != null) {
            // Destroys and clears the binder so the next private switch creates a fresh one. A
            // second call finds it null and does nothing.
            cyvaBexHelper.destroyTalk();
            cyvaBexHelper = null;
        }
    }

    public void shareRoom(RoomInfo room) {
        if (room.roomType != 1638) {
            Logger.debug(TAG, "shareWX()");
            ProgramInfo bean = room.toProgramBean();
            ShareRoomActivity.start(context, bean, room.roomCover, room.title);
        }
    }

    public void onFriendsRequest(RoomInfo room) {
        if (room.roomType != 1638) {
            // Results come back through friendCallback rather than through a return value.
            loadFriends(room.roomId);
        }
    }

    public void updateFriend(int position, FriendItem friendItem){
        // friendLayout exists only after a private switch; a public room has no member strip.
        if (friendLayout != null)
            friendLayout.updateItem(position, friendItem);
    }

    public void onResume(RoomInfo room) {
        if (room.roomType != 1638 && cyvaBexHelper != null) {
            // Audio follows the host's resume and pause. It is skipped when no binder exists, as
            // in a public room or after onChatClosed.
            cyvaBexHelper.startAudio();
        }
    }

    public void onPause(RoomInfo room) {
        if (room.roomType != 1638 && cyvaBexHelper != null) {
            cyvaBexHelper.stopAudio();
        }
    }

    public FriendListBinder getCyvaBexHelp() {
        return cyvaBexHelper;
    }

    /**
     * A single callback instance wrapping this layout is reused for every friend request.
     */
    private CollectionCallback<FriendItem> friendCallback = new RoomFriendLoadCallback(this);

    private void setOnDataUpdateListner(ProgramChangeListener listener) {
        this.dataUpdateListener = listener;
    }

    private void loadFriends(String roomId) {
        ProgramManager2.getInstance().fetchFriendsList(friendCallback,
                AppDataManager.getInstance().getUserInfo(), roomId);
    }

    @Override
    public void onPageSelected(int position) {
        listener.onTypeSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        listener.onTypeScrolled(state);
    }

    /**
     * Host callbacks. In this class, switchChatType calls onTypeChanged, onTypeSelected gets the
     * selected page position, and onTypeScrolled gets the pager's scroll state.
     */
    public static interface ChatTypeChangeListener {
        void onTypeReset();

        void onFriendsLoaded(Collection<FriendItem> data);

        void onTypeSelected(int cutoverStatus);

        void onTypeScrolled(int state);

        void onTypeChanged(int type);

        void onTypeDetached();
    }
}
