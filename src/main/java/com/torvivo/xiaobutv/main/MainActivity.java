/*
 * Hosts the main screen: four fragments stacked in one container, switched by MainTabBar through
 * TabSelectBridge and showTab, which also restyles the title bar. An invite code in the launch
 * intent is looked up with ProgramManager2, and RoomInfoCallback stores the result in
 * pendingInvite and shows the open-room dialog. A logged-out user goes through login with request
 * code 1000 and comes back through onActivityResult. The activity also takes messages in dispatch,
 * checks for promotions with UpdateManager and exits on a double back press.
 */
package com.torvivo.xiaobutv.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.analytics.EventTracker;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.core.bean.ResponseBean;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.Lock;
import com.torvivo.xiaobutv.core.callback2.ProgramManager2;
import com.torvivo.xiaobutv.core.thread.Dispatcher;
import com.torvivo.xiaobutv.download.PromoInfo;
import com.torvivo.xiaobutv.download.UpdateManager;
import com.torvivo.xiaobutv.modules.channel.ChannelFragment;
import com.torvivo.xiaobutv.modules.mine.MineFragment;
import com.torvivo.xiaobutv.modules.program.ProgramFragment;
import com.torvivo.xiaobutv.modules.room.RoomActivity;
import com.torvivo.xiaobutv.modules.room.list.RoomFragment;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.DialogUtils;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

public class MainActivity extends ActivityBase implements Dispatcher {

    private ProgramFragment programFragment;
    private ChannelFragment channelFragment;
    private RoomFragment roomFragment;
    private MineFragment mineFragment;

    private View searchButton;
    private View addButton;
    private TextView titleText;
    private RelativeLayout titleLayout;

    /**
     * Package-private so MineTabCallback can clear the badge on tab index 3.
     */
    MainTabBar tabBar;
    private Handler handler;
    /**
     * Written only in onCreate, so the quit checks in onBackPressed and HomeKeyReceiver measure
     * time since this activity was created, not since the last back press.
     */
    private long lastBackPressTime = 0;
    /**
     * True between a first back press and the reset that runs 2000 ms later; package-private so
     * ResetBackPressRunnable can clear it.
     */
    boolean backPressPending = false;
    private final Runnable resetBackPressRunnable = new ResetBackPressRunnable(this);

    private IntentFilter closeDialogFilter;
    private HomeKeyReceiver homeKeyReceiver;

    /**
     * Created lazily in checkPromo and also read by PromoCallbackImpl, which stores fetched info
     * in it.
     */
    UpdateManager promoManager;
    private long lastPromoCheckTime = 0;
    /**
     * Room info set by RoomInfoCallback before the dialog appears; onActivityResult uses its
     * roomId to enter the room once login succeeds.
     */
    ResponseBean pendingInvite;

    /**
     * Passes code under the extra "key", which onNewIntent reads; FLAG_ACTIVITY_CLEAR_TOP closes
     * any activities above an existing MainActivity in the task.
     */
    public static void start(Activity src, String code) {
        Intent intent = new Intent(src, MainActivity.class);
        Bundle b = new Bundle();
        b.putString("key", code);
        intent.putExtras(b);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        src.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each registration is undone in onDestroy; the three codes given to ProgramManager2 are
        // the ones dispatch handles in its grouped case.
        AppDataManager.getInstance().register(this);
        ProgramManager2.getInstance().register(this,
                78643201,
                78643202,
                78643203);

        handler = new Handler();
        initFragments();
        initViews();

        // Android does not call onNewIntent for the intent that created the activity, so the
        // launch intent is passed in by hand to pick up an invite code.
        onNewIntent(getIntent());

        checkPromo();
        EventTracker.reportEvent(this, EventTracker.openXiaobutv);

        // Clearing the flag right after reporting means only the first launch counts as a new
        // user; every later onCreate reports an old user.
        if (App.getInstance().getPrefUtil2().isFirstOpenApp()) {
            EventTracker.reportEvent(this, EventTracker.newUser);
            App.getInstance().getPrefUtil2().setFirstOpenApp(false);
        } else {
            EventTracker.reportEvent(this, EventTracker.oldUser);
        }

        homeKeyReceiver = new HomeKeyReceiver();
        // Registered here and unregistered in onDestroy so the receiver does not outlive the
        // activity.
        closeDialogFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        if (homeKeyReceiver != null) {
            registerReceiver(homeKeyReceiver, closeDialogFilter);
        }
        lastBackPressTime = System.currentTimeMillis();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only a non-empty code triggers a lookup, whose result arrives later in RoomInfoCallback.
        // The intent is not stored with setIntent, so getIntent still returns the launching one.
        String code =intent.getStringExtra("key");

        if (!TextUtils.isEmpty(code)) {
            ProgramManager2.getInstance().fetchByName(new RoomInfoCallback(this), code);
        }
    }

    @Override
    protected void onDestroy() {
        AppDataManager.getInstance().unregister(this);
        ProgramManager2.getInstance().unregister(this);
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        super.onDestroy();
    }

    private void initFragments() {
        programFragment = new ProgramFragment();
        channelFragment = new ChannelFragment();
        roomFragment = new RoomFragment();
        mineFragment = new MineFragment();
        mineFragment.setListener(new MineTabCallback(this));

        // Adding all four at once and hiding three keeps every fragment alive, so showTab only
        // toggles visibility instead of recreating fragments.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content, programFragment);
        transaction.add(R.id.content, channelFragment);
        transaction.add(R.id.content, roomFragment);
        transaction.add(R.id.content, mineFragment);
        transaction.hide(programFragment);
        transaction.hide(channelFragment);
        transaction.hide(roomFragment);
        transaction.hide(mineFragment);
        // Hide then show in one transaction leaves the program fragment, tab 0, as the only
        // visible one, matching MainTabBar's default selected index 0.
        transaction.show(programFragment);
        transaction.commit();
    }

    private void initViews() {
        searchButton = findViewById(R.id.btn_search);
        addButton = findViewById(R.id.btn_add);
        titleText = (TextView) findViewById(R.id.title_text);
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        tabBar = (MainTabBar) findViewById(R.id.main_tab);

        if (searchButton != null) {
            searchButton.setOnClickListener(new SearchClickListener(this));
        }

        if (addButton != null) {
            addButton.setOnClickListener(new ShareClickListener(this));
        }

        tabBar.setTabListener(new TabSelectBridge(this));
        titleText.setText(R.string.app_name);

        // Badge index 3 is the mine tab; MineTabCallback clears it when feedback is opened.
        if (App.getInstance().getPrefUtil2().isFirstHasNewReply()) {
            tabBar.setBadge(3, 1);
        }
    }

    /**
     * Index follows MainTabBar's order: 0 program, 1 channel, 2 room, 3 mine. All fragments are
     * hidden first, so an index outside 0 to 3 leaves all four hidden with the title bar
     * unchanged.
     */
    void showTab(int index) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.hide(programFragment);
        trans.hide(channelFragment);
        trans.hide(roomFragment);
        trans.hide(mineFragment);
        switch (index) {
            case 0:
                titleLayout.setBackgroundResource(R.drawable.app_title);
                trans.show(programFragment);
                AppUtils.setViewVisibility(View.VISIBLE, searchButton);
                AppUtils.setViewVisibility(View.VISIBLE, titleText);
                AppUtils.setViewVisibility(View.GONE, addButton);
                titleText.setText(R.string.app_name);
                break;
            case 1:
                titleLayout.setBackgroundColor(Color.parseColor("#11162b"));
                AppUtils.setViewVisibility(View.GONE, searchButton);
                AppUtils.setViewVisibility(View.VISIBLE, titleText);
                AppUtils.setViewVisibility(View.GONE, addButton);
                titleText.setText(R.string.main_tab_channel_name);
                trans.show(channelFragment);
                EventTracker.reportEvent(this, EventTracker.switchToChannel);
                break;
            case 2:
                titleLayout.setBackgroundColor(Color.parseColor("#11162b"));
                AppUtils.setViewVisibility(View.GONE, searchButton);
                AppUtils.setViewVisibility(View.VISIBLE, titleText);
                // Only the room tab shows the add button, which opens ShareRoomActivity.
                AppUtils.setViewVisibility(View.VISIBLE, addButton);
                titleText.setText(R.string.main_tab_room_name);
                trans.show(roomFragment);
                // The room list is reloaded on every switch to this tab.
                roomFragment.loadRooms(false);
                EventTracker.reportEvent(this, EventTracker.switchToRoom);
                break;
            case 3:
                titleLayout.setBackgroundColor(Color.parseColor("#11162b"));
                AppUtils.setViewVisibility(View.GONE, searchButton);
                AppUtils.setViewVisibility(View.VISIBLE, titleText);
                AppUtils.setViewVisibility(View.GONE, addButton);
                titleText.setText(R.string.main_tab_mine_name);
                trans.show(mineFragment);
                break;
            default:
                break;
        }
        trans.commit();
    }

    @Override
    public void onBackPressed() {
        AppUtils.cancelToast();
        // Example: a press at t shows the toast and posts the reset for t + 2000 ms; a second
        // press at t + 1500 finishes, while one at t + 2500 starts over.
        if (!backPressPending) {
            backPressPending = true;
            handler.postDelayed(resetBackPressRunnable, 2000);
            AppUtils.showToastRes(this, R.string.msg_quit);
        } else {
            long now = System.currentTimeMillis();
            // Compares with the creation time, so quitOnEnter is reported only when the second
            // press lands within 2000 ms of onCreate.
            if (now - lastBackPressTime < 2000) {
                EventTracker.reportEvent(this, EventTracker.quitOnEnter);
            }

            finish();
            applyNoTransition(this);
        }
    }

    private void checkPromo() {
        if (promoManager == null) {
            promoManager = new UpdateManager(this);
        }
        // 20 * 60 * 1000 is 1,200,000 ms. The check time is updated before the request, so a
        // failed request still counts toward the interval.
        long now = System.currentTimeMillis();
        // query the server at most every 20 minutes, otherwise reuse the cached result
        if (lastPromoCheckTime == 0 || now > lastPromoCheckTime + 20 * 60 * 1000) {
            lastPromoCheckTime = now;
            if (!promoManager.isDownloading()) {
                promoManager.checkUpdate(new PromoCallbackImpl(this), false, 0);
            }
        } else {
            // Within the interval no request is made; the last info stored by PromoCallbackImpl is
            // reused.
            PromoInfo info = promoManager.getUpdateInfo();
            // Cached info is acted on only when forceUpdate is above zero.
            if (info != null && info.forceUpdate > 0) {
                promoManager.handleCheckResult(this, info, false, 0);
            }
        }
    }

    /**
     * Listens for the close-system-dialogs broadcast and reads its reason extra; only the home-key
     * reason leads to any action.
     */
    class HomeKeyReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String globalActionsKey = "globalactions";
        final String recentAppsKey = "recentapps";
        final String homeKey = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (reason.equals(homeKey)) {
                        long now = System.currentTimeMillis();
                        // Same 2000 ms window after onCreate as in onBackPressed, so leaving with
                        // the home key soon after opening reports quitOnEnter.
                        if (now - lastBackPressTime < 2000) {
                            EventTracker.reportEvent(MainActivity.this, EventTracker.quitOnEnter);
                        }

                        Logger.debug("MainActivity", "homeKeyPress = ");
                    } else if (reason.equals(recentAppsKey)) {
                    }
                }
            }
        }
    }

    /**
     * Each text and image view is filled only if the layout has it, and images load rounded with a
     * placeholder only for a non-empty URL; open_room is not null-checked and must exist.
     */
    void showOpenRoomDialog(ResponseBean room) {
        Dialog dialog = new Dialog(this, R.style.dialog);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_open_room, null);

        TextView nick = (TextView) v.findViewById(R.id.inviter_nick_name);
        if (nick != null) {
            nick.getPaint().setFakeBoldText(true);
            nick.setText(room.nickname);
        }

        TextView name = (TextView) v.findViewById(R.id.program_title);
        if (name != null) {
            name.setText(room.programName);
        }

        TextView channel = (TextView) v.findViewById(R.id.program_channel);
        if (channel != null) {
            channel.setText(room.channelName);
        }

        ImageView avatar = (ImageView) v.findViewById(R.id.inviter_avatar);
        if (avatar != null && !TextUtils.isEmpty(room.headImage)) {
            ImageLoader.withPlaceholder(R.drawable.avatar).loadRounded(this, room.headImage, avatar);
        }

        ImageView cover = (ImageView) v.findViewById(R.id.program_cover);
        if (cover != null && !TextUtils.isEmpty(room.programImage)) {
            ImageLoader.withPlaceholder(R.drawable.default_cover_mini).loadRounded(this, room.programImage, cover);
        }

        TextView timeToStart = (TextView) v.findViewById(R.id.program_time);
        if (timeToStart != null) {
            timeToStart.setText(room.playTime);
        }

        View closeDialog = v.findViewById(R.id.close_dialog);
        if (closeDialog != null) {
            closeDialog.setOnClickListener(new DismissClickListener(this, dialog));
        }

        // OpenRoomClickListener either enters the room or starts login with request code 1000,
        // then dismisses this dialog.
        v.findViewById(R.id.open_room).setOnClickListener(
                new OpenRoomClickListener(this, room, dialog));

        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        DialogUtils.setTopStyle(dialog);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 is the login started by OpenRoomClickListener; the room opens only for
        // the expected result extra while an invite is held.
        if (resultCode == Activity.RESULT_OK && data != null) {
            int r = data.getIntExtra("result", 0);
            if (requestCode == 1000
                    && r == 65536001
                    && pendingInvite != null) {
                RoomActivity.startByRoomId(this, pendingInvite.roomId, false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Object dispatch(int messageCode, Object... args) {
        // Returns true without acting once the activity is finishing, so late messages do not
        // touch the fragments.
        if (isFinishing()) {
            return true;
        }

        switch (messageCode) {
            case 65536001:
                roomFragment.loadRooms(false);
                break;
            case 65536004:
                roomFragment.loadRooms(false);
                break;
            // These are the three codes registered with ProgramManager2 in onCreate.
            case 78643201:
            case 78643202:
            case 78643203:
                if (roomFragment != null) {
                    roomFragment.loadRooms(false);
                }
                break;
            default:
                // message not handled here
                return Lock.lock;
        }
        return true;
    }

}
