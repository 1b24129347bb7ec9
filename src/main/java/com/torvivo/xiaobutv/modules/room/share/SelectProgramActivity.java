/*
 * Hosts the program picker. onCreate adds a SelectProgramFragment into the content container and
 * wires a button that reveals the search bar. The fragment looks up the search views in this
 * activity's layout, so setContentView has to run before the fragment's views are created. Callers
 * open the picker with startForResult and get the chosen program back in the result intent.
 */
package com.torvivo.xiaobutv.modules.room.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.ActivityBase;

public class SelectProgramActivity extends ActivityBase {

    /**
     * Package-visible so that ShowSearchBarListener can show it; closeSelf hides it.
     */
    View searchBar;

    private SelectProgramFragment programFragment;

    /**
     * Starts from a fragment, so the result goes to that fragment's onActivityResult with the
     * given request code.
     */
    public static void startForResult( Fragment from, int requestCode ) {
        Intent intent = new Intent( from.getContext(), SelectProgramActivity.class );
        Bundle args = new Bundle();
        intent.putExtras( args );
        from.startActivityForResult( intent, requestCode );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_select_program );
        setTitle( R.string.select_program );

        programFragment = new SelectProgramFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.add( R.id.content, programFragment );
        trans.show(programFragment);
        trans.commit();

        searchBar =  findViewById( R.id.widget_search_bar );
        findViewById( R.id.show_search_bar ).setOnClickListener( new ShowSearchBarListener(this) );
    }

    // Hides the search bar first, otherwise closes the screen
    @Override
    public void closeSelf() {
        if (searchBar.getVisibility() == View.VISIBLE) {
            searchBar.setVisibility( View.GONE );
        } else {
            finish();
        }
    }
}
