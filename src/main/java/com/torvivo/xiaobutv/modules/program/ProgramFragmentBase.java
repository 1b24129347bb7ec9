/*
 * Gives program screens a shared status display that switches between content, loading, error and
 * no-data layouts. Subclasses call bindViews with their root view, which must contain the shared
 * status layouts, and then set contentView. setViewState shows exactly one of the four for the
 * known codes. The error layout's retry button gets a listener that receives this instance, and
 * each subclass implements reload for it.
 */
package com.torvivo.xiaobutv.modules.program;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.FragmentBase;
import com.torvivo.xiaobutv.util.AppUtils;

public abstract class ProgramFragmentBase extends FragmentBase {
    private ImageView loadingImage;
    private TextView loadingText;
    private View noDataLayout;
    private TextView noDataText;
    private View errorLayout;
    private TextView errorText;
    private View loadingLayout;
    /**
     * Starts at -1, which matches no valid code, so the first setViewState call always applies.
     */
    private int currentState = -1;
    /**
     * Assigned by subclasses after bindViews. It is the view shown for state 0 and hidden for the
     * others.
     */
    protected View contentView;

    protected void bindViews(View view) {
        loadingLayout = view.findViewById(R.id.widget_base_loading_layout);
        loadingImage = (ImageView) view.findViewById(R.id.widget_base_loading_progressbar);
        loadingText = (TextView) view.findViewById(R.id.widget_base_loading_text);

        noDataLayout = view.findViewById(R.id.widget_base_nodata_layout);
        noDataText = (TextView) view.findViewById(R.id.widget_base_nodata_text);

        errorLayout = view.findViewById(R.id.widget_base_error_layout);
        errorText = (TextView) view.findViewById(R.id.widget_base_error_text);

        view.findViewById(R.id.widget_base_error_retry).setOnClickListener(new ProgramRetryClickListener(this));
    }

    // 0: content, 1: loading, 2: error, 3: no data
    public void setViewState(int state) {

        // Repeating the current state changes nothing, so a repeated loading call does not restart
        // the animation.
        if (currentState == state) {
            return;
        }

        switch (state) {
            case 1: {
                AppUtils.setViewVisibility(View.VISIBLE, loadingLayout);
                AppUtils.setViewVisibility(View.GONE, noDataLayout);
                AppUtils.setViewVisibility(View.GONE, errorLayout);
                AppUtils.setViewVisibility(View.GONE, contentView);

                AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
                if (anim != null) {
                    // AnimationDrawable.start does nothing while the animation is already running,
                    // so stopping first makes it restart from the first frame.
                    anim.stop();
                    anim.start();
                }
            }
            break;
            case 2: {
                AppUtils.setViewVisibility(View.GONE, loadingLayout);
                AppUtils.setViewVisibility(View.GONE, noDataLayout);
                AppUtils.setViewVisibility(View.VISIBLE, errorLayout);
                AppUtils.setViewVisibility(View.GONE, contentView);
            }
            break;
            case 3: {
                AppUtils.setViewVisibility(View.GONE, loadingLayout);
                AppUtils.setViewVisibility(View.VISIBLE, noDataLayout);
                AppUtils.setViewVisibility(View.GONE, errorLayout);
                AppUtils.setViewVisibility(View.GONE, contentView);
            }
            break;
            case 0: {
                AppUtils.setViewVisibility(View.GONE, loadingLayout);
                AppUtils.setViewVisibility(View.GONE, noDataLayout);
                AppUtils.setViewVisibility(View.GONE, errorLayout);
                AppUtils.setViewVisibility(View.VISIBLE, contentView);
            }
            break;
        }

        // A code outside 0 to 3 changes no visibility, but it is still recorded, so a later call
        // with that code returns early.
        this.currentState = state;
    }

    // 刷新
    protected abstract void reload();
}
