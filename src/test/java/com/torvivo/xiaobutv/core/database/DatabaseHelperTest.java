/*
 * Checks HistoryTable and RssTable against a fresh database built by DatabaseHelper. open runs
 * before each test and hands it the writable database. Subscriptions are keyed "channel:program".
 */
package com.torvivo.xiaobutv.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.torvivo.xiaobutv.core.bean.ProgramInfo;
import com.torvivo.xiaobutv.core.bean.Range;
import com.torvivo.xiaobutv.core.bean.Resolution;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
	SQLiteDatabase db;

	@Before
	public void open() {
		// Schema version 1, stored under the name test.db.
		db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "test.db", null, 1).getWritableDatabase();
	}

	@Test
	public void historyIsReplacedAndNewestFirst() {
		HistoryTable.saveHistory(new Range(1, 10), db);
		HistoryTable.saveHistory(new Range(2, 20), db);
		// Saving cid 1 again replaces its row and makes it the newest, so the cids come back as 1,
		// 2.
		HistoryTable.saveHistory(new Range(1, 11), db);
		assertEquals(Arrays.asList(1, 2), HistoryTable.loadHistoryCids(db));
		ArrayList<Range> top = HistoryTable.loadHistory(1, db);
		assertEquals(1, top.size());
		// Only the replacing value 11 remains; the earlier 10 is gone.
		assertEquals(11, top.get(0).max);
		HistoryTable.deleteHistory(1, db);
		assertEquals(Arrays.asList(2), HistoryTable.loadHistoryCids(db));
	}

	@Test
	public void subscriptionsSaveLoadDelete() {
		long future = System.currentTimeMillis() + 3600000L;
		// Resolution(7, 8, time, name) stores channel 7 and program 8, starting at future + 1000.
		RssTable.saveRss(db, new Resolution(7, 8, future + 1000, "late"));
		ProgramInfo p = new ProgramInfo();
		p.channelId = 3;
		p.programId = 4;
		p.beginTime = future;
		p.name = "soon";
		// saveRssList turns the ProgramInfo into the same row shape, keyed by channelId and
		// programId.
		RssTable.saveRssList(new ArrayList<>(Arrays.asList(p)), db);
		assertEquals(new HashSet<>(Arrays.asList("7:8", "3:4")), RssTable.loadRssIds(db));

		// The earliest start wins: 3:4 at future comes one second before 7:8.
		Resolution next = RssTable.loadNextRss(db);
		assertEquals("3:4", next.getLabel());
		assertEquals(future, next.bitrate);
		assertEquals("soon", next.url);
		Resolution byId = RssTable.loadRssById(db, "7:8");
		assertEquals(7, byId.width);
		assertEquals(8, byId.height);
		assertEquals("late", byId.url);

		RssTable.deleteRss(db, "3:4");
		assertEquals(new HashSet<>(Arrays.asList("7:8")), RssTable.loadRssIds(db));
		// A deleted id loads as null.
		assertNull(RssTable.loadRssById(db, "3:4"));
	}
}
