/*
 * Runs the search screen: a text field, a search button, and a result list grouped by result type.
 * SearchClickListener reads the key, shows the loading state and calls
 * ProgramManager.searchPrograms, and SearchResultCallback fills the adapter and picks the data,
 * no-data or error state through showState. SearchTextWatcher and ClearClickListener manage the
 * clear button and reset to the empty-search state, and ResultClickListener opens rooms from the
 * results. The helper classes share the package-private fields searchKey, clearButton, adapter,
 * searchEnabled and searchType.
 */
package com.torvivo.xiaobutv.modules.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.base.BaseViewHolder;
import com.torvivo.xiaobutv.base.HeaderFooterAdapter;
import com.torvivo.xiaobutv.core.bean.Category2;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.callback2.ChannelManager;
import com.torvivo.xiaobutv.modules.program.ProgramTimeUtils;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.DeviceInfo;
import com.torvivo.xiaobutv.widget.image.ImageLoader;
import com.torvivo.xiaobutv.widget.recycler.ItemClickSupport;
import com.torvivo.xiaobutv.widget.recycler.ListDividerDecoration;

import java.util.ArrayList;

public class SearchActivity extends ActivityBase {

    protected TextView errorText;
    private View searchBar;
    private View loadingLayout;
    private View noDataLayout;
    private View defaultNoData;
    private View errorLayout;
    private ImageView loadingProgress;
    /**
     * Read by SearchClickListener for the keyword and by showState to tell an empty field from a
     * search that returned nothing.
     */
    TextView searchKey;
    View clearButton;
    private View searchButton;
    private RecyclerView recyclerView;
    SearchAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView programsTab;
    private TextView channelsTab;

    private ArrayList<ProgramInfo> items = new ArrayList<ProgramInfo>();
    private int currentState = -1;
    /**
     * True while no program lookup from a result tap is in flight; ResultClickListener clears it
     * and RoomOpenCallback sets it again.
     */
    boolean searchEnabled = true;
    /**
     * Taken from the "search_type" extra and passed to searchPrograms; it also selects which
     * search event, if any, is reported.
     */
    int searchType = 0;

    /**
     * Created at construction, so the watcher exists before initViews attaches it to the search
     * field.
     */
    private TextWatcher textWatcher = new SearchTextWatcher(this);

    /**
     * Callers give the result type to search for; onCreate reads it back under the same extra key,
     * defaulting to 0.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("search_type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_search);
        Intent intent = getIntent();
        searchType = intent.getIntExtra("search_type", 0);
        initViews();
        DeviceInfo.scheduleKeyboardToggle(this);
    }

    private void initViews() {
        loadingLayout = findViewById(R.id.widget_base_loading_layout);
        loadingProgress = (ImageView) findViewById(R.id.widget_base_loading_progressbar);
        noDataLayout = findViewById(R.id.widget_base_nodata_layout);
        errorLayout = findViewById(R.id.widget_base_error_layout);
        errorText = (TextView) findViewById(R.id.widget_base_error_text);
        View retry = findViewById(R.id.widget_base_error_retry);
        // The retry control re-runs the search with the text currently in the field.
        retry.setOnClickListener(new RetryClickListener(this));

        defaultNoData = findViewById(R.id.default_no_data);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(this));

        adapter = new SearchAdapter();
        recyclerView.setAdapter(adapter);

        programsTab = (TextView) findViewById(R.id.search_programs);
        channelsTab = (TextView) findViewById(R.id.search_channels);

        if (searchType == Category2.TYPE_PROGRAM) {
            AppUtils.setViewVisibility(View.GONE, programsTab);
            AppUtils.setViewVisibility(View.GONE, channelsTab);
        } else if (searchType == Category2.TYPE_CHANNEL) {
            AppUtils.setViewVisibility(View.GONE, programsTab);
            AppUtils.setViewVisibility(View.GONE, channelsTab);
        } else {
            AppUtils.setViewVisibility(View.GONE, programsTab);
            AppUtils.setViewVisibility(View.GONE, channelsTab);
        }

        // Result taps go through ItemClickSupport, which reports an adapter position rather than a
        // holder.
        ItemClickSupport itemClick = ItemClickSupport.of(recyclerView);
        itemClick.setOnItemClickListener(new ResultClickListener(this));

        searchBar = findViewById(R.id.widget_search_bar);
        if (searchBar != null) {
            searchBar.setVisibility(View.VISIBLE);
        }
        searchButton = findViewById(R.id.search_begin_search);
        // The search button, clear button and search bar are optional in the layout and are only
        // wired up when present.
        if (searchButton != null) {
            searchButton.setOnClickListener(new SearchClickListener(this));
        }

        searchKey = (TextView) findViewById(R.id.search_key);
        // The search field is not null-checked, so the layout must contain it.
        searchKey.addTextChangedListener(textWatcher);

        clearButton = findViewById(R.id.search_clear_key);
        if (clearButton != null) {
            clearButton.setOnClickListener(new ClearClickListener(this));
        }
        // Runs after searchKey is assigned, so the empty field shows the default no-data view;
        // before that assignment, case 3 would leave both no-data views as they were.
        showState(3);
    }

    // 0: data, 1: loading, 2: error, 3: no data
    protected void showState(int state) {
        switch (state) {
            default:
                break;
            case 0:
                AppUtils.setViewVisibility(View.GONE, loadingLayout);
                AppUtils.setViewVisibility(View.GONE, noDataLayout);
                AppUtils.setViewVisibility(View.GONE, defaultNoData);
                AppUtils.setViewVisibility(View.GONE, errorLayout);
                AppUtils.setViewVisibility(View.VISIBLE, recyclerView);
                break;
            case 1:
                // Loading hides the results and the error layout but does not change
                // defaultNoData.
                AppUtils.setViewVisibility(View.VISIBLE, loadingLayout);
                AppUtils.setViewVisibility(View.GONE, noDataLayout);
                AppUtils.setViewVisibility(View.GONE, errorLayout);
                AppUtils.setViewVisibility(View.GONE, recyclerView);
                AnimationDrawable drawable = (AnimationDrawable) loadingProgress.getDrawable();
                if (drawable != null) {
                    // AnimationDrawable.start does nothing while the animation is already running,
                    // so it is stopped first to restart it from its first frame.
                    drawable.stop();
                    drawable.start();
                }
                break;
            case 2:
                AppUtils.setViewVisibility(View.GONE, loadingLayout);
                AppUtils.setViewVisibility(View.GONE, noDataLayout);
                AppUtils.setViewVisibility(View.VISIBLE, errorLayout);
                AppUtils.setViewVisibility(View.GONE, recyclerView);
                break;
            case 3:
                AppUtils.setViewVisibility(View.GONE, loadingLayout);
                AppUtils.setViewVisibility(View.GONE, errorLayout);
                AppUtils.setViewVisibility(View.GONE, recyclerView);
                // An empty field means nothing has been searched yet, which shows the default
                // view; a non-empty field with no results shows noDataLayout.
                if (searchKey != null) {
                    if (TextUtils.isEmpty(searchKey.getText().toString())) {
                        AppUtils.setViewVisibility(View.VISIBLE, defaultNoData);
                        AppUtils.setViewVisibility(View.GONE, noDataLayout);

                    } else {
                        AppUtils.setViewVisibility(View.GONE, defaultNoData);
                        AppUtils.setViewVisibility(View.VISIBLE, noDataLayout);
                    }
                }
                break;
        }
        currentState = state;
    }

    /**
     * Holds a flat result list that is expected to be ordered by type. Each row whose type differs
     * from the row before it shows a section header naming that type.
     */
    public class SearchAdapter extends HeaderFooterAdapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((BaseViewHolder) holder, position);
        }

        /**
         * Every result uses the same layout and holder type, so bindItemHolder's cast to
         * ResultViewHolder holds.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.widget_search_item,
                    parent, false);
            ResultViewHolder vh = new ResultViewHolder(view, parent.getContext());
            return vh;
        }

        public void bindItemHolder(BaseViewHolder holder, int position) {
            Category2 item = (Category2) getItem(position);
            ((ResultViewHolder) holder).bind(item, position);
        }

        /**
         * A row starts a section when its type differs from the previous row's type. For example,
         * with types [program, program, channel], positions 0 and 2 start sections.
         */
        public boolean isSectionStart(int position) {
            if (position == 0) {
                return true;
            }
            // Positions outside the adapter's range return false, so getItem is only called on
            // valid indexes.
            if (position > 0 && position < getItemCount()) {
                Category2 current = (Category2) getItem(position);
                Category2 prev = (Category2) getItem(position - 1);
                // Items of one type that are not adjacent would each start a new section, so the
                // grouping depends on the order of the results.
                return current.type != prev.type;
            }

            return false;
        }

        public class ResultViewHolder extends BaseViewHolder {
            public TextView title;
            public TextView type;
            public ImageView cover;
            public TextView divider;
            private TextView time;
            private Category2 item;
            private Context context;

            public ResultViewHolder(View itemView, Context context) {
                super(itemView);
                this.context = context;
                this.title = (TextView) itemView.findViewById(R.id.search_title);
                this.type = (TextView) itemView.findViewById(R.id.search_type);
                this.cover = (ImageView) itemView.findViewById(R.id.search_cover);
                this.divider = (TextView) itemView.findViewById(R.id.search_line);
                this.time = (TextView) itemView.findViewById(R.id.search_time);
                this.title.setSelected(true);
                this.type.setSelected(true);
            }

            public void bind(Category2 item, int position) {
                this.item = item;
                this.title.setText(item.title);
                this.type.setText(getSubtitle(item));
                // The header text shows only on the first row of each section and is hidden on the
                // others, which also clears it from recycled holders.
                if (isSectionStart(position)) {
                    AppUtils.setViewVisibility(View.VISIBLE, divider);
                    divider.setText(getTypeName(item.type));
                } else {
                    AppUtils.setViewVisibility(View.GONE, divider);
                }
                // Only program results show a start time; the time view is hidden for every other
                // type.
                if (item.type == Category2.TYPE_PROGRAM) {
                    String timeText = ProgramTimeUtils.format(context, item.beginTime);
                    time.setText(timeText);
                    AppUtils.setViewVisibility(View.VISIBLE, time);
                } else {
                    AppUtils.setViewVisibility(View.GONE, time);
                }
                // The cover is loaded on every bind, with the placeholder shown until the image
                // loads.
                ImageLoader.withPlaceholder(R.drawable.default_cover_mini)
                        .loadRounded(context, item.coverUrl, cover);
            }

            /**
             * Returns a fixed label for program, channel and friend types, and an empty string for
             * any other type.
             */
            public String getTypeName(int type) {
                return type == Category2.TYPE_PROGRAM ? "节目" : type == Category2.TYPE_CHANNEL ? "频道" : type == Category2.TYPE_FRIEND ? "好友" : "";
            }

            /**
             * For programs the subtitle is the title of their channel, looked up by channelId; for
             * channels it is the channel's description, looked up by id; friends get a fixed
             * label; other types get an empty string.
             */
            public String getSubtitle(Category2 item) {
                return item.type == Category2.TYPE_PROGRAM ? ChannelManager.getInstance().getChannelTitle(item.channelId) :
                        item.type == Category2.TYPE_CHANNEL ? ChannelManager.getInstance().getChannelDescription(item.id) :
                                item.type == Category2.TYPE_FRIEND ? "好友" : "";
            }

        }

    }

}
