/*
 * Feeds a view pager with the room detail pages by handing page creation and count to the shared
 * DetailFragmentFactory. It also forwards program changes to that factory, which rebinds the
 * introduction page it last built to the new room.
 */
package com.torvivo.xiaobutv.modules.room.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torvivo.xiaobutv.modules.room.ProgramChangeListener;
import com.torvivo.xiaobutv.modules.room.RoomInfo;

public class RoomPagerAdapter extends FragmentStatePagerAdapter implements ProgramChangeListener {
    private static final String TAG = RoomPagerAdapter.class.getSimpleName();

    /**
     * Indexed by position and must have at least as many entries as getCount returns (3), or
     * getPageTitle throws for the missing index.
     */
    String[] titles = {"介绍","聊天","好友"};

    public RoomPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return DetailFragmentFactory.getInstance().createFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return DetailFragmentFactory.getInstance().getCount();
    }


    @Override
    public void onProgramChanged(RoomInfo room) {
        DetailFragmentFactory.getInstance().setRoom(room);
    }
}
