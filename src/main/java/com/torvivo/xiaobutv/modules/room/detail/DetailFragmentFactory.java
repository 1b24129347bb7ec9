/*
 * Builds the detail pages of a room by pager position 0 to 2 through one shared instance, and
 * keeps the page built for position 0. Keeping it lets setRoom push a later room change into that
 * page. RoomPagerAdapter uses createFragment, getCount and setRoom together, and the count of 3
 * matches the positions createFragment handles.
 */
package com.torvivo.xiaobutv.modules.room.detail;

import android.support.v4.app.Fragment;

import com.torvivo.xiaobutv.base.FragmentBase;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.detail.chat.ChatFragment;
import com.torvivo.xiaobutv.modules.room.detail.friends.FriendsFragment;
import com.torvivo.xiaobutv.modules.room.detail.introduction.IntroductionFragment;
import com.torvivo.xiaobutv.modules.room.RoomInfo;

public class DetailFragmentFactory
{
    private static final String TAG = DetailFragmentFactory.class.getSimpleName();

    /**
     * Holds only the most recently created introduction page; creating position 0 again replaces
     * the reference.
     */
    private IntroductionFragment introductionFragment;

    private static DetailFragmentFactory instance;

    private DetailFragmentFactory() { }

    /**
     * Created on the first call and reused afterwards, so the held introduction page is shared by
     * every caller.
     */
    public static DetailFragmentFactory getInstance() {
        if(instance == null) {
            instance = new DetailFragmentFactory();
        }
        return instance;
    }

    /**
     * Each call builds a new page for its position; any position other than 0, 1 or 2 returns
     * null.
     */
    public Fragment createFragment(int position) {
        FragmentBase fragment = null;
        if(position == 0) {
            Logger.debug(TAG, "new IntroductionFragment()");
            introductionFragment = new IntroductionFragment();
            fragment = introductionFragment;
        }
        else if(position == 1) {
            Logger.debug(TAG, "new Instance-ChatFragment.getInstance()");
            fragment = new ChatFragment();
        } else if(position == 2){
            fragment =  new FriendsFragment();
        }

        return fragment;
    }

    public int getCount() {
        return 3;
    }

    /**
     * Does nothing until position 0 has been created at least once; a room passed before then is
     * not kept.
     */
    public void setRoom(RoomInfo room) {
        if(introductionFragment != null) {
            introductionFragment.bindRoom(room);
        }
    }


}
