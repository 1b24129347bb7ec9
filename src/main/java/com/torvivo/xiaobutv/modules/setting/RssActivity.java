/*
 * Hosts RssFragment in activity_base under the favourites title, set up the same way as the
 * history screen.
 */
package com.torvivo.xiaobutv.modules.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.ActivityBase;
import com.torvivo.xiaobutv.modules.rss.RssFragment;

public class RssActivity extends ActivityBase {

    public static void start(Context context){
        Intent intent = new Intent(context, RssActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setTitle(R.string.mine_favorite);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Because this runs on every onCreate, a fragment restored after recreation is replaced by
        // a new RssFragment.
        ft.replace(R.id.content, new RssFragment());
        ft.commit();
    }
}
