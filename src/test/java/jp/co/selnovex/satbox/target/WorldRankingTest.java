/*
 * Robolectric tests of score entry from Clear and of GameRankWorld, run against ScoreServer on
 * loopback port 80. Answers arrive asynchronously, so each step waits through Screens.await,
 * either for a toast or for a listener call. The server is started only by the tests that need it
 * and stopped after each test.
 */
package jp.co.selnovex.satbox.target;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import jp.co.selnovex.satbox.rankresource.GameRankWorld;
import jp.co.selnovex.satbox.scoreranklib.GetScoreController;
import jp.co.selnovex.satbox.scoreranklib.RegistScoreController;
import jp.co.selnovex.satbox.scoreranklib.Score;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import scorerank.ScoreServer;

/** Score entry and the world ranking, against the stand-in score server. */
@RunWith(RobolectricTestRunner.class)
public class WorldRankingTest {
	private ScoreServer server;

	private void startServer() throws IOException {
		server = new ScoreServer(80);
		server.start();
	}

	@After
	public void stopServer() {
		// Null when the test never started a server.
		if (server != null) server.stop();
	}

	/** Types a name into the clear screen's entry dialog and presses OK; gives the toast. */
	private static String enter(Clear clear, String typed) throws InterruptedException {
		clear.findViewById(R.id.ranking).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(typed);
		// The toast is reset before OK, so awaitToast returns only the toast this entry brings.
		ShadowToast.reset();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return Screens.awaitToast();
	}

	/** Opens the world ranking and checks the toast that its answer brings. */
	private static GameRankWorld openWorld(int toast) throws InterruptedException {
		// GameRankWorld asks the server as it opens, so the reset must come before open.
		ShadowToast.reset();
		GameRankWorld world = Screens.open(GameRankWorld.class, new Intent());
		assertEquals(world.getString(toast), Screens.awaitToast());
		return world;
	}

	private static List<Score> fetch(GetScoreController get) throws InterruptedException {
		List<Boolean> done = new ArrayList<Boolean>();
		// The listener records each success flag it gets; await stops once one arrives or after 5
		// s, and the list is read either way.
		get.setOnFinishListener(done::add);
		get.getHighScore();
		Screens.await(() -> !done.isEmpty());
		return get.getHighScoreList();
	}

	@Test
	public void enteredScoresShowInTheWorldRanking() throws Exception {
		startServer();
		Clear alice = RankingTest.clear("12.345");
		assertEquals(alice.getString(R.string.success), enter(alice, "Alice"));
		// After a successful entry, the ranking button is disabled.
		assertFalse(alice.findViewById(R.id.ranking).isEnabled());
		enter(RankingTest.clear("20.000"), "Charlotte");

		GameRankWorld world = openWorld(R.string.worldsuccess);
		ListView list = world.findViewById(R.id.ranklistview);
		assertEquals(2, list.getAdapter().getCount());
		// The world list shows 20.000 above 12.345, the name is cut to six characters, and the
		// fourth column is empty.
		assertArrayEquals(new String[] { "1", "Charlo", "20.000", "" }, RankingTest.row(list, 0));
		assertArrayEquals(new String[] { "2", "Alice", "12.345", "" }, RankingTest.row(list, 1));
		RankingTest.tapScreen(world);
		assertEquals(Title.class.getName(), Screens.started(world));
	}

	@Test
	public void withoutTheServerEntryAndRankingFail() throws Exception {
		Clear clear = RankingTest.clear("12.345");
		// With no server, the fail toast shows and the button stays enabled, so entry can be
		// retried.
		assertEquals(clear.getString(R.string.fail), enter(clear, "Alice"));
		assertTrue(clear.findViewById(R.id.ranking).isEnabled());

		GameRankWorld world = openWorld(R.string.worldfail);
		// A failed fetch sets no adapter at all.
		assertNull(((ListView) world.findViewById(R.id.ranklistview)).getAdapter());
		RankingTest.pressBack(world);

		// A server that answers with an error status stores nothing either.
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		failing.start();
		try {
			assertEquals(clear.getString(R.string.fail), enter(clear, "Alice"));
			assertTrue(clear.findViewById(R.id.ranking).isEnabled());
		} finally {
			failing.stop(0);
		}
	}

	@Test
	public void controllersAskForTheirKindRankAndOrder() throws Exception {
		startServer();
		// Two kind-33 scores and one kind-7 score, so the kind filter can be seen.
		Object[][] posted = { { 33, 3000L, "slow" }, { 33, 1000L, "fast" }, { 7, 500L, "other" } };
		for (Object[] score : posted) {
			List<Boolean> done = new ArrayList<Boolean>();
			RegistScoreController regist = new RegistScoreController((Integer) score[0], (Long) score[1], (String) score[2]);
			regist.setOnFinishListener(done::add);
			regist.registScore();
			Screens.await(() -> !done.isEmpty());
			// true means the registration succeeded.
			assertEquals(true, done.get(0));
		}

		// With rank 1, ascending order gives fast (1000) and reverse order gives slow (3000);
		// other's 500 is excluded because it belongs to kind 7.
		for (boolean reverse : new boolean[] { false, true }) {
			GetScoreController get = new GetScoreController(33);
			get.setRank(1);
			get.setReverse(reverse);
			List<Score> scores = fetch(get);
			assertEquals(1, scores.size());
			assertEquals(reverse ? "slow" : "fast", scores.get(0).getName());
		}
		// Without setRank, the top 10 are asked for.
		assertEquals(2, fetch(new GetScoreController(33)).size());
	}

	@Test
	public void anAnswerThatIsNotTheRankingGivesNoRows() {
		GetScoreController get = new GetScoreController(33);
		// An object whose "HighScore" array holds one entry yields one Score with value 5.
		get.createHighScoreList("{\"HighScore\":[{\"kindGames\":33,\"name\":\"A\",\"score\":5,\"date\":\"12 Dec 2026 09:00:00 GMT\"}]}");
		assertEquals(5, get.getHighScoreList().get(0).getScore());
		// A body that is not the ranking JSON leaves an empty list rather than throwing.
		get.createHighScoreList("<html>Service Unavailable</html>");
		assertTrue(get.getHighScoreList().isEmpty());
	}
}
