/*
 * Fragment base that puts a subclass content view into a shared layout with loading, no-data and
 * error panels and switches among them with setState. onCreateView inflates that layout once and
 * keeps the root, detaching it from any old parent on later calls, so the same views and current
 * state survive re-creation of the fragment's view. The error panel's retry button calls retry,
 * which shows loading and calls the subclass's loadData.
 */
package com.torvivo.xiaobutv.base;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.util.AppUtils;

public abstract class FragmentListViewBase extends FragmentBase {

    /**
     * State codes for setState; a value outside these four changes no visibility but is still
     * stored as the current state.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_LOADING = 1;
    public final static int STATE_ERROR = 2;
    public final static int STATE_NODATA = 3;

    protected TextView errorText;

    private TextView noDataText;

    private ViewGroup containerLayout;

    private View loadingLayout;
    private View errorLayout;
    private View noDataLayout;
    private ImageView loadingProgress;


    private View rootView;

    /**
     * -1 matches no state, so the first setState call always takes effect.
     */
    private int currentState = -1;

    protected abstract void loadData();

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the cached root is reused; it is removed from its old parent first,
        // since a view can have only one parent.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_listview_base, container, false);
            bindStateViews(rootView);
        }

        return rootView;
    }

    private void bindStateViews(View rootView) {
        loadingLayout = rootView.findViewById(R.id.widget_base_loading_layout);
        loadingProgress = (ImageView) rootView.findViewById(R.id.widget_base_loading_progressbar);

        noDataLayout = rootView.findViewById(R.id.widget_base_nodata_layout);
        noDataText = (TextView) rootView.findViewById(R.id.widget_base_nodata_text);

        errorLayout = rootView.findViewById(R.id.widget_base_error_layout);
        errorText = (TextView) rootView.findViewById(R.id.widget_base_error_text);

        View errorRetry = rootView.findViewById(R.id.widget_base_error_retry);
        errorRetry.setOnClickListener(new RetryClickListener(this));

        containerLayout = (ViewGroup) rootView.findViewById(R.id.widget_base_container_layout);

        // The subclass builds its content with containerLayout as parent; because the root is
        // cached, this runs once per fragment instance.
        View contentView = createContentView(LayoutInflater.from(getActivity()), containerLayout);
        // The view is added here, so createContentView must return it unattached or addView fails.
        containerLayout.addView(contentView);
    }

    public void setState(int state) {
        // Repeating the current state does nothing, so a second STATE_LOADING does not restart the
        // animation.
        if (currentState != state) {
            switch (state) {
                case STATE_NORMAL:
                    AppUtils.setViewVisibility(View.GONE, loadingLayout);
                    AppUtils.setViewVisibility(View.GONE, noDataLayout);
                    AppUtils.setViewVisibility(View.GONE, errorLayout);

                    AppUtils.setViewVisibility(View.VISIBLE, containerLayout);

                    break;
                case STATE_LOADING:
                    AppUtils.setViewVisibility(View.VISIBLE, loadingLayout);
                    AppUtils.setViewVisibility(View.GONE, noDataLayout);
                    AppUtils.setViewVisibility(View.GONE, errorLayout);

                    AppUtils.setViewVisibility(View.GONE, containerLayout);

                    // The drawable must be an AnimationDrawable; stopping before starting replays
                    // the animation from its first frame each time loading is shown.
                    AnimationDrawable ad = (AnimationDrawable) loadingProgress.getDrawable();
                    if (ad != null) {
                        ad.stop();
                        ad.start();
                    }
                    break;

                case STATE_NODATA:
                    AppUtils.setViewVisibility(View.GONE, loadingLayout);
                    AppUtils.setViewVisibility(View.VISIBLE, noDataLayout);
                    AppUtils.setViewVisibility(View.GONE, errorLayout);

                    AppUtils.setViewVisibility(View.GONE, containerLayout);

                    break;
                case STATE_ERROR:
                    AppUtils.setViewVisibility(View.GONE, loadingLayout);
                    AppUtils.setViewVisibility(View.GONE, noDataLayout);
                    AppUtils.setViewVisibility(View.VISIBLE, errorLayout);

                    AppUtils.setViewVisibility(View.GONE, containerLayout);

                    break;
            }
            currentState = state;
        }
    }

    /**
     * The error view's retry button: shows loading and loads again.
     */
    protected void retry() {
        setState(STATE_LOADING);
        loadData();
    }

    protected void setNoDataText(String text) {
        // Before onCreateView has run the view is null and the text is dropped.
        if (noDataText != null) {
            noDataText.setText(text);
        }
    }

}
