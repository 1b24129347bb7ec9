/*
 * Program picker list that shows either the hot program list or search results in a RecyclerView
 * inside a pull-to-refresh layout. loadPrograms picks between the two by whether the keyword is
 * empty. It passes a callback that fills programs, feeds the adapter and sets the view state. The
 * search field and its buttons belong to the hosting activity. The listener classes read and write
 * keyword and the other package-visible fields directly. Tapping a row returns that program to the
 * caller.
 */
package com.torvivo.xiaobutv.modules.room.share;

import android.content.Context;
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
import com.torvivo.xiaobutv.base.BaseViewHolder;
import com.torvivo.xiaobutv.base.HeaderFooterAdapter;
import com.torvivo.xiaobutv.core.bean.Category2;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.callback2.ProgramManager;
import com.torvivo.xiaobutv.modules.program.ProgramFragmentBase;
import com.torvivo.xiaobutv.modules.program.ProgramTimeUtils;
import com.torvivo.xiaobutv.widget.RecyclerViewRefreshLayout;
import com.torvivo.xiaobutv.widget.image.ImageLoader;
import com.torvivo.xiaobutv.widget.recycler.ItemClickSupport;
import com.torvivo.xiaobutv.widget.recycler.ListDividerDecoration;

import java.util.ArrayList;

public class SelectProgramFragment extends ProgramFragmentBase {

    /**
     * Kept across view recreation, so the inflated tree, its listeners and the loaded list survive
     * when the fragment's view is torn down and rebuilt.
     */
    private View rootView;

    private RecyclerView recyclerView;
    ProgramAdapter adapter;
    RecyclerViewRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Passed as the page argument of the hot list request.
     */
    private int pageIndex;
    private long lastLoadTime = 0;

    View searchButton;
    View searchClearButton;
    TextView searchInput;
    /**
     * Current search keyword; empty means the hot list. The search, clear and refresh listeners
     * share it, and reload reuses it.
     */
    String keyword = "";

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View ret = null;
        // A reused root is detached from its old parent first, because a view can have only one
        // parent and adding it elsewhere would throw.
        if ( rootView != null ) {
            if ( rootView.getParent() != null ) {
                ((ViewGroup)rootView.getParent()).removeView( rootView );
            }
            ret = rootView;
        } else {
            ret = rootView = inflater.inflate( R.layout.fragment_select_program, container, false );
            this.bindViews( ret );
            // The first load happens only on first inflation; a reused view keeps its data and
            // does not reload.
            loadPrograms( true, keyword );
        }
        return ret;
    }

    @Override
    protected void bindViews( View contentView ) {
        super.bindViews( contentView );

        recyclerView = (RecyclerView) contentView.findViewById( R.id.recyclerview );
        layoutManager = new LinearLayoutManager( getActivity() );
        recyclerView.setLayoutManager( layoutManager );
        recyclerView.addItemDecoration( new ListDividerDecoration(getActivity() ) );
        adapter = new ProgramAdapter();
        recyclerView.setAdapter( adapter );

        refreshLayout = (RecyclerViewRefreshLayout)contentView.findViewById( R.id.swipe_refresh );
        refreshLayout.setOnPullRefreshListener( new PullRefreshListener(this) );
        ItemClickSupport.of(recyclerView).setOnItemClickListener( new ProgramSelectListener(this) );
        searchButton = getActivity().findViewById(R.id.search_begin_search);
        // The search bar is the activity's (it shows and hides it), so its views are looked up
        // there. The search and clear buttons may be absent, so their listeners are only set when
        // the views are found.
        if (searchButton != null) {
            searchButton.setOnClickListener( new SearchClickListener(this) );
        }
        searchInput = (TextView)getActivity().findViewById( R.id.search_key );
        // The activity layout must provide the search field, because unlike the buttons it is used
        // without a null check.
        searchInput.addTextChangedListener( searchWatcher );
        searchClearButton = getActivity().findViewById( R.id.search_clear_key );
        if (searchClearButton != null) {
            searchClearButton.setOnClickListener( new ClearSearchListener(this) );
        }

        // Registers the refresh layout as the base class's content view.
        this.contentView = refreshLayout;
    }

    // Without a keyword the hot list is loaded, otherwise a search is run
    final void loadPrograms( boolean showProgressDialog, String keyword ) {
        // Only explicit loads set state 1. A pull refresh passes false because the refresh layout
        // already shows a spinner.
        if ( showProgressDialog ) {
            this.setViewState( 1 );
        }
        if (TextUtils.isEmpty(keyword)) {
            ProgramManager.getInstance().loadCurrentHotPrograms( new ProgramListCallback(this), pageIndex, 0, ProgramTimeUtils.DEFAULT_PERIOD );
        } else {
            // The request asks only for program-type results, and SearchResultCallback filters by
            // type again.
            ProgramManager.getInstance().searchPrograms( new SearchResultCallback(this), keyword, Category2.TYPE_PROGRAM );
        }
    }

    /**
     * Reloads with the progress state and the current keyword, so a failed search is retried as a
     * search rather than as the hot list.
     */
    @Override
    protected void reload(){
        loadPrograms( true, keyword );
    }

    /**
     * Backing list that both callbacks rebuild and pass to the adapter through setItems.
     */
    ArrayList<ProgramInfo> programs = new ArrayList<ProgramInfo>();
    
    /**
     * viewType is ignored, so every row, whatever its type, is built as a program row from one
     * layout.
     */
    public class ProgramAdapter extends HeaderFooterAdapter {
        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
            bindItemViewHolder( (BaseViewHolder) holder, position );
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
            return createItemViewHolder( parent, viewType );
        }

        public BaseViewHolder createItemViewHolder( ViewGroup parent, int viewType ) {
            View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_program_more, parent, false );
            return new ProgramViewHolder( view, parent.getContext() );
        }

        /**
         * Casts the item at the position to ProgramInfo, so the adapter must only hold ProgramInfo
         * items.
         */
        public void bindItemViewHolder( BaseViewHolder holder, int position ) {
            ( (ProgramViewHolder) holder ).bind( (ProgramInfo) this.getItem( position ), position );
        }

        public class ProgramViewHolder extends BaseViewHolder {

            public Context context;
            public TextView titleView;
            public TextView channelView;
            public TextView timeView;
            public ImageView coverView;
            /**
             * Program last bound to this holder; binding a recycled holder replaces it.
             */
            ProgramInfo program;
            public TextView viewerCountView;

            public ProgramViewHolder( View itemView, Context context ) {
                super( itemView );
                this.context = context;
                titleView = (TextView) itemView.findViewById( R.id.program_title );
                coverView = (ImageView) itemView.findViewById( R.id.program_cover );
                channelView = (TextView) itemView.findViewById( R.id.program_channel );
                timeView = (TextView) itemView.findViewById( R.id.program_time );
                viewerCountView = (TextView) itemView.findViewById( R.id.program_viewer_count );
            }

            /**
             * Fills the title, the channel and the begin time formatted by ProgramTimeUtils, and
             * loads the cover rounded with a placeholder.
             */
            public void bind( ProgramInfo program, int position ) {
                titleView.setText( program.title );
                this.program = program;
                String url = program.coverUrl;
                ImageLoader.withPlaceholder( R.drawable.default_cover_mini ).loadRounded( context, url, coverView );
                channelView.setText( program.channelName );
                String time = ProgramTimeUtils.formatTime( context, program.beginTime );
                timeView.setText( time );
                // Hidden on every bind, so rows in this picker never show a viewer count.
                viewerCountView.setVisibility( View.GONE );
            }
        }
    }

    /**
     * Set as a field initializer, so the watcher already exists when bindViews attaches it to the
     * search field.
     */
    private TextWatcher searchWatcher = new SearchTextWatcher(this);
}
