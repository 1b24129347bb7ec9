/*
 * Share screen content. It shows the chosen program's channel, title and cover, opens the picker
 * to change the program, and starts sharing through ShareClickListener. The program, invite url
 * and cover url come from setShareData before the view is created. onActivityResult swaps in the
 * program returned under request code 1000. A progress dialog is built on demand by showLoading
 * and dropped by dismissLoading, which the share callback and onResume call.
 */
package com.torvivo.xiaobutv.modules.room.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.FragmentBase;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.callback2.ChannelManager;
import com.torvivo.xiaobutv.util.AppUtils;
import com.torvivo.xiaobutv.util.DialogUtils;
import com.torvivo.xiaobutv.widget.image.ImageLoader;

public class ShareRoomFragment extends FragmentBase {

    /**
     * Kept across view recreation; onCreateView returns it instead of inflating again.
     */
    private View contentView;
    private View programInfoLayout;
    private TextView channelView;
    private TextView titleView;
    private ImageView shareIcon;
    private Button shareButton;

    private View selectLayout;
    private View noProgramLayout;
    private TextView selectTitleView;

    /**
     * Package-visible so the click listeners can read them. program stays null until one is given
     * or picked.
     */
    ProgramInfo program;
    String inviteUrl;
    String coverUrl;

    /**
     * The framework recreates fragments through a public no-argument constructor; data comes only
     * through setShareData.
     */
    public ShareRoomFragment() {
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        View ret = null;
        if ( contentView != null ) {
            // Detached from its former parent before being returned again, since a view can have
            // only one parent.
            if ( contentView.getParent() != null ) {
                ( (ViewGroup) contentView.getParent() ).removeView( contentView );
            }
            ret = contentView;
        } else {
            contentView = inflater.inflate( R.layout.fragment_share_room, container, false );
            bindViews( contentView );
            ret = contentView;
        }
        return ret;
    }

    /**
     * Must be called before the view is created, because bindViews reads program once to fill the
     * views.
     */
    public void setShareData( ProgramInfo programInfo, String inviteUrl, String coverUrl ) {
        this.program = programInfo;
        this.inviteUrl = inviteUrl;
        this.coverUrl = coverUrl;
    }

    private Dialog loadingDialog;
    /**
     * Builds the dialog once and reuses it until dismissLoading drops it. If the dialog layout has
     * a close button, it is hidden so the dialog cannot be closed by hand while loading.
     */
    final void showLoading() {
        if ( loadingDialog == null ) {
            loadingDialog = DialogUtils.createProgressDialog( getActivity(), getResources()
                    .getString( R.string.common_redirect ), null );
        }
        if ( loadingDialog != null ) {
            View btnClose = loadingDialog.findViewById( R.id.btnClose );
            if ( btnClose != null ) {
                btnClose.setVisibility( View.GONE );
            }
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists. Clearing the field makes the next showLoading build a
     * fresh dialog.
     */
    final void dismissLoading() {
        if ( loadingDialog != null ) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onResume() {
        // Any loading dialog still shown when the screen comes back to the front is closed here.
        dismissLoading();
        super.onResume();
    }


    private void bindViews( View contentView ) {
        programInfoLayout = contentView.findViewById( R.id.program_info_layout );
        channelView = (TextView) contentView.findViewById( R.id.title_channel );
        titleView = (TextView) contentView.findViewById( R.id.title_program );
        shareIcon = (ImageView) contentView.findViewById( R.id.share_icon );
        shareButton = (Button) contentView.findViewById( R.id.mm_share );

        selectLayout = contentView.findViewById( R.id.share_select_layout );
        noProgramLayout = contentView.findViewById( R.id.share_no_layout );
        selectTitleView = (TextView) contentView.findViewById( R.id.title_select );

        // Tapping the program area opens the picker.
        programInfoLayout.setOnClickListener( new SelectProgramClickListener(this) );
        shareButton.setOnClickListener( new ShareClickListener(this) );
        // Called with false before the program is checked; refreshProgramInfo calls it with true
        // once a program exists.
        updateShareState( false );
        refreshProgramInfo();
    }

    /**
     * Enables the share button and shows the select title for either argument, so
     * ShareClickListener handles the no-program case with a toast.
     */
    private void updateShareState(boolean shareEnable) {
        shareButton.setEnabled(true);
        if (shareEnable) {
            AppUtils.setViewVisibility(View.VISIBLE, selectTitleView);
        } else {
            AppUtils.setViewVisibility(View.VISIBLE, selectTitleView);
        }
    }

    /**
     * Does nothing without a program, so the views keep their layout defaults.
     */
    private void refreshProgramInfo() {
        if ( program != null ) {
            AppUtils.setViewVisibility( View.VISIBLE, selectLayout );
            AppUtils.setViewVisibility( View.GONE, noProgramLayout );

            channelView.setText( program.channelName );
            titleView.setText( program.title );

            String url = program.coverUrl;
            // Falls back to the channel's cover when the program has none; if neither exists, the
            // icon keeps whatever it showed before.
            if (TextUtils.isEmpty(url)) {
                url = ChannelManager.getInstance().getCoverUrl(program.channelId);
            }
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.withDefaultPlaceholder().loadRounded( getActivity(), url, shareIcon );
            }
            updateShareState( true );
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Reads only the picker's result, request 1000 with RESULT_OK. The program extra written
        // by ProgramSelectListener replaces the current one.
        if ( resultCode == Activity.RESULT_OK && requestCode == 1000 && data != null ) {
            program = (ProgramInfo) data.getSerializableExtra( "program" );
            refreshProgramInfo();
        }
        super.onActivityResult( requestCode, resultCode, data );
    }
}
