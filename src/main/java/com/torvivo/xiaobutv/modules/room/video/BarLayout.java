/*
 * Draws and drives the control overlay over a video player: top and bottom bars that slide in and
 * out, a right-side panel holding either a channel list or video settings, a lock button, a chat
 * input, a friend strip, and vertical swipes that change volume or brightness. Clicks, switch
 * changes, setting callbacks and pull-to-refresh all arrive here. Each is either handled by
 * toggling views or forwarded to the BarListener, which must be set before any of those events or
 * a switch to landscape. The flags barsHidden, rightSlideShowing, softkeyOpen and orientation are
 * read by every handler and set the priority, so an open panel or an active lock takes a tap or
 * back press before the bars do. Each interaction reschedules a single autoHideRunnable 7 seconds
 * ahead, and setOrientationMode swaps the visible controls between portrait and landscape.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseFrameLayout;
import com.torvivo.xiaobutv.core.bean.ChannelItem;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.callback.ListCallback;
import com.torvivo.xiaobutv.core.callback2.ChannelManager;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.RoomActivity;
import com.torvivo.xiaobutv.modules.room.RoomInfo;
import com.torvivo.xiaobutv.modules.room.WrapTextView;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.FriendItem;
import com.torvivo.xiaobutv.modules.room.detail.friends.horizontal.HorizontalFriendLayout;
import com.torvivo.xiaobutv.modules.room.softkey.ChatSender;
import com.torvivo.xiaobutv.modules.room.softkey.KeyboardHelper;
import com.torvivo.xiaobutv.modules.room.softkey.SoftkeyLayout;
import com.torvivo.xiaobutv.modules.room.talk.FriendListBinder;
import com.torvivo.xiaobutv.modules.room.video.danmu.switchs.SwitchButton;
import com.torvivo.xiaobutv.modules.room.video.player.view.QihooVideoView;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.widget.RecyclerViewRefreshLayout;
import com.torvivo.xiaobutv.widget.RecyclerViewRefreshLayoutEx;
import com.torvivo.xiaobutv.widget.animation.AlphaAnimator;

import java.util.Collection;

public class BarLayout extends BaseFrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        HorizontalFriendLayout.OnAddFriendClickListener, VideoSettingLayout.VideoSettingListener,
        SwitchButton.SwitchListener, RecyclerViewRefreshLayout.OnPullRefreshListener {

    /**
     * Log tag for every Logger.debug call in this class.
     */
    static final String TAG = BarLayout.class.getSimpleName();

    // 0 = not decided yet, 1 = volume gesture, 2 = brightness gesture
    private static int scrollState = 0;

    private TextView programListText, stationText, settingText, sendText;
    private ImageView refreshIcon;
    private HorizontalFriendLayout friendLayout;
    private FrameLayout fullScreenLayout, barContainer, volumeBrightnessLayout;
    WrapTextView backText;
    private MoreView moreView;
    private ImageView operationPercent, operationFull;
    private View backBgView;
    /**
     * Written only by setOrientationMode; showBars, hideBars, setData and updateLockState branch
     * on it.
     */
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Starts true, so the first tap takes the showBars path; showBars clears it, and hideBars sets
     * it only when the keyboard is closed.
     */
    public boolean barsHidden = true;
    /**
     * Set by showRightSlide and cleared by hideRightSlide; back presses, taps and the menu texts
     * check it first so an open panel is closed before anything else happens.
     */
    public boolean rightSlideShowing = false;
    /**
     * Mirrors the keyboard state reported to onVisibilityChanged; onPause also clears it after
     * hiding the keyboard itself.
     */
    public boolean softkeyOpen = false;
    PlayBtn playBtn;
    EditText inputEdit;
    LinearLayout ll_right_sliding;
    RelativeLayout topBar, bottomBar;
    RecyclerViewRefreshLayoutEx refreshLayout;
    RecyclerView progressList;
    VideoListAdapter progressListView;
    BarListener barListener;
    private SwitchButton danmuSwitch;
    private VideoSettingLayout settingLayout;
    private GestureDetector gestureDetector;
    /**
     * Built by setData as "title | description" and shown in backText only while in landscape.
     */
    private String titleText2;
    /**
     * The status bar height from SoftkeyLayout; used as the top bar's landscape top margin and
     * subtracted from the keyboard height in onSoftkeyHeight.
     */
    int softkeyHeight;
    /**
     * Captured once in initData; later margin edits change these same objects and take effect on
     * the next requestLayout or setLayoutParams.
     */
    private LayoutParams topLayoutParams, bottomLayoutParams;
    private TextView functionTitleText;
    private TranslateAnimation showTopAnim, hideTopAnim, showBottomAnim, hideBottomAnim, showRightSlideAnim,
            hideRightSlideAnim;
    /**
     * Time of the last volume or brightness change; handleTouchTick ignores taps that come within
     * 200 ms of it.
     */
    private long lastTouchTime = 0;
    LockView lockView;
    /**
     * Compared with 1911 to decide whether moreView and friendLayout are shown.
     */
    private int playerType;

    public BarLayout(Context context) {
        super(context);
    }

    public BarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFriendList(Collection<FriendItem> friendList) {
    }

    @Override
    protected int getLayoutId() {
        // The layout resource whose view ids initViews looks up.
        return R.layout.bar_layout;
    }

    @Override
    protected void initData() {
        // Every view used here is assigned in initViews, so this setup depends on those lookups
        // having run first.
        lockView.setOnClickListener(this);
        this.setOnClickListener(this);
        danmuSwitch.setOnCheckedChangeListener(this);
        programListText.setOnClickListener(this);
        settingText.setOnClickListener(this);
        stationText.setOnClickListener(this);
        progressList.setHasFixedSize(true);
        sendText.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        fullScreenLayout.setOnClickListener(this);
        backText.setOnClickListener(this);
        friendLayout.setOnClickAddFriend(this);
        refreshLayout.setOnPullRefreshListener(this);
        settingLayout.setOnVideoSettingChangeListener(this);
        danmuSwitch.setOnProcessChangeListener(this);
        progressList.setLayoutManager(new LinearLayoutManager(context));
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
        // The bars' own layout params are kept so their margins can be changed in place for
        // orientation and keyboard height.
        topLayoutParams = (LayoutParams) topBar.getLayoutParams();
        bottomLayoutParams = (LayoutParams) bottomBar.getLayoutParams();
        moreView.setOnClickListener(new BarClickListener(this));
        // A View keeps a single click listener, so this replaces the earlier
        // setOnClickListener(this). A tap on the layout itself goes to handleTouchTick, a double
        // tap in portrait switches orientation.
        setOnClickListener(new BarClickListener2(this));
        softkeyHeight = SoftkeyLayout.getStatusBarHeight(context);
        // All six bar and panel animations share this 300 ms duration.
        initAnimations(300);
        // Posted 200 ms ahead, so it runs after this setup has finished.
        handler.postDelayed(startHideRunnable, 200);
        // playerType is read at this point, so setPlayerType has to be called before initData for
        // moreView to appear here; a later call only affects setOrientationMode.
        if (playerType == 1911) {
            AppUtils.setViewVisibility(View.VISIBLE, moreView);
        }
    }

    public void release() {
        playBtn.release();
    }

    @Override
    protected void initViews() {
        // Each cast must match the view type in bar_layout, or the lookup throws
        // ClassCastException.
        topBar = (RelativeLayout) findViewById(R.id.top);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom);
        ll_right_sliding = (LinearLayout) findViewById(R.id.ll_right_slide);
        programListText = (TextView) findViewById(R.id.tv_program_list);
        stationText = (TextView) findViewById(R.id.tv_station);
        progressList = (RecyclerView) findViewById(R.id.rv_progress_list);
        settingText = (TextView) findViewById(R.id.tv_setting);
        inputEdit = (EditText) findViewById(R.id.et_input);
        sendText = (TextView) findViewById(R.id.tv_input_send);
        playBtn = (PlayBtn) findViewById(R.id.iv_pause);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        settingLayout = (VideoSettingLayout) findViewById(R.id.video_setting_layout);
        refreshLayout = (RecyclerViewRefreshLayoutEx) findViewById(R.id.swipe_refresh);
        functionTitleText = (TextView) findViewById(R.id.video_function_title);
        fullScreenLayout = (FrameLayout) findViewById(R.id.fl_full);
        backText = (WrapTextView) findViewById(R.id.tv_back);
        backText.setWrapWidth(370.0F);
        friendLayout = (HorizontalFriendLayout) findViewById(R.id.video_horizontal_friend);
        lockView = (LockView) findViewById(R.id.iv_lock);
        barContainer = (FrameLayout) findViewById(R.id.fl_bar_layout);
        moreView = (MoreView) findViewById(R.id.more_view);
        volumeBrightnessLayout = (FrameLayout) findViewById(R.id.operation_volume_brightness);
        operationPercent = (ImageView) findViewById(R.id.operation_percent);
        operationFull = (ImageView) findViewById(R.id.operation_full);
        danmuSwitch = (SwitchButton) findViewById(R.id.sb_danmu);
        backBgView = findViewById(R.id.view_back_bg);
    }

    /**
     * Click, danmu, add-friend and landscape calls use barListener without a null check, so this
     * must be set first.
     */
    public void setOnBarChangeListener(BarListener barListener) {
        this.barListener = barListener;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    /**
     * Works in priority order: close the right panel, refuse with a toast while locked, then
     * dismiss the keyboard. It returns false only when none of these applies, e.g. bars visible,
     * unlocked and no keyboard, so the caller can handle the back press itself.
     */
    public boolean handleBackPressed() {
        if (rightSlideShowing) {
            hideRightSlide();
        } else if (lockView.isLocked()) {
            AppUtils.showToast(context, context.getResources().getString(R.string.please_unlock));
        } else if (softkeyOpen) {
            KeyboardHelper.getInstance(context).hideKeyboard(inputEdit);
        } else {
            return false;
        }
        return true;
    }

    public boolean areBarsHidden() {
        return barsHidden;
    }

    /**
     * While playing, this reloads the recommended channel list and the program page of the current
     * channel; in any other state it hides the bars if they show. roomInfo.programInfo is always
     * dereferenced for the title.
     */
    public void setData(RoomInfo roomInfo) {
        if (roomInfo.playState == RoomInfo.PlayState.PLAY_ING) {
            requestProgressData();
            ProgramManager.getInstance().loadProgramPage(roomDataCallback,
                    RoomActivity.getCurrentProgram(roomInfo).channelId);
        } else if (!barsHidden) {
            hideBars();
        }
        titleText2 = roomInfo.programInfo.title + " | " + roomInfo.programInfo.description;
        // The title is stored in every case but is displayed only in landscape; setOrientationMode
        // puts it back when the screen turns.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            backText.setText("");
        } else {
            backText.setText(titleText2);
        }
    }

    public void addFriend(int msgType, FriendItem item) {
        friendLayout.updateItem(msgType, item);
    }

    /**
     * Receives the channel list requested by requestProgressData.
     */
    private ListCallback<ChannelItem> dataCallback = new ChannelListCallback(this);

    /**
     * Receives the program page loaded in setData for the current channel.
     */
    private ListCallback<ProgramInfo> roomDataCallback = new RoomListCallback(this);

    @Override
    public void onAddFriendClick() {
        barListener.onCyvaBexHide();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the danmu switch is handled; checks from any other button are ignored.
        if (buttonView == danmuSwitch) {
            barListener.setDanmuVisible(isChecked);
        }
    }

    @Override
    public void onProgressChanged(float num) {
    }

    /**
     * Any value other than landscape takes the portrait branch. The landscape branch needs
     * barListener set first, because getCyvaBex is called on it.
     */
    public void setOrientationMode(int orientationMode) {
        this.orientation = orientationMode;
        if (orientationMode == Configuration.ORIENTATION_LANDSCAPE) {
            // Binds the friend strip to the binder from barListener, which is why barListener must
            // already be set.
            friendLayout.bindTo(barListener.getCyvaBex(), Configuration.ORIENTATION_LANDSCAPE);
            Logger.debug(TAG, "Heng Ping");
            KeyboardHelper.getInstance(context).focusView(barContainer);
            // The margin change is stored now and applied when showBars calls setLayoutParams on
            // the top bar.
            topLayoutParams.topMargin = softkeyHeight;

            AppUtils.setViewVisibility(View.VISIBLE, stationText);
            AppUtils.setViewVisibility(View.VISIBLE, programListText);
            AppUtils.setViewVisibility(View.VISIBLE, settingText);
            AppUtils.setViewVisibility(View.VISIBLE, danmuSwitch);
            AppUtils.setViewVisibility(View.VISIBLE, inputEdit);
            AppUtils.setViewVisibility(View.VISIBLE, sendText);
            AppUtils.setViewVisibility(View.GONE, fullScreenLayout);
            AppUtils.setViewVisibility(View.GONE, moreView);
            AppUtils.setViewVisibility(View.GONE, backBgView);

            if (!TextUtils.isEmpty(titleText2)) {
                backText.setText(titleText2);
            }
            backText.setTextColor(getResources().getColor(android.R.color.white));
            // Lollipop and newer get the drawable background; older versions get a solid
            // translucent colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                topBar.setBackgroundResource(R.drawable.room_video_top);
            } else {
                topBar.setBackgroundColor(0xb22f2f2f);
            }
            if (playerType == 1911) {
                AppUtils.setViewVisibility(View.VISIBLE, friendLayout);
            } else {
                AppUtils.setViewVisibility(View.GONE, friendLayout);
            }
            // Restarts the 7 second countdown, then posts BarHideTask 100 ms ahead.
            resetAutoHide();
            handler.postDelayed(new BarHideTask(this), 100);
        } else {
            Logger.debug(TAG, "Shu Ping");
            topLayoutParams.topMargin = 0;

            AppUtils.setViewVisibility(View.GONE, stationText);
            AppUtils.setViewVisibility(View.GONE, programListText);
            AppUtils.setViewVisibility(View.GONE, settingText);
            AppUtils.setViewVisibility(View.GONE, danmuSwitch);
            AppUtils.setViewVisibility(View.GONE, inputEdit);
            AppUtils.setViewVisibility(View.GONE, sendText);
            AppUtils.setViewVisibility(View.GONE, friendLayout);
            AppUtils.setViewVisibility(View.VISIBLE, backBgView);

            if (playerType == 1911) {
                AppUtils.setViewVisibility(View.VISIBLE, moreView);
            }

            // Clears the landscape background so the top bar is transparent in portrait.
            topBar.setBackgroundDrawable(null);
            AppUtils.setViewVisibility(View.VISIBLE, fullScreenLayout);
            // The right panel holds landscape-only controls, so an open one is closed when turning
            // to portrait.
            if (rightSlideShowing) {
                hideRightSlide();
            }
            backText.setText("");
            // Orientation is already portrait at this point, so this removes lockView from the
            // layout.
            updateLockState();
        }
    }

    private void requestProgressData() {
        // Asks for 20 recommended channels for selectedIndex; the result goes to dataCallback.
        ChannelManager.getInstance().loadRecommended(dataCallback, selectedIndex, 20);
    }

    /**
     * Restores the play button and, if the keyboard is up, drops the input margin and hides the
     * keyboard. It then flips softkeyOpen, which is true inside this branch and so becomes false,
     * without waiting for onVisibilityChanged.
     */
    public void onPause() {
        Logger.debug(TAG, "onPause:" + softkeyOpen);
        playBtn.onShow();
        if (softkeyOpen) {
            bottomLayoutParams.bottomMargin = 0;
            inputEdit.requestLayout();
            KeyboardHelper.getInstance(context).hideKeyboard(inputEdit);
            softkeyOpen = !softkeyOpen;
        }
    }

    public void onResume() {
        Logger.debug(TAG, "onResume");
        playBtn.onHide();
    }

    /**
     * softkeyOpen is updated in every orientation, but layout changes happen only in landscape. An
     * opening keyboard stores its height in preferences; a closing one resets the bottom margin
     * and, when playerType is 1911, fades the friend strip back in after onSoftkeyHeight hid it.
     */
    public void onVisibilityChanged(boolean isOpen, int height) {
        softkeyOpen = isOpen;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isOpen) {
                Logger.debug(TAG, "onVisibilityChanged-isOpen:" + height);
                App.getInstance().getPrefUtil2().setLandscapeSoftHeight(height);
            } else {
                Logger.debug(TAG, "onVisibilityChanged-no-Open:" + height);
                bottomLayoutParams.bottomMargin = 0;
                inputEdit.requestLayout();
                if (playerType == 1911) {
                    AlphaAnimator.getInstance().animateAlpha(friendLayout, null, 0, 1);
                    AppUtils.setViewVisibility(View.VISIBLE, friendLayout);
                }
            }
        }
    }

    /**
     * Each show animation starts the view one bar size off screen and moves it home, and each hide
     * does the reverse. For example, with a top bar of 60 px, showTopAnim moves it from y = -60 to
     * 0 over the duration. Only the hide animations carry listeners.
     */
    private void initAnimations(int duration) {
        int bottomH = context.getResources().getDimensionPixelOffset(R.dimen.video_bar_bottom);
        int topH = context.getResources().getDimensionPixelOffset(R.dimen.video_bar_top);
        showTopAnim = new TranslateAnimation(0, 0, -topH, 0);
        showTopAnim.setInterpolator(new LinearInterpolator());
        showTopAnim.setDuration(duration);
        hideTopAnim = new TranslateAnimation(0, 0, 0, -topH);
        hideTopAnim.setInterpolator(new LinearInterpolator());
        hideTopAnim.setDuration(duration);
        hideTopAnim.setAnimationListener(new TopBarHideListener(this));
        showBottomAnim = new TranslateAnimation(0, 0, bottomH, 0);
        showBottomAnim.setInterpolator(new LinearInterpolator());
        showBottomAnim.setDuration(duration);
        hideBottomAnim = new TranslateAnimation(0, 0, 0, bottomH);
        hideBottomAnim.setInterpolator(new LinearInterpolator());
        hideBottomAnim.setDuration(duration);
        hideBottomAnim.setAnimationListener(new BottomBarHideListener(this));
        int rightW = getResources().getDimensionPixelOffset(R.dimen.video_right_bar);
        showRightSlideAnim = new TranslateAnimation(rightW, 0, 0, 0);
        showRightSlideAnim.setInterpolator(new LinearInterpolator());
        showRightSlideAnim.setDuration(duration);
        hideRightSlideAnim = new TranslateAnimation(0, rightW, 0, 0);
        hideRightSlideAnim.setInterpolator(new LinearInterpolator());
        hideRightSlideAnim.setDuration(duration);
        hideRightSlideAnim.setAnimationListener(new RightSlideHideListener(this));
    }

    /**
     * Removing before posting keeps at most one pending autoHideRunnable, so each call restarts
     * the 7 second count. Calls at 0 s and 5 s make it run at 12 s.
     */
    private void resetAutoHide() {
        handler.removeCallbacks(autoHideRunnable);
        handler.postDelayed(autoHideRunnable, 7000);
    }

    private Runnable startHideRunnable = new BarSetupRunnable(this);

    private Runnable autoHideRunnable = new AutoHideRunnable(this);

    /**
     * Portrait removes the lock button from the layout, while landscape only calls lockView.hide.
     */
    private void updateLockState() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            AppUtils.setViewVisibility(View.GONE, lockView);
        } else {
            lockView.hide();
        }
    }

    /**
     * Handles a tap on the overlay. When locked, the tap only toggles the lock icon; otherwise it
     * closes an open panel or toggles the bars. A gesture ending at 1000 ms makes a tap at 1150 ms
     * ignored and one at 1200 ms handled.
     */
    final void handleTouchTick() {
        // ignore taps right after a volume or brightness gesture
        if (System.currentTimeMillis() - lastTouchTime >= 200) {
            if (lockView.isLocked()) {
                lockView.toggleVisibility();
            } else if (rightSlideShowing) {
                hideRightSlide();
            } else if (!showBarsIfHidden()) {
                hideBars();
            }
        }
    }

    /**
     * Lifts the bottom bar above the keyboard. A keyboard height of 800 px with a 60 px status bar
     * gives a bottom margin of 740 px. The friend strip is hidden until onVisibilityChanged sees
     * the keyboard close.
     */
    final void onSoftkeyHeight(int height) {
        resetAutoHide();
        if (rightSlideShowing) {
            hideRightSlide();
        }
        Logger.debug(TAG, "clickSoft:" + height);
        bottomLayoutParams.bottomMargin = (height - softkeyHeight);
        bottomBar.requestLayout();
        AppUtils.setViewVisibility(View.GONE, friendLayout);
    }

    /**
     * The panel is made visible before the slide starts so the animation is drawn.
     */
    final void showRightSlide() {
        rightSlideShowing = true;
        ll_right_sliding.setVisibility(View.VISIBLE);
        ll_right_sliding.startAnimation(showRightSlideAnim);
    }

    /**
     * Visibility is not changed here; what happens when the slide ends is left to the listener
     * attached in initAnimations. The auto-hide count restarts.
     */
    public void hideRightSlide() {
        rightSlideShowing = false;
        ll_right_sliding.startAnimation(hideRightSlideAnim);
        resetAutoHide();
    }

    /**
     * Reveals hidden bars and returns true. It returns false when the bars were already visible,
     * which lets handleTouchTick hide them instead.
     */
    public boolean showBarsIfHidden() {
        if (areBarsHidden()) {
            showBars();
            return true;
        }
        return false;
    }

    /**
     * This is the path that makes the bars visible, and it sets barsHidden to false (hideBars sets
     * it while playing the hide animations).
     */
    private void showBars() {
        barsHidden = false;
        topBar.setVisibility(View.VISIBLE);
        topBar.startAnimation(showTopAnim);
        // Applies any top margin stored by setOrientationMode.
        topBar.setLayoutParams(topLayoutParams);
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.startAnimation(showBottomAnim);
        // In landscape the lock button and the status bar come back together with the bars.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lockView.show();
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showSystemUI();
        }
        resetAutoHide();
    }

    /**
     * This hides the bars. If the keyboard is open, it only dismisses the keyboard, and barsHidden
     * and the bars stay as they are.
     */
    public void hideBars() {
        if (softkeyOpen) {
            KeyboardHelper.getInstance(context).hideKeyboard(inputEdit);
        } else {
            barsHidden = true;
            topBar.startAnimation(hideTopAnim);
            bottomBar.startAnimation(hideBottomAnim);
            // A locked lock button is left as it is while the bars hide.
            if (!lockView.isLocked()) {
                updateLockState();
            }
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                hideSystemUI();
            }
        }
    }

    /**
     * Needs context to be an Activity. FULLSCREEN hides the status bar, the two LAYOUT flags keep
     * content laid out behind it, and IMMERSIVE keeps it hidden until the user swipes in from the
     * edge.
     */
    public void hideSystemUI() {
        Logger.debug(TAG, "hideSystemUI");
        ((Activity) context).getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Keeps the layout flags but drops FULLSCREEN and IMMERSIVE, so the status bar returns without
     * the content moving.
     */
    final void showSystemUI() {
        Logger.debug(TAG, "showSystemUI");
        ((Activity) context)
                .getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Both menu types show the list and hide settings and differ only in title and icon; any other
     * value skips both branches. The type is still passed to the adapter, and BarUpdateRunnable is
     * posted 70 ms later.
     */
    private void switchMenu(int menuType) {
        if (menuType == TYPE_PROGRAM) {
            AppUtils.setViewVisibility(View.VISIBLE, refreshLayout);
            AppUtils.setViewVisibility(View.GONE, settingLayout);
            functionTitleText.setText(getResources().getText(R.string.program_menu));
            functionTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.program_menu, 0, 0, 0);
        } else if (menuType == TYPE_SWITCH) {
            AppUtils.setViewVisibility(View.VISIBLE, refreshLayout);
            AppUtils.setViewVisibility(View.GONE, settingLayout);
            functionTitleText.setText(getResources().getText(R.string.change_channel));
            functionTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_change_channel, 0, 0, 0);
        }
        progressListView.setMode(menuType);
        handler.postDelayed(new BarUpdateRunnable(this), 70);
    }

    /**
     * Locking hides visible bars, and unlocking shows hidden ones.
     */
    private void onLockToggled(boolean locked) {
        if (locked) {
            if (!areBarsHidden()) {
                hideBars();
            }
        } else {
            showBarsIfHidden();
        }
    }

    private static final int TYPE_PROGRAM = 1;
    private static final int TYPE_SWITCH = 2;

    /**
     * Channel index passed to loadRecommended.
     */
    int selectedIndex = 0;

    @Override
    public void onClick(View v) {
        // Each of the three menu texts acts as a toggle: with the panel open, pressing any of them
        // closes it instead of switching content.
        if (v == programListText) {
            if (rightSlideShowing) {
                hideRightSlide();
            } else {
                switchMenu(TYPE_PROGRAM);
            }
        } else if (v == stationText) {
            if (rightSlideShowing) {
                hideRightSlide();
            } else {
                switchMenu(TYPE_SWITCH);
            }
        } else if (v == settingText) {
            if (rightSlideShowing) {
                hideRightSlide();
            } else {
                AppUtils.setViewVisibility(View.GONE, refreshLayout);
                AppUtils.setViewVisibility(View.VISIBLE, settingLayout);
                showRightSlide();
                functionTitleText.setText(getResources().getText(R.string.settting_title));
                functionTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_setting, 0, 0, 0);
            }
        } else if (v == sendText) {
            ChatSender.getInstance(context).sendMessage(inputEdit, barContainer);
        } else if (v == refreshIcon) {
            barListener.onRetry();
        } else if (v == fullScreenLayout) {
            barListener.onFullScreenToggle();
        } else if (v == backText) {
            barListener.onBackPressed();
        } else if (v == lockView) {
            // The lock flips first, so onLockToggled sees the new state.
            lockView.toggleLock();
            onLockToggled(lockView.isLocked());
        }

    }

    /**
     * These settingLayout callbacks pass their values straight to barListener without processing.
     */
    @Override
    public void onDanmuInit(int alpha, int size) {
        barListener.setVolumeAndBrightness(alpha, size);
    }

    @Override
    public void onDanmuAlphaChanged(int alpha) {
        barListener.setBufferProgress(alpha);
    }

    @Override
    public void onDanmuSizeChanged(int size) {
        barListener.setDanmuAlpha(size);
    }

    @Override
    public void onTopDanmuSelected() {
        barListener.onDanmuPause();
    }

    @Override
    public void onCenterDanmuSelected() {
        barListener.onDanmuResume();
    }

    @Override
    public void onBottomDanmuSelected() {
        barListener.onDanmuStop();
    }

    @Override
    public void onDanmuRefresh() {
        barListener.onDanmuRefresh();
    }

    /**
     * Implemented by VideoView; each bar and setting event goes to the method that carries it out.
     */
    public interface BarListener {
        QihooVideoView getVideoView();

        boolean isLoadingShown();

        void onProgramChanged(ChannelItem channelItem);

        void setVolumeAndBrightness(int volume, int brightness);

        void onDanmuRefresh();

        void setBufferProgress(int alpha);

        void setDanmuAlpha(int size);

        void onDanmuPause();

        void onDanmuResume();

        void onDanmuStop();

        void onBackPressed();

        void onFullScreenToggle();

        void onRetry();

        void setDanmuVisible(boolean use);

        void onOrientationSwitch();

        void onCyvaBexShow();

        void onCyvaBexHide();

        FriendListBinder getCyvaBex();
    }

    /**
     * Pull-to-refresh repeats the same channel request that setData makes.
     */
    @Override
    public void onRefresh() {
        requestProgressData();
    }

    @Override
    public void onSwitchChanged(boolean isShow) {
    }

    /**
     * Stamps the time so the tap that ends the gesture is ignored. The fill width scales the full
     * bar's width, e.g. 200 px × 0.35 gives 70 px.
     */
    @Override
    public void onBrightnessChanged(float percent) {
        lastTouchTime = System.currentTimeMillis();
        AppUtils.setViewVisibility(View.VISIBLE, volumeBrightnessLayout);
        volumeBrightnessLayout.setBackgroundResource(R.drawable.vp_video_bringht_bg);
        ViewGroup.LayoutParams lp = operationPercent.getLayoutParams();
        lp.width = (int) (operationFull.getLayoutParams().width * percent);
        operationPercent.setLayoutParams(lp);
    }

    /**
     * Multiplying before dividing keeps the integer result from collapsing to 0. For example, 200
     * × 7 / 15 = 1400 / 15 = 93 after truncation. A max of 0 throws ArithmeticException.
     */
    @Override
    public void onVolumeChanged(int percent, int max) {
        lastTouchTime = System.currentTimeMillis();
        AppUtils.setViewVisibility(View.VISIBLE, volumeBrightnessLayout);
        volumeBrightnessLayout.setBackgroundResource(R.drawable.vp_video_volumn_bg);
        ViewGroup.LayoutParams lp = operationPercent.getLayoutParams();
        lp.width = operationFull.getLayoutParams().width * percent / max;
        operationPercent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The detector sees every event first; an event it consumes returns at once and skips the
        // ACTION_UP cleanup below.
        int action = event.getAction();
        if (gestureDetector != null) {
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
        }
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_UP:
            // Resetting the direction lets the next drag choose volume or brightness again, and
            // the overlay is hidden when the finger lifts.
            scrollState = 0;
            settingLayout.resetVolume();
            AppUtils.setViewVisibility(View.GONE, volumeBrightnessLayout);
            break;

        default:
            break;
        }
        // The default view handling is what fires the click listener installed in initData.
        return super.onTouchEvent(event);
    }

    /**
     * Turns vertical drags into volume or brightness changes; nothing changes while the screen is
     * locked.
     */
    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float oldx, oldy;
            int x, y;
            float percent;
            if (lockView.isLocked()) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            if (e1 == null) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            oldx = e1.getX();
            oldy = e1.getY();
            y = (int) e2.getRawY();
            x = (int) e2.getRawX();

            Display disp = ((Activity) context).getWindowManager().getDefaultDisplay();
            int windowWidth = disp.getWidth();
            int windowHeight = disp.getHeight();

            // a vertical scroll on the right half adjusts volume, on the left half brightness
            if (scrollState == 0) {
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (oldx > windowWidth / 2.0) {
                        scrollState = 1;
                    } else {
                        scrollState = 2;
                    }
                }
            }

            if (scrollState == 1) {
                // The full drag from the gesture start, as a fraction of display height, with
                // upward movement positive. A start y of 900, a current y of 600 and a height of
                // 1920 give 300 / 1920 ≈ 0.156.
                percent = (float) (oldy - y) / windowHeight;
                Logger.debug(TAG, "PLAYER_TOUCH_VOLUME:" + percent);
                settingLayout.adjustVolume(percent);
            } else if (scrollState == 2) {
                percent = (float) (oldy - y) / windowHeight;
                settingLayout.adjustBrightness(percent, (Activity) context);
                Logger.debug(TAG, "PLAYER_TOUCH_BRIGHTNESS" + percent);
            }
            // SimpleOnGestureListener returns false here, so the move event still passes on to the
            // rest of onTouchEvent.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
