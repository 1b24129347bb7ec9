/*
 * Opens the program picker from the share screen with request code 1000, which
 * ShareRoomFragment.onActivityResult matches to read the chosen program.
 */
package com.torvivo.xiaobutv.modules.room.share;

import android.view.View;

class SelectProgramClickListener implements View.OnClickListener {
    final ShareRoomFragment fragment;
    SelectProgramClickListener( ShareRoomFragment fragment ){
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v ) {
        SelectProgramActivity.startForResult( fragment, 1000 );
    }
}
