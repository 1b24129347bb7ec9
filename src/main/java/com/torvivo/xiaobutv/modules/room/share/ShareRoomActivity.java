/*
 * Screen for sharing a room. start packs the optional program, invite url and cover url into the
 * intent. onCreate reads them back and passes them to a new ShareRoomFragment placed in the
 * content container. A static flag set in onCreate and cleared in onDestroy makes start do nothing
 * while an instance exists.
 */
package com.torvivo.xiaobutv.modules.room.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.core.bean.ProgramInfo;

import java.io.Serializable;

public class ShareRoomActivity extends ActivityBase {

    // Keeps a second share screen from being opened while one is shown
    private static boolean isOpen = false;
    /**
     * The program extra is omitted when null, while both url extras are always put, possibly as
     * null.
     */
    public static void start( Context context, ProgramInfo program, String inviteCode, String coverUrl ) {
        if ( !isOpen ) {
            Intent intent = new Intent( context, ShareRoomActivity.class );
            if ( program != null ) {
                intent.putExtra( "program_info", program );
            }
            intent.putExtra( "invite_url", inviteCode );
            intent.putExtra( "cover_url", coverUrl );
            context.startActivity( intent );
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_share_room );
        setTitle( R.string.share_room_title );

        Serializable info = getIntent().getSerializableExtra( "program_info" );
        String inviteCode = getIntent().getStringExtra( "invite_url" );
        String coverUrl = getIntent().getStringExtra( "cover_url" );

        // A missing extra, or one that is not a ProgramInfo, leaves program null, so the fragment
        // starts with no program chosen.
        ProgramInfo program = null;
        if ( info != null && info instanceof ProgramInfo ) {
            program = (ProgramInfo) info;
        }
        ShareRoomFragment fragment = new ShareRoomFragment();
        fragment.setShareData( program, inviteCode, coverUrl );
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // replace removes any fragment already in the container, such as one restored after the
        // activity is recreated.
        trans.replace( R.id.content, fragment );
        trans.commit();

        isOpen = true;
    }

    @Override
    protected void onDestroy() {
        isOpen = false;
        super.onDestroy();
    }

}
