/*
 * Builds the account page: a ListView with a header showing avatar, nickname and uid, followed by
 * a fixed menu of entries and section titles. The view and menu are created once and cached. The
 * first creation also registers this fragment as a Dispatcher with AppDataManager, and onDestroy
 * unregisters it. dispatch refreshes the header for certain message codes. Menu taps start the
 * activity that matches each entry's title resource. The feedback entry shows a badge driven by a
 * stored preference, which a tap clears before notifying an optional listener.
 */
package com.torvivo.xiaobutv.modules.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.FragmentBase;
import com.torvivo.xiaobutv.core.bean.UserAccount;
import com.torvivo.xiaobutv.core.callback2.AppDataManager;
import com.torvivo.xiaobutv.core.callback2.Lock;
import com.torvivo.xiaobutv.core.thread.Dispatcher;
import com.torvivo.xiaobutv.modules.account.LoginProxyActivity;
import com.torvivo.xiaobutv.modules.account.UserInfoActivity;
import com.torvivo.xiaobutv.modules.setting.HistoryActivity;
import com.torvivo.xiaobutv.modules.setting.RssActivity;
import com.torvivo.xiaobutv.modules.setting.SettingActivity;
import com.torvivo.xiaobutv.modules.setting.UmengFeedBackActivity;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends FragmentBase implements View.OnClickListener, AdapterView.OnItemClickListener, Dispatcher {

    private ImageView avatarView;
    private TextView nicknameView;
    private View uidLayout;
    private TextView uidView;

    private View rootView;
    private ListView listView;
    private MineAdapter menuAdapter;

    /**
     * Pixel heights read from dimension resources and truncated to int. getView gives itemHeight
     * to icon rows and titleHeight to section-title rows.
     */
    private int itemHeight;
    private int titleHeight;

    /**
     * Filled once by buildMenu and then copied into the adapter, so later changes to this list
     * never reach the adapter.
     */
    private List<MenuItem2> menuItems = new ArrayList<>();

    /**
     * Optional. onItemClick calls it after a feedback tap only when it is not null.
     */
    private OnMineListener listener;

    public void setListener(OnMineListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call made by the first onCreateView, so AppDataManager stops
        // delivering messages to a destroyed fragment.
        AppDataManager.getInstance().unregister(this);
    }

    /**
     * One menu row. iconRes 0 marks a disabled section title. titleRes is a string resource that
     * also identifies the entry in onItemClick.
     */
    private class MenuItem2 {
        int iconRes;
        int titleRes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, and adding one that still has a parent throws. So the
        // cached view is detached before it is returned again.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            // Registration and buildMenu run only on the first call, so the menu gets its six
            // entries once and the fragment is registered once per instance.
            AppDataManager.getInstance().register(this);
            buildMenu();

            rootView = inflater.inflate(R.layout.fragment_mine, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    private void initViews(View view) {
        itemHeight = (int) getResources().getDimension(R.dimen.mine_item_height);
        titleHeight = (int) getResources().getDimension(R.dimen.mine_item_title_height);

        // The header is inflated without a parent and added as the list's only header. It takes
        // position 0 and shifts each menu entry down by one position.
        View headview = getActivity().getLayoutInflater().inflate(R.layout.mine_list_header, null);
        avatarView = (ImageView) headview.findViewById(R.id.selfinfo_avatar);
        avatarView.setOnClickListener(this);
        headview.findViewById(R.id.selfinfo).setOnClickListener(this);
        nicknameView = (TextView) headview.findViewById(R.id.selfinfo_nickname);
        uidLayout = headview.findViewById(R.id.selfinfo_uid_layout);
        uidView = (TextView) headview.findViewById(R.id.selfinfo_uid);

        listView = (ListView) view.findViewById(R.id.more_list);
        // addHeaderView runs before setAdapter, so the header is part of the list the adapter is
        // attached to.
        listView.addHeaderView(headview);
        listView.setFooterDividersEnabled(true);
        menuAdapter = new MineAdapter();
        menuAdapter.setItems(menuItems);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(this);

        // Fills the header from the current account as soon as its views exist; dispatch keeps it
        // current after that.
        refreshUserInfo();
    }

    private void buildMenu() {
        MenuItem2 item = new MenuItem2();
        item.iconRes = R.drawable.mine_view_histroy;
        item.titleRes = R.string.mine_histroy;
        menuItems.add(item);

        item = new MenuItem2();
        item.iconRes = R.drawable.mine_subscription;
        item.titleRes = R.string.mine_favorite;
        menuItems.add(item);

        // Entries without an icon are section titles
        item = new MenuItem2();
        item.iconRes = 0;
        item.titleRes = R.string.mine_fuction_title;
        menuItems.add(item);

        item = new MenuItem2();
        item.iconRes = R.drawable.mine_setting;
        item.titleRes = R.string.mine_setting;
        menuItems.add(item);

        // Both section rows use the same title string. onItemClick has no case for it, and
        // isEnabled marks these rows as disabled anyway.
        item = new MenuItem2();
        item.iconRes = 0;
        item.titleRes = R.string.mine_fuction_title;
        menuItems.add(item);

        item = new MenuItem2();
        item.iconRes = R.drawable.mine_feedback;
        item.titleRes = R.string.mine_feedback;
        menuItems.add(item);
    }

    @Override
    public void onClick(View view) {
        // Only the selfinfo id is handled. The avatar view shares this listener, but its id falls
        // through to the default case.
        switch (view.getId()) {
            case R.id.selfinfo:
                // The login state is read at tap time, so logging in or out changes the target
                // without rebuilding the header.
                if (!AppDataManager.getInstance().isLoggedIn()) {
                    LoginProxyActivity.start(getActivity());
                } else {
                    UserInfoActivity.start(getActivity());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header added in initViews. The next two checks reject any other header
        // position and any position at or past the list's total count.
        if (position == 0) {
            return;
        } else if (position < listView.getHeaderViewsCount()) {
            return;
        } else if (position >= listView.getCount()) {
            return;
        }

        // Subtracting the header count turns a list position into a menu index. With one header,
        // position 1 is index 0 (history) and position 6 is index 5 (feedback).
        MenuItem2 item = menuAdapter.getMenuItem(position - listView.getHeaderViewsCount());
        // Entries are matched by title resource rather than index, so reordering buildMenu does
        // not change what each tap opens.
        switch (item.titleRes) {
            case R.string.mine_histroy:
                HistoryActivity.start(getActivity());
                break;
            case R.string.mine_favorite:
                RssActivity.start(getActivity());
                break;
            case R.string.mine_setting:
                SettingActivity.start(getActivity());
                break;
            case R.string.mine_feedback:
                // The flag is cleared before notifyDataSetChanged so that the redrawn feedback row
                // reads false and hides its badge.
                App.getInstance().getPrefUtil2().setFirstHasNewReply(false);
                menuAdapter.notifyDataSetChanged();
                UmengFeedBackActivity.start(getActivity());

                if (listener != null) {
                    listener.onFeedbackClicked();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public Object dispatch(int msg, Object... args) {
        // While the fragment is detached, every message returns true without touching any views.
        if (!isAdded()) {
            return true;
        }

        // Two message codes re-read the account into the header and one code shows the logged-out
        // header. A handled message returns null, and any other code returns Lock.lock.
        switch (msg) {
            case 65536001:
            case 65536005:
                refreshUserInfo();
                break;
            case 65536004:
                showLoggedOut();
                break;
            default:
                return Lock.lock;
        }

        return null;
    }

    /**
     * Shows the logged-out header when logged out. The null checks allow calls before initViews.
     */
    public void refreshUserInfo() {
        UserAccount account = AppDataManager.getInstance().getUserInfo();
        if (account.isLoggedIn()) {
            if (nicknameView != null) {
                // A null or empty nickname is replaced by a fixed placeholder text instead of
                // keeping whatever the view showed before.
                if (!TextUtils.isEmpty(account.nickname)) {
                    nicknameView.setText(account.nickname);
                } else {
                    nicknameView.setText("我的");
                }
            }

            if (avatarView != null) {
                // Any pending avatar request is cancelled first, so an older load cannot replace
                // the new one after it finishes.
                Picasso.with(getActivity()).cancelRequest(avatarView);
                ImageLoader.withPlaceholder(R.drawable.avatar)
                        .load2(getActivity(), account.imageUrl, avatarView);
            }

            // An empty uid leaves the uid view's previous text in place, but the uid layout is
            // still made visible below.
            if (uidView != null && !TextUtils.isEmpty(account.uid)) {
                uidView.setText(account.uid);
            }
            if (uidLayout != null) {
                uidLayout.setVisibility(View.VISIBLE);
            }
        } else {
            showLoggedOut();
        }
    }

    /**
     * Also called straight from dispatch. It sets the login prompt, the default avatar, and hides
     * the uid row.
     */
    public void showLoggedOut() {
        if (nicknameView != null) {
            nicknameView.setText(R.string.need_login_tip);
        }
        if (avatarView != null) {
            avatarView.setImageResource(R.drawable.avatar);
        }
        if (uidLayout != null) {
            uidLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The menu adapter keeps its own copy of the list it is given. areAllItemsEnabled returns
     * false so that the ListView checks isEnabled for each row, which disables section titles.
     */
    private class MineAdapter extends BaseAdapter {
        private List<MenuItem2> menuItems = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getMenuItem(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only rows with an icon accept clicks; a section title with iconRes 0 does not.
            return getMenuItem(position).iconRes != 0;
        }

        public void setItems(List<MenuItem2> list) {
            // The list is copied, so the caller's list and this adapter never share changes;
            // notifyDataSetChanged then redraws the rows.
            this.menuItems = new ArrayList<>(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            MineItemHolder holder = null;
            // A new row inflates the item layout and stores its views in a holder kept in the tag;
            // a recycled row gets that holder back from the tag.
            if (view == null) {
                holder = new MineItemHolder();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_mine_list_item, null);
                holder.rootLayout = (RelativeLayout) view.findViewById(R.id.more_root);
                holder.iconView = (ImageView) view.findViewById(R.id.more_img);
                holder.titleView = (TextView) view.findViewById(R.id.more_title);
                holder.extInfoView = (TextView) view.findViewById(R.id.more_ext_info);
                holder.splitLine = view.findViewById(R.id.view_line_splite);
                holder.bottomLine = view.findViewById(R.id.view_line_bottom);
                view.setTag(holder);
            } else {
                holder = (MineItemHolder) view.getTag();
            }

            MenuItem2 item = getMenuItem(position);
            holder.titleView.setText(item.titleRes);
            // Visibility, text size, height and background are set in both branches because recycled
            // views move between row types.
            if (item.iconRes > 0) {
                holder.iconView.setImageResource(item.iconRes);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.titleView.setTextSize(15);
                holder.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
                holder.rootLayout.setBackgroundResource(R.color.white);
            } else {
                holder.iconView.setVisibility(View.GONE);
                holder.titleView.setTextSize(13);
                holder.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight));
                holder.rootLayout.setBackgroundResource(R.color.bg_root_layout);
            }

            // The bottom line shows under the favorite row, the setting row and the last row. With
            // the six-entry menu, that means indices 1, 3 and 5.
            if (item.titleRes == R.string.mine_setting || item.titleRes == R.string.mine_favorite
                    || position == menuItems.size() - 1) {
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.GONE);
            }

            // Only the history row, index 0, shows the split line; every other row hides it again
            // after recycling.
            if (item.titleRes == R.string.mine_histroy) {
                holder.splitLine.setVisibility(View.VISIBLE);
            } else {
                holder.splitLine.setVisibility(View.GONE);
            }

            // Only the feedback row updates the badge. While the stored new-reply flag is true,
            // the badge shows the text 1 on the count background.
            if (item.titleRes == R.string.mine_feedback && holder.extInfoView != null) {
                boolean showRedPoint = App.getInstance().getPrefUtil2().isFirstHasNewReply();
                if (showRedPoint) {
                    AppUtils.setViewVisibility(View.VISIBLE, holder.extInfoView);
                    holder.extInfoView.setText("1");
                    holder.extInfoView.setBackgroundResource(R.drawable.bg_count);
                } else {
                    AppUtils.setViewVisibility(View.GONE, holder.extInfoView);
                }
            }

            return view;
        }

        /**
         * Takes a menu index, not a list position; onItemClick subtracts the header count before
         * calling this.
         */
        public MenuItem2 getMenuItem(int position) {
            return menuItems.get(position);
        }

        class MineItemHolder {
            RelativeLayout rootLayout;
            ImageView iconView;
            TextView titleView;
            TextView extInfoView;
            View splitLine;
            View bottomLine;
        }
    }

    /**
     * Implemented by the host to react to feedback taps and passed in through setListener.
     */
    public interface OnMineListener {
        void onFeedbackClicked();
    }
}
