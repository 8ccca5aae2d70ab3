/*
 * Robolectric tests of the clear screen and the local top ten. They read the "prefkey"
 * preferences, where times are stored in milliseconds as ints under MyScore01 to MyScore10. The
 * static helpers clear, tapScreen, pressBack and row are also used by WorldRankingTest.
 */
package jp.co.selnovex.satbox.target;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.selnovex.satbox.rankresource.GameMyEntry;
import jp.co.selnovex.satbox.rankresource.GameRankMy;
import jp.co.selnovex.satbox.rankresource.GameRankWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The clear screen and the local top 10. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	/**
	 * The order matters: the first three ids are paired with the next array in the clear-screen
	 * test.
	 */
	private static final int[] BUTTONS = { R.id.backtitle, R.id.gameend, R.id.again, R.id.ranking };

	private SharedPreferences scores = RuntimeEnvironment.getApplication().getSharedPreferences("prefkey", 0);

	/**
	 * Opens Clear and taps it once, so its buttons are visible and clickable.
	 */
	static Clear clear(String time) {
		Clear clear = Screens.open(Clear.class, new Intent().putExtra("Clear Time", time));
		tapScreen(clear);
		return clear;
	}

	/** A tap on the screen, away from its buttons and rows. */
	static void tapScreen(Activity screen) {
		// (5, 5) on the decor view lies outside every button and row.
		Screens.touch(screen.getWindow().getDecorView(), 5, 5);
	}

	static void pressBack(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back must always lead to Title.
		assertEquals(Title.class.getName(), Screens.started(screen));
	}

	static String[] row(ListView list, int position) {
		// Builds the row view for the position fresh from the adapter, then reads rank, item1,
		// item21 and item22 in that order.
		View row = list.getAdapter().getView(position, null, list);
		String[] texts = new String[4];
		int[] ids = { R.id.txtRankNo, R.id.txtItem1, R.id.txtItem21, R.id.txtItem22 };
		for (int i = 0; i < 4; i++) {
			texts[i] = ((TextView) row.findViewById(ids[i])).getText().toString();
		}
		return texts;
	}

	@Test
	public void clearShowsTheTimeStoresItAndItsButtonsLeadOn() {
		Clear screen = Screens.open(Clear.class, new Intent().putExtra("Clear Time", "12.345"));
		assertEquals("Time:12.345", ((TextView) screen.findViewById(R.id.end_tx_data)).getText().toString());
		// With empty preferences, "12.345" becomes 12345 ms in the first slot.
		assertEquals(12345, scores.getInt("MyScore01", 0));
		// The buttons stay invisible until the first tap on the screen.
		for (int id : BUTTONS) {
			assertEquals(View.INVISIBLE, screen.findViewById(id).getVisibility());
		}
		tapScreen(screen);
		for (int id : BUTTONS) {
			assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
		}

		screen.findViewById(R.id.ranking).performClick();
		// The ranking button opens a dialog whose view is an EditText prefilled with "Player".
		EditText name = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("Player", name.getText().toString());
		pressBack(screen);

		// backtitle leads to Title, gameend starts nothing (null), and again leads to Main; each
		// uses a fresh Clear because the one before is finishing.
		String[] next = { Title.class.getName(), null, Main.class.getName() };
		for (int i = 0; i < next.length; i++) {
			Clear cleared = clear("12.345");
			cleared.findViewById(BUTTONS[i]).performClick();
			assertEquals(next[i], Screens.started(cleared));
			assertTrue(cleared.isFinishing());
		}
	}

	@Test
	public void localRankingListsTheBestTimesFirst() {
		// 02.001 beats 20.000, so it must rank first even though it was stored second.
		clear("20.000");
		clear("02.001");
		GameRankMy rank = Screens.open(GameRankMy.class, new Intent());
		ListView list = rank.findViewById(R.id.ranklistview);
		// The list always has ten rows; slots with no time show the placeholders checked on row 9.
		assertEquals(10, list.getAdapter().getCount());
		String[] best = row(list, 0);
		assertEquals("1 02.001", best[0] + " " + best[1]);
		assertTrue(best[2], best[2].matches("\\d{4}/\\d{2}/\\d{2}"));
		assertTrue(best[3], best[3].matches("\\d{2}:\\d{2}:\\d{2}"));
		assertEquals("2 20.000", row(list, 1)[0] + " " + row(list, 1)[1]);
		assertArrayEquals(new String[] { "10", "999.999", "9999/99/99", "99:99:99" }, row(list, 9));

		// Both an item click and a tap on the screen lead to the world ranking.
		list.performItemClick(null, 0, 0);
		assertEquals(GameRankWorld.class.getName(), Screens.started(rank));
		GameRankMy tapped = Screens.open(GameRankMy.class, new Intent());
		tapScreen(tapped);
		assertEquals(GameRankWorld.class.getName(), Screens.started(tapped));
		pressBack(Screens.open(GameRankMy.class, new Intent()));
	}

	@Test
	public void localTopTenKeepsTheTenLowestTimes() {
		// Eleven times, stored out of order: the largest, 10000, must drop out, and the last one,
		// 500, must end up first.
		int[] times = { 5000, 3000, 9000, 1000, 7000, 2000, 8000, 4000, 6000, 10000, 500 };
		for (int time : times) {
			new GameMyEntry(RuntimeEnvironment.getApplication(), "", time).onMyScoreEntry();
		}
		int[] kept = { 500, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000 };
		for (int rank = 1; rank <= 10; rank++) {
			assertEquals(kept[rank - 1], scores.getInt(String.format("MyScore%02d", rank), 0));
		}
		// No eleventh slot is ever written.
		assertNull(scores.getAll().get("MyScore11"));
	}
}
