/*
 * Runs the room screen for both normal (1638) and private (1911) rooms. The static start methods
 * pack the channel id, room type, room id, program and wait flag into extras, and handleIntent
 * copies them into roomInfo, which nearly every later step reads. updatePlayState works out replay
 * versus live from roomInfo, and refreshProgramView fills the header, starts replay playback and
 * passes roomInfo to ChatTypeLayout and VideoView. Friend, push and chat events arrive through the
 * implemented listener interfaces and are forwarded to the chat layout and the danmu overlay.
 * initData takes the resources that releaseRoom gives back; releaseRoom runs from finish() or
 * onDestroy, with the released flag keeping it from running twice, and it also runs before
 * onNewIntent reuses the activity for another room.
 */
package com.torvivo.xiaobutv.modules.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.base.BaseMessageActivity;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.bean.Range;
import com.torvivo.xiaobutv.core.bean.Resolution;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback.DoneCallback;
import com.torvivo.xiaobutv.core.callback.ValueCallback;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.ChannelManager;
import com.torvivo.xiaobutv.core.callback2.Lock;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager2;
import com.torvivo.xiaobutv.core.error.ApiException;
import com.torvivo.xiaobutv.core.prefs.AppPreferences;
import com.torvivo.xiaobutv.core.thread.Dispatcher;
import com.torvivo.xiaobutv.modules.account.LoginProxyActivity;
import com.torvivo.xiaobutv.modules.program.ProgramTimeUtils;
import com.torvivo.xiaobutv.modules.room.detail.chat.RoomEventListener;
import com.torvivo.xiaobutv.modules.room.detail.friends.FriendsManager;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;
import com.torvivo.xiaobutv.modules.room.manager.RoomManagerActivity;
import com.torvivo.xiaobutv.modules.room.softkey.ChatSender;
import com.torvivo.xiaobutv.modules.room.softkey.KeyboardHelper;
import com.torvivo.xiaobutv.modules.room.softkey.KeyboardVisibilityListener;
import com.torvivo.xiaobutv.modules.room.softkey.KeyboardVisibilityWatcher;
import com.torvivo.xiaobutv.modules.room.softkey.SoftkeyLayout;
import com.torvivo.xiaobutv.modules.room.talk.FriendListBinder;
import com.torvivo.xiaobutv.modules.room.video.CountdownFinishListener;
import com.torvivo.xiaobutv.modules.room.video.Hideable;
import com.torvivo.xiaobutv.modules.room.video.IndexSelectListener;
import com.torvivo.xiaobutv.modules.room.video.RefreshListener;
import com.torvivo.xiaobutv.modules.room.video.VideoView;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.DialogUtils;

import java.io.Serializable;
import java.util.Collection;

public class RoomActivity extends BaseMessageActivity implements View.OnClickListener, Dispatcher, ChatTypeLayout.ChatTypeChangeListener,
        PushMessageHandler.PushMessageListener,
        ChatSender.LoginListener, VideoView.ViewChangeListener, Hideable, RefreshListener, CountdownFinishListener,IndexSelectListener
{
    public static final String TAG = RoomActivity.class.getSimpleName();
    /**
     * The soft key (chat input) bar; onTypeSelected, onTypeChanged, onTypeScrolled and
     * onConfigurationChanged show or hide it.
     */
    public SoftkeyLayout softkeyLayout;
    /**
     * Room state read by nearly every handler here; handleIntent creates it when null, and
     * onNewIntent sets it to null after releasing the old room so a fresh one is built.
     */
    public RoomInfo roomInfo;
    VideoView videoView;
    private TextView viewCountView;
    private TextView channelView;
    private TextView beginTimeView;
    ChatTypeLayout chatTypeLayout;
    private WrapTextView titleView;

    private Button subscribeButton;
    private AudioManager audioManager;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Tracks what the subscribe button currently shows; onClick reads it to choose between
     * unsubscribing and subscribing, and only updateSubscribeButton writes it.
     */
    private boolean subscribed = false;

    /**
     * Last state from onTypeSelected; a value of 1 means the soft key bar should come back after
     * dragging or a return to portrait.
     */
    private int softkeyState;
    /**
     * Updated on every configuration change.
     */
    int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Used by showRoomError to post the delayed finish.
     */
    private Handler handler = new Handler();
    ValueCallback<String> messageCallback = new TitleCallback(this);
    /**
     * Given to fetchRoomPage in enterRoom.
     */
    private ValueCallback<RoomInfo> roomCallback = new ProgramLoadCallback(this);
    /**
     * Posted 100 ms after a chat type change by onTypeChanged.
     */
    private Runnable showSoftkeyTask = new ProgramRefreshTask(this);
    /**
     * Given to loadProgram in loadRoom for every channel load.
     */
    private ValueCallback<ProgramInfo> loadRoomCallback = new ProgramItemCallback(this);

    private RoomLayout roomLayout;

    /**
     * 启动直播间（普通房间）
     */
    public static void startByChannel(Context ctx, int chid)
    {
        // Opens a normal room by channel alone: no program, no room id, no wait.
        startRoom(ctx, null, chid, 1638, null, false, false);
    }

    public static void startByProgram(Context ctx, ProgramInfo program, boolean wait)
    {
        // program must not be null, because its channelId is read to fill the channel extra.
        startRoom(ctx, program, program.channelId, 1638, null, false, wait);
    }

    public static void startByRoomId(Context ctx, String roomid, boolean wait)
    {
        // A private room is identified by its room id, so the channel id is passed as -1.
        startRoom(ctx, null, -1, 1911, roomid, false, wait);
    }

    /**
     * @param type 1638:普通房间 1911:私有房间（必须已登录）
     */
    private static void startRoom(Context ctx, ProgramInfo program, int chid, int type, String roomid, boolean create, boolean wait)
    {
        // A private room (1911) needs login: logged out, the login screen opens instead.
        if (type == 1911 && !AppDataManager.getInstance().isLoggedIn())
        {
            ctx.startActivity(new Intent(ctx, LoginProxyActivity.class));
            return;
        }
        // Extras use the same keys that handleIntent reads back; a key renamed on one side would
        // arrive as a default value on the other.
        Intent intent = new Intent(ctx, RoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("chid", chid);
        bundle.putInt("type", type);
        bundle.putBoolean("create", create);
        bundle.putString("roomid", roomid);
        bundle.putBoolean("wait", wait);
        // Without a program the extra is absent, and handleIntent then leaves roomInfo.lastProgram
        // as it was.
        if (program != null)
            bundle.putSerializable("programItem", program);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    RoomEventListener chatDetail;

    public void setChatDetail(RoomEventListener chatDetail)
    {
        this.chatDetail = chatDetail;
    }

    /**
     * A finished (replay) room shows lastProgram; otherwise it shows the live programInfo. info
     * must not be null, and the result can be null, which only onClick checks for.
     */
    public static ProgramInfo getCurrentProgram(RoomInfo info)
    {

        if (info.finished)
        {
            return info.lastProgram;
        } else
        {
            return info.programInfo;
        }
    }

    /**
     * When null, back exits the activity directly; when set, back exits only while its chat is
     * visible.
     */
    RoomLayoutListener backHandler;

    public void setBackHandler(RoomLayoutListener handler)
    {
        backHandler = handler;
    }

    /**
     * Read from the "wait" extra and passed to switchChatType.
     */
    private boolean waitFlag = false;

    /**
     * Sets roomInfo.finished, and for replays roomInfo.playState, by comparing the program that
     * opened the room (lastProgram) with the one now on air (programInfo). When lastProgram is
     * set, programInfo must not be null. When there is no lastProgram, or the ids match, the room
     * counts as live and playState is left unchanged.
     */
    final void updatePlayState()
    {
        /**
         * 判断当前房间是否回放状态
         */
        if (roomInfo.lastProgram == null)
        {
            roomInfo.finished = false;
        } else
        {
            // 如果收到正在播放的节目的id不一致说明一定是在回放
            if (roomInfo.lastProgram.id != roomInfo.programInfo.id)
            {
                roomInfo.finished = true;
                // For example, lastProgram beginning at 2000 and programInfo at 1000 gives
                // PLAY_NO; lastProgram beginning at 500 gives PLAY_FINSH.
                if (roomInfo.lastProgram.beginTime > roomInfo.programInfo.beginTime)
                {
                    roomInfo.playState = RoomInfo.PlayState.PLAY_NO;

                } else
                {
                    roomInfo.playState = RoomInfo.PlayState.PLAY_FINSH;
                }
            } else
            {
                roomInfo.finished = false;
            }
        }
    }

    /**
     * Redraws the header from getCurrentProgram, so it depends on the finished and playState
     * values already set by updatePlayState or refresh.
     */
    final void refreshProgramView()
    {
        final ProgramInfo program = getCurrentProgram(roomInfo);
        Logger.debug(TAG, "programItem-pid:" + program.programId);
        titleView.setText(program.title);

        viewCountView.setText(getString(R.string.program_view_count, program.subscribeCount));
        channelView.setText(program.channelName);

        final String begTime = getString(R.string.program_begin_time, ProgramTimeUtils.formatTime(this, program.beginTime));
        beginTimeView.setText(begTime);

        // PLAY_NO plays from the program's begin time, PLAY_FINSH passes -1, and any other state,
        // such as PLAY_ING, starts no playback here.
        if (roomInfo.playState == RoomInfo.PlayState.PLAY_NO)
            videoView.playProgram(program.beginTime, this,this);
        else if (roomInfo.playState == RoomInfo.PlayState.PLAY_FINSH)
            videoView.playProgram(-1L, this,this);
        chatTypeLayout.dispatchDataUpdate(roomInfo);
        videoView.setData(roomInfo);
        // The lock set by a login keeps the playing video through that one re-entry only.
        roomInfo.locked = false;
        // 记录最近观看
        ChannelManager.getInstance().addHistory((DoneCallback) null, new Range(program.channelId, program.programId));

        // For a replay, the subscription is checked again through RssCheckCallback; for a live
        // program, the subscribed flag carried by the program is used directly.
        if (roomInfo.finished)
        {
            // 如果是查看回看，再次检测订阅状态
            ProgramManager.getInstance().checkRss(new RssCheckCallback(this), program);
        } else
        {
            updateSubscribeButton(program.subscribed);
        }
        // Private rooms may show the first-entry guide dialog.
        if (roomInfo.roomType == 1911)
        {
            showPrivateRoomGuide();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        Logger.info(RoomActivity.TAG, "onNewIntent");

        super.onNewIntent(intent);
        // The previous room is released while roomInfo still describes it; roomInfo is cleared
        // only afterwards.
        releaseRoom();
        // What releaseRoom undid and onCreate alone set up is set up again for the new room.
        ProgramManager2.getInstance().register(this, 78643203);
        ChatSender.getInstance(this).addSendListener(videoView);

        roomInfo = null;
        // Shows the loading state until the new room's data arrives.
        videoView.startLoading2(true);
        handleIntent(intent);
    }

    /**
     * Copies the launch extras into roomInfo. A missing "type" defaults to 1638 and a missing
     * "wait" to false. The channel id is stored in roomInfo.channelId, which onIndexSelected later
     * compares against.
     */
    private int handleIntent(Intent intent)
    {
        if (roomInfo == null)
            roomInfo = new RoomInfo();
        Bundle args = intent.getExtras();
        int chid = args.getInt("chid");
        roomInfo.channelId = chid;
        int type = args.getInt("type", 1638);
        roomInfo.roomType = type;
        Serializable serialize = args.getSerializable("programItem");
        if (serialize != null)
            roomInfo.lastProgram = (ProgramInfo) serialize;

        waitFlag = args.getBoolean("wait", false);
        roomInfo.roomId = args.getString("roomid");
        // The chat type is switched before the visibility changes below; it uses the raw type and
        // the wait flag.
        chatTypeLayout.switchChatType(getSupportFragmentManager(), type, waitFlag);
        // A normal room shows the subscribe button and count. A private room hides them with
        // INVISIBLE, which keeps their layout space. Any other type leaves them as they were.
        if (type == 1638)
        {
            AppUtils.setViewVisibility(View.VISIBLE, subscribeButton);
            AppUtils.setViewVisibility(View.VISIBLE, viewCountView);
        } else if (type == 1911)
        {
            AppUtils.setViewVisibility(View.INVISIBLE, subscribeButton);
            AppUtils.setViewVisibility(View.INVISIBLE, viewCountView);

        }

        // The "from" extra is not set by startRoom; the event is reported only when it equals
        // "notification", ignoring case.
        String from = args.getString("from");
        if (!TextUtils.isEmpty(from) && from.compareToIgnoreCase("notification") == 0)
        {
            // 从通知跳转
            EventTracker.reportEvent(this, EventTracker.enterPublicRoomFromNotification);
        }
        // Pushes the room type to the player and resets the video to portrait layout.
        applyRoomMode();
        return chid;
    }

    /**
     * The loaded program goes to loadRoomCallback; used for normal rooms, channel switches,
     * countdown ends and friends' channel changes.
     */
    final void loadRoom(int chid)
    {
        Logger.debug(TAG, "loadRoom-chid:" + chid);
        ProgramManager.getInstance().loadProgram(loadRoomCallback, chid);
    }

    /**
     * 事件注册
     */
    @Override
    protected void initData()
    {
        videoView.setOnLoadListener(this);
        videoView.setOnBackListener(this);
        videoView.setOnViewChangeListener(this);
        chatTypeLayout.setOnChatTypeChangeListener(this);
        // 监听登录点击回调
        ChatSender.getInstance(this).setLoginListener(this);
        PushMessageHandler.getInstance().setListener(this);
        // Registers for the code that dispatch handles; releaseRoom unregisters, so onNewIntent
        // repeats this call.
        ProgramManager2.getInstance().register(this, 78643203);
        // Started in onResume and stopped in onPause.
        softkeyController = new KeyboardVisibilityWatcher(this, softkeyListener);
        subscribeButton.setOnClickListener(this);
        powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on; it is acquired in onResume and released in
        // onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "");
        setStatusBarVisible(true);
        KeyboardHelper.getInstance(this).focusView(roomLayout);
        // Runs after the views are found and the listeners are set, because it uses
        // chatTypeLayout, videoView and subscribeButton.
        handleIntent(getIntent());
        // Used only by onKeyDown, which checks for null.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    }

    @Override
    protected BroadcastReceiver createMessageReceiver()
    {
        // Hands the RoomCloseReceiver field to the base class.
        return networkReceiver;
    }

    @Override
    protected int getLayoutId()
    {

        return R.layout.activity_room;
    }

    @Override
    protected void initViews()
    {
        Logger.debug(TAG, "initView()");
        videoView = (VideoView) findViewById(R.id.videoview);
        chatTypeLayout = (ChatTypeLayout) findViewById(R.id.chat_type_layout);
        softkeyLayout = (SoftkeyLayout) findViewById(R.id.softlayout);
        subscribeButton = (Button) findViewById(R.id.btn_subscribe);
        titleView = (WrapTextView) findViewById(R.id.tv_title_ex);
        channelView = (TextView) findViewById(R.id.tv_channel);
        beginTimeView = (TextView) findViewById(R.id.tv_begin_time);
        viewCountView = (TextView) findViewById(R.id.tv_num);
        roomLayout = (RoomLayout) findViewById(R.id.room_layout);
    }

    @Override
    public void onClick(View v)
    {
        // Subscribe and unsubscribe update the count and the button at once, before the request.
        // The request is sent with a null callback, so its result is never awaited. For example, a
        // count of 10 becomes 9 on unsubscribe and 11 on subscribe.
        if (v == subscribeButton)
        {
            Logger.debug(TAG, "click btnSubscribe-isSubscribe:" + subscribed);
            final ProgramInfo program = getCurrentProgram(roomInfo);
            if (program == null)
                return;
            Logger.debug(TAG, "click btnSubscribe-pid:" + program.programId);
            if (subscribed)
            {
                --program.subscribeCount;
                viewCountView.setText(getString(R.string.program_view_count, program.subscribeCount));
                updateSubscribeButton(false);
                ProgramManager.getInstance().deleteRss(null, program.channelId, program.programId);
            } else
            {
                ++program.subscribeCount;
                viewCountView.setText(getString(R.string.program_view_count, program.subscribeCount));
                updateSubscribeButton(true);
                ProgramManager.getInstance().addRss((DoneCallback) null, new Resolution(program.channelId, program.programId, program.beginTime, program.title));
                EventTracker.reportEvent(this, EventTracker.bookProgram);
            }
        }
    }

    @Override
    public void onTypeSelected(int state)
    {
        // Kept so onTypeScrolled and onConfigurationChanged can restore the soft key bar
        // only when state 1 was chosen.
        softkeyState = state;
        if (state == 1)
        {
            AppUtils.setViewVisibility(View.VISIBLE, softkeyLayout);
        } else
        {
            AppUtils.setViewVisibility(View.GONE, softkeyLayout);
        }
        // The keyboard is hidden on every selection, including when the bar stays visible.
        softkeyLayout.hideKeyboard();
    }

    @Override
    public void onTypeChanged(int type)
    {
        // Posting on the main looper after 100 ms runs the refresh task after the current layout
        // pass; a private room also forces the bar visible at once.
        new Handler(Looper.getMainLooper()).postDelayed(showSoftkeyTask, 100);
        if (type == 1911)
        {
            AppUtils.setViewVisibility(View.VISIBLE, softkeyLayout);
        }
    }

    @Override
    public void onTypeReset()
    {
        // Shares the room using the current roomInfo.
        chatTypeLayout.shareRoom(roomInfo);
    }

    @Override
    public FriendListBinder getCyvaBex2()
    {
        return chatTypeLayout.getCyvaBexHelp();
    }

    /**
     * 刷新好友失败
     */
    @Override
    public void onTypeDetached()
    {
        // Retries the room connection through refreshFriends, then tells the user that loading
        // friends failed.
        refreshFriends();
        AppUtils.showToast(this, getResources().getString(R.string.load_friends_fail));
    }

    @Override
    public void onFriendsLoaded(Collection<FriendItem> results)
    {
        // The loaded friends go to the danmu overlay before the room connection is refreshed.
        videoView.setDanmuList(results);
        refreshFriends();
    }

    /**
     * 释放房间资源
     */
    private void releaseRoom()
    {
        Logger.debug(TAG, "onDestroy()");
        // Steps run in order: stop the video, close chat, drop the send listeners, then leave the
        // private room, disconnect, clear the user name and unregister. roomInfo must not be null
        // here.
        videoView.destroyView();
        chatTypeLayout.onChatClosed(roomInfo);
        ChatSender.getInstance(this).clearSendListeners();
        // Only a private room posts its room id and type before disconnecting, and only a private
        // room resets the shared friend state.
        if (roomInfo.roomType == 1911)
        {
            // Private Room Leave
            ProgramManager2.getInstance().postWithIntValue(null, roomInfo.roomId, roomInfo.roomType);
            // Reset Friends Info
            FriendsManager.getInstance().reset();
        }
        ProgramManager2.getInstance().disconnect();
        AppDataManager.getInstance().setUserName("");
        // onNewIntent registers again after calling this.
        ProgramManager2.getInstance().unregister(this);
    }

    /**
     * 结束前释放视频服务
     */
    @Override
    public void finish()
    {
        if (videoView != null)
            videoView.releaseVideoServer();
        // A room that the caller starts right after finish() sets itself up before this one is
        // destroyed, so the shared chat sender, push connection and user name are released now,
        // once.
        if (roomInfo != null && !released)
        {
            releaseRoom();
            released = true;
        }
        super.finish();
    }

    /**
     * Set only by finish(); onDestroy and onPause read it.
     */
    private boolean released;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (!released)
            releaseRoom();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with the release in onPause, so the lock is held only while the room is in the
        // foreground.
        wakeLock.acquire();
        videoView.resumePlayback();
        chatTypeLayout.onResume(roomInfo);
        softkeyController.startListening();
    }

    /**
     * 活动暂停
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        wakeLock.release();
        // A room released by finish() has no player left to pause.
        if (!released)
            videoView.pausePlayback();
        chatTypeLayout.onPause(roomInfo);
        softkeyController.stopListening();
    }

    /**
     * 物理返回键
     */
    @Override
    public void onBackPressed()
    {
        Logger.debug(TAG, "onBackPressed()");
        // Each stage takes the press in turn: hide the keyboard, then let the video handle it,
        // then leave landscape. Only in portrait does the activity exit, and when a backHandler is
        // set it exits only while the chat is visible; otherwise the press does nothing.
        if (!softkeyLayout.hideKeyboardIfShown())
        {
            if (!videoView.handleBackPressed())
            {
                if (videoView.isLandscape())
                    videoView.toggleOrientation();
                else
                    if (backHandler == null)
                        exitActivity();
                    else if (backHandler.isChatVisible())
                        exitActivity();
            }
        }
    }

    private void exitActivity()
    {
        // Calls the platform back handling directly and skips the checks in onBackPressed.
        super.onBackPressed();
    }

    /**
     * 翻页滑动状态回调
     */
    @Override
    public void onTypeScrolled(int state)
    {
        // Dragging the pager hides the soft key bar. Idle brings it back only if page 1 was
        // chosen; settling is ignored.
        if (state == ViewPager.SCROLL_STATE_DRAGGING)
        {
            AppUtils.setViewVisibility(View.GONE, softkeyLayout);
        } else if (state == ViewPager.SCROLL_STATE_IDLE)
        {
            if (softkeyState == 1)
            {
                AppUtils.setViewVisibility(View.VISIBLE, softkeyLayout);
            }
        }
    }

    @Override
    public void onIndexSelected(int chid)
    {
        // Acts only when the selected channel differs from roomInfo.channelId. It drops the replay
        // program so the new channel plays live, then shows the loading state.
        Logger.debug(TAG, "old chid:" + roomInfo.channelId + "|current chid:" + chid);
        if (roomInfo.channelId != chid)
        {
            // 把上一次的录播数据清除掉
            roomInfo.lastProgram = null;
            videoView.startLoading2(true);
            // A private room first tells the server about the switch with both the old and new
            // channel ids, and loads only after that succeeds; a normal room loads at once.
            if (roomInfo.roomType == 1911)
                // 私有房间
                ProgramManager2.getInstance().fetchPagedItems(new ChangeChannelListener(chid), roomInfo.roomId, roomInfo.channelId, chid);
            else
                loadRoom(chid);
        }
    }

    /**
     * Completes a private room's channel switch. Success pauses the current player and loads the
     * new channel; failure hands the exception to the video view to show.
     */
    private class ChangeChannelListener implements DoneCallback
    {
        private int channelId;

        public ChangeChannelListener(int channel)
        {
            channelId = channel;
        }

        @Override
        public void onDone()
        {
            Logger.debug(TAG, "onListenerChangeChannel-onSuccess");
            videoView.pausePlayer();
            loadRoom(channelId);
        }

        @Override
        public void onError(ApiException exception)
        {
            // 切房间失败
            Logger.debug(TAG, "onListenerChangeChannel-onFailed" + exception.getMessage());
            videoView.onDataReady(exception);
        }
    }

    @Override
    public void hide()
    {
        // A hide request goes through the same back chain as the hardware key.
        onBackPressed();
    }

    @Override
    public void refresh()
    {
        // Forces live state and redraws; with PLAY_ING, refreshProgramView starts no replay
        // playback.
        Logger.debug(TAG, "onClickOtherProgram()");
        videoView.startLoading2(true);
        roomInfo.finished = false;
        roomInfo.playState = RoomInfo.PlayState.PLAY_ING;
        refreshProgramView();
    }

    @Override
    public void onCountdownFinish()
    {
        // Reloads the channel of the program on screen once a countdown ends.
        loadRoom(getCurrentProgram(roomInfo).channelId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
        // Landscape hides the soft key bar and stretches the video to fill the parent. Portrait
        // refocuses the room layout, shows the bar again when page 1 was chosen or the room is
        // private, re-applies the room mode and restores the fixed video_h height.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // 切换横屏
            AppUtils.setViewVisibility(View.GONE, softkeyLayout);
            videoView.onOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);
            // 设置videoView 为完全显示
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            videoView.setLayoutParams(lp);

        } else
        {
            // 切换竖屏
            KeyboardHelper.getInstance(this).focusView(roomLayout);
            if (softkeyState == 1)
            {
                AppUtils.setViewVisibility(View.VISIBLE, softkeyLayout);
            } else
            {
                if (roomInfo.roomType == 1911)
                {
                    AppUtils.setViewVisibility(View.VISIBLE, softkeyLayout);
                }
            }
            applyRoomMode();
            // 恢复videoView的原始高度
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources()
                    .getDimensionPixelOffset(R.dimen.video_h));
            videoView.setLayoutParams(lp);
        }
    }

    /**
     * 登录
     */
    @Override
    public void onLogin()
    {
        EventTracker.reportEvent(this, EventTracker.tryToLoginFromChatting);
        // The request code 1000 is the one onActivityResult checks for.
        LoginProxyActivity.startForResult(this, 1000);
    }

    final void enterRoom()
    {
        // When logged out, account stays null and the room page is fetched without a user.
        UserAccount account = null;
        if (AppDataManager.getInstance().isLoggedIn())
        {
            account = AppDataManager.getInstance().getUserInfo();
        }
        ProgramManager2.getInstance().fetchRoomPage(roomCallback, account, roomInfo.roomId, roomInfo.roomType);
    }

    @Override
    public void onChannelChanged(int chid, FriendItem friend)
    {
        if (isActivityFinishing())
        {
            Logger.error("serious_error", "isFinish = return");
            return;
        }
        // A channel change by the user matching roomInfo.userId is ignored; otherwise this room
        // follows the new channel. friend.uid must not be null.
        if (!friend.uid.equals(roomInfo.userId))
        {
            loadRoom(chid);
        }
    }

    @Override
    public void onUserLeave(FriendItem friend)
    {
        if (isActivityFinishing())
        {
            Logger.error("serious_error", "isFinish = return");
            return;
        }
        // Each membership event passes the same code to both the friend list and the danmu
        // overlay.
        chatTypeLayout.updateFriend(1, friend);
        videoView.insertDanmu(1, friend);
    }

    /*
     * 用户被踢回调
     */
    @Override
    public void onUserKicked(FriendItem roomuser, FriendItem friend)
    {
        if (isActivityFinishing())
        {
            Logger.error("serious_error", "isFinish = return");

            return;
        }
        Logger.debug(TAG, "kickedFriendItem:" + friend.toString());
        // If the user matching roomInfo.userId is kicked, the room closes; anyone else is shown as
        // a kicked entry.
        if (TextUtils.equals(roomInfo.userId, friend.uid))
        {
            finish();
        } else
        {
            chatTypeLayout.updateFriend(2, friend);
            videoView.insertDanmu(2, friend);
        }

    }

    @Override
    public void onUserJoin(FriendItem friend)
    {
        if (isActivityFinishing())
        {
            Logger.error("serious_error", "isFinish = return");
            return;
        }
        // Own join events are skipped. When roomInfo.userId is empty, the logged-in account's uid
        // is compared instead.
        if (TextUtils.equals(roomInfo.userId, friend.uid))
        {
            Logger.debug(TAG, "onJoin-our-uid-return" + friend.uid);
            return;
        } else if (AppDataManager.getInstance().isLoggedIn() && TextUtils.isEmpty(roomInfo.userId)
                && AppDataManager.getInstance().getUserInfo().uid.equals(friend.uid))
        {
            Logger.debug(TAG, "AccountManager - onJoin-our-uid-return" + friend.uid);
            return;
        }

        Logger.debug(TAG, "onJoin-uid" + friend.uid + "you uid:" + roomInfo.userId);
        chatTypeLayout.updateFriend(4, friend);
        videoView.insertDanmu(4, friend);
    }

    @Override
    public void onUserQuit(FriendItem friend)
    {
        if (isActivityFinishing())
        {
            Logger.error("serious_error", "isFinish = return");

            return;
        }
        chatTypeLayout.updateFriend(3, friend);
        videoView.insertDanmu(3, friend);
    }

    @Override
    public void onUserUpdated(FriendItem friend)
    {
        if (isActivityFinishing())
        {
            Logger.error("serious_error", "isFinish = return");
            return;
        }
        videoView.showDanmu(friend);
    }

    @Override
    public void onShowBar()
    {
        // Opens the room manager with the room's id, covers, owner, title and current program.
        ProgramInfo program = roomInfo.toProgramBean();
        RoomManagerActivity.start(this, roomInfo.roomId, roomInfo.cover, roomInfo.userId, roomInfo.roomCover, roomInfo.title, program);
    }

    /**
     * Activity返回回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK && data != null)
        {
            int res = data.getIntExtra("result", 0);
            // Only an OK result from request 1000 carrying this value counts as a successful
            // login. It locks the room, and refreshProgramView clears the lock, so the running
            // video survives the re-entry that enterRoom triggers.
            if (requestCode == 1000 && res == 65536001)
            {
                // 登陆成功
            	roomInfo.locked=true;
                enterRoom();
            } 
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Object dispatch(int msgCode, Object... args)
    {
        // While finishing, every code is answered with true and roomInfo is not touched.
        if (isFinishing())
        {
            return true;
        }
        switch (msgCode)
        {
            case 78643203:
                // The registered code carries a cover string as its first argument; anything else
                // leaves the cover unchanged.
                if (args.length > 0 && args[0] instanceof String)
                {
                    roomInfo.cover = (String) args[0];
                }
                return true;
            default:
                // Codes this activity does not handle return Lock.lock.
                return Lock.lock;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Volume keys always change the music stream and are always consumed, even without an
        // audio manager, so they never reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            if (audioManager != null)
            {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            if (audioManager != null)
            {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Created in initData; onResume starts it and onPause stops it.
     */
    private KeyboardVisibilityWatcher softkeyController;
    KeyboardVisibilityListener softkeyListener = new SoftKeyboardListener(this);
    /**
     * Supplied to the base class through createMessageReceiver.
     */
    private BroadcastReceiver networkReceiver = new RoomCloseReceiver(this);

    /**
     * Hands the room type to the player bars and resets the video to portrait layout.
     */
    private void applyRoomMode()
    {
        videoView.setPlayerType(roomInfo.roomType);
        videoView.onOrientationChanged(Configuration.ORIENTATION_PORTRAIT);
    }

    final boolean isActivityFinishing()
    {
        return isFinishing();
    }

    final void refreshFriends()
    {
        // Reconnects to the room with the current roomInfo and no callback.
        ProgramManager2.getInstance().connectRoom(null, roomInfo);
    }

    /**
     * POPUP WINDOW ON FIRST START
     */
    private void showPrivateRoomGuide()
    {
        AppPreferences prefs = App.getInstance().getPrefUtil2();
        // The dialog appears only while the preference reports a first visit to a private room. It
        // cannot be closed with back or by touching outside, so the open_room button, handled by
        // DismissClickListener, is the way out.
        if (prefs.isFirstEnterPrivateRoom())
        {
            final Dialog dialog = new Dialog(this, R.style.dialog);

            View content = LayoutInflater.from(this).inflate(R.layout.dialog_private_room_guide, null);
            View enterRoom = content.findViewById(R.id.open_room);
            enterRoom.setOnClickListener(new DismissClickListener(this, prefs, dialog));

            TextView text = (TextView) content.findViewById(R.id.guide_instrction);
            // The instruction text is HTML, and the view may be missing from the layout, hence the
            // check.
            if (text != null)
            {
                text.setText(Html.fromHtml(getString(R.string.room_guide_instruction_first)));
            }
            dialog.setContentView(content);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            DialogUtils.setRightStyle(dialog);
            dialog.show();
        }
    }

    void showRoomError(Exception error)
    {

        Logger.error("serious_error", "e:" + error.getMessage());
        String errorMsg = "";
        // ApiException.reason is preferred, with the exception message as a fallback. Text longer
        // than 20 characters is cut to its first 20; for example, a 35-character reason shows only
        // its first 20.
        if (error != null)
        {
            if (error instanceof ApiException)
            {
                ApiException apiException = (ApiException) error;
                errorMsg = apiException.reason;
                if (TextUtils.isEmpty(errorMsg))
                {
                    errorMsg = error.getMessage();
                }
            } else
            {
                errorMsg = error.getMessage();
            }
        }
        if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 20)
        {
            errorMsg = errorMsg.substring(0, 20);
        }

        AppUtils.showToast(this, getResources().getString(R.string.room_fail_ex, errorMsg));

        // Closes the room 1.5 s after the toast so the message can be read.
        handler.postDelayed(new FinishRunnable(this), 1500);
    }

    void updateSubscribeButton(boolean isSubscribe)
    {
        // A private room keeps the button hidden and leaves subscribed unchanged.
        if (roomInfo.roomType == 1911)
            return;
        subscribed = isSubscribe;
        if (isSubscribe)
        {
            Drawable drawable = getResources().getDrawable(R.drawable.room_rss_press);
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            subscribeButton.setText(getResources().getText(R.string.common_rssed));
            subscribeButton.setBackgroundResource(R.drawable.room_rssed_selector);
        } else
        {
            Drawable drawable = getResources().getDrawable(R.drawable.room_rss);
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            subscribeButton.setText(getResources().getText(R.string.common_rss));
            subscribeButton.setBackgroundResource(R.drawable.room_rss_selector);
        }
        // 设置可见
        AppUtils.setViewVisibility(View.VISIBLE, subscribeButton);
    }

    public void refreshSoftkey()
    {
        // Sends only for a logged-in user whose soft key bar exists.
        if (AppDataManager.getInstance().isLoggedIn() && softkeyLayout != null)
            softkeyLayout.trySendMessage();
    }

}
