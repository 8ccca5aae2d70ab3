/*
 * Robolectric tests that play the game screen Main by touching its drawn view. JUnit makes a new
 * instance per test, so the field initializers build and set up a fresh Main each time. Tests
 * locate the target by scanning rendered frames for its exact colour, then send touches at
 * computed coordinates. Text drawn during findTarget's frames collects in the shared texts list,
 * so assertions on texts read what the last findTarget frame drew. assertTime bounds a reported
 * time by the moment stored in opened, which is taken before the activity is built.
 */
package jp.co.selnovex.satbox.target;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The game, played by touching what is drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
	/**
	 * findTarget counts only pixels of exactly this ARGB value, so a blended edge pixel that
	 * differs in any channel is not part of the found bounds.
	 */
	private static final int TARGET = 0xFFD02020;

	/**
	 * Initialized before controller, because field initializers run in order, so the elapsed time
	 * in assertTime covers the whole life of the activity.
	 */
	private long opened = System.currentTimeMillis();
	private ActivityController<Main> controller = Robolectric.buildActivity(Main.class, new Intent()).setup();
	private Main main = controller.get();
	/**
	 * The first child of the content frame is the view Main set as its content, so the game view
	 * can be reached without knowing its id.
	 */
	private View game = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	/**
	 * Cleared at the start of every findTarget frame, so it only ever holds one frame's strings.
	 */
	private List<String> texts = new ArrayList<String>();

	/** Draws frames until the target shows (a break animation may hide it) and gives its bounds. */
	private Rect findTarget() {
		// Up to 20 fresh draws; if the target is hidden in all of them, the loop falls through to
		// the AssertionError.
		for (int frame = 0; frame < 20; frame++) {
			texts.clear();
			Bitmap bitmap = Screens.frame(game, texts);
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			Rect found = null;
			// Builds a bounding box: the first matching pixel starts a 1x1 Rect and union grows
			// it. For example, pixels at (3,4) then (10,2) give Rect(3,4,4,5), then
			// Rect(3,2,10,5).
			for (int i = 0; i < pixels.length; i++) {
				if (pixels[i] != TARGET) continue;
				int x = i % bitmap.getWidth(), y = i / bitmap.getWidth();
				if (found == null) found = new Rect(x, y, x + 1, y + 1);
				found.union(x, y);
			}
			if (found != null) return found;
		}
		throw new AssertionError("no target on screen");
	}

	/** A time "SS.mmm" must be the time played so far plus penaltyMs. */
	private void assertTime(int penaltyMs, String time) {
		// Removing the dot turns "12.345" into 12345 ms, which assumes exactly three digits after
		// the dot.
		int ms = Integer.parseInt(time.replace(".", ""));
		// Example: a penalty of 8000 with 1200 ms elapsed since opened accepts "08.500", because
		// 8000 ≤ 8500 ≤ 9200.
		assertTrue(time, penaltyMs <= ms && ms <= penaltyMs + System.currentTimeMillis() - opened);
	}

	@Test
	public void targetJumpsAboutEvery700msInsideTheView() throws InterruptedException {
		// Times from the first jump on, as the first frames take long to draw.
		Rect first = findTarget(), start = first;
		// Polls every 10 ms for up to 200 rounds (about 2 s) until the target has moved once, so
		// the waits below start just after a jump.
		for (int i = 0; i < 200 && start.equals(first); i++) {
			Thread.sleep(10);
			Screens.idle();
			start = findTarget();
		}
		// 300 ms after a jump, the target must still be in the same place.
		Thread.sleep(300);
		Screens.idle();
		assertEquals(start, findTarget());
		// By about 1000 ms after the jump, the next jump must have happened, and it must land
		// fully inside the view's bounds.
		Thread.sleep(700);
		Screens.idle();
		Rect moved = findTarget();
		assertNotEquals(start, moved);
		assertTrue(moved.toString(), new Rect(0, 0, game.getWidth(), game.getHeight()).contains(moved));
	}

	@Test
	public void hitFiresLaserPlaysSoundVibratesBreaksAndCounts() {
		Rect target = findTarget();
		Screens.touch(game, target.centerX(), target.centerY());
		// The frame right after the touch must show a broken target in one of three colours at the
		// touch point.
		Bitmap frame = Screens.frame(game);
		int broken = frame.getPixel(target.centerX(), target.centerY());
		assertTrue(Integer.toHexString(broken), broken == 0xFFFF8000 || broken == 0xFF20A020 || broken == 0xFF2040E0);
		// The bottom row, straight below the target's centre, must show the laser colour.
		assertEquals(0xFF00C8FF, frame.getPixel(target.centerX(), game.getHeight() - 1));
		// Screens.played reads the SoundPool kept in Main's field soundPool.
		assertTrue(Screens.played(main, "soundPool", R.raw.se_hit));
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		// The vibration pattern is: start at once, buzz 100 ms, pause 100 ms, buzz 100 ms.
		assertArrayEquals(new long[] { 0, 100, 100, 100 }, shadowOf(vibrator).getPattern());
		// Redraws to capture the counter text after the hit.
		findTarget();
		assertTrue(texts.toString(), texts.contains("Touch:1"));
	}

	@Test
	public void touchesJustOutsideMissAndAddTwoSecondsEach() {
		// The first target sits at the left edge, and the test relies on it being drawn at
		// target_2's width from the origin.
		assertEquals(0, findTarget().left);
		int size = BitmapFactory.decodeResource(main.getResources(), R.drawable.target_2).getWidth();
		// Each touch lands one pixel outside one of the four edges.
		Screens.touch(game, -1, size / 2);
		Screens.touch(game, size + 1, size / 2);
		Screens.touch(game, size / 2, -1);
		Screens.touch(game, size / 2, size + 1);
		findTarget();
		// Four misses at 2 s each give the +8sec shown.
		assertTrue(texts.toString(), texts.contains("Miss:4 Current Time+8sec"));
		// The third string drawn in the frame must be the "TIME:" text, whose value includes the
		// 8000 ms penalty.
		assertTime(8000, texts.get(2).substring("TIME:".length()));
		assertTrue(Screens.played(main, "soundPool", R.raw.se_ya));

		// The far corner (size, size) still counts as a hit, so the hit test includes the right
		// and bottom edges.
		Screens.touch(game, size, size);
		findTarget();
		assertTrue(texts.toString(), texts.contains("Touch:1"));
	}

	@Test
	public void thirtyHitsOpenClearWithTheTime() {
		// A touch in the bottom-right corner, which the check on the clear time counts as one miss
		// worth 2000 ms.
		Screens.touch(game, game.getWidth() - 1, game.getHeight() - 1);
		for (int hit = 0; hit < 30; hit++) {
			Rect target = findTarget();
			Screens.touch(game, target.centerX(), target.centerY());
			// Runs posted work between hits, so the next findTarget sees the new state.
			Screens.idle();
		}
		// After the thirtieth hit, Main must have started Clear with the time as an extra and be
		// finishing.
		Intent clear = shadowOf(main).getNextStartedActivity();
		assertEquals(Clear.class.getName(), clear.getComponent().getClassName());
		assertTime(2000, clear.getStringExtra("Clear Time"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void backKeyOpensTitleAndTheTargetStops() throws InterruptedException {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Title.class.getName(), Screens.started(main));
		assertTrue(main.isFinishing());

		// Once Main is gone, the game's timer posts no more moves.
		controller.pause().stop().destroy();
		// The sleeps and idle give any timer that is still pending the chance to post; afterwards
		// the view's handler must hold no message with what 0.
		Thread.sleep(50);
		Screens.idle();
		Thread.sleep(50);
		assertFalse(((MyView) game).handler.hasMessages(0));
	}
}
