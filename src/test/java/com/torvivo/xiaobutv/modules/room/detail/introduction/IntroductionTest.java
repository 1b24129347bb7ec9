package com.torvivo.xiaobutv.modules.room.detail.introduction;

import static com.torvivo.xiaobutv.modules.room.RoomTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.Start;
import com.torvivo.xiaobutv.modules.room.RoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The room's intro tab: the current program and the related hot ones, each opening its channel's room. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {

	@Test
	public void showsTheProgramAndRelatedOnesAndATapOpensThatChannel() throws Exception {
		ActivityController<RoomActivity> screen = show(new Intent(start(), RoomActivity.class).putExtra("chid", 3).putExtra("type", 1638));
		RoomActivity room = screen.get();
		Start.settle(() -> room.roomInfo.programInfo != null, 20000);
		((ViewPager) room.findViewById(R.id.viewpager)).setCurrentItem(0);
		RecyclerView[] list = new RecyclerView[1];
		Start.settle(() -> (list[0] = findList(room)) != null && list[0].getAdapter().getItemCount() > 2, 20000);
		// the page is short on this screen: give the list room for the top card and the first row
		list[0].measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list[0].layout(0, 0, 320, 2000);
		assertTrue(list[0].getChildCount() > 2);
		assertEquals(room.roomInfo.programInfo.title, ((TextView) list[0].getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

		list[0].getChildAt(2).findViewById(R.id.program_rl).performClick();
		Intent opened = next();
		assertEquals(RoomActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getIntExtra("chid", 0) > 0);
		assertTrue(room.isFinishing());
		// as Android does: the finished room pauses, the next one comes up, then the first is destroyed
		screen.pause();
		ActivityController<RoomActivity> next = show(opened);
		screen.stop().destroy();
		Start.settle(() -> next.get().roomInfo.programInfo != null, 20000);
		assertEquals(opened.getIntExtra("chid", 0), next.get().roomInfo.programInfo.channelId);
		next.destroy();
	}

	private static RecyclerView findList(RoomActivity room) {
		for (android.support.v4.app.Fragment f : room.getSupportFragmentManager().getFragments()) {
			if (f instanceof IntroductionFragment && f.getView() != null) {
				return (RecyclerView) f.getView().findViewById(R.id.recyclerview);
			}
		}
		return null;
	}
}
