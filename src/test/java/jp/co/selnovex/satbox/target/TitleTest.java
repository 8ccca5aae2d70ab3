/*
 * Robolectric tests of the Title screen; the field initializers set up a fresh Title for each
 * test. A hit on the title view's centre fires a laser that is animated only as frames are drawn,
 * so the tests draw frames by hand until Title finishes and opens Main. The hit sound is read from
 * the view's field mSoundPool, and the start sound from Title's field soundPool.
 */
package jp.co.selnovex.satbox.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import jp.co.selnovex.satbox.rankresource.GameRankMy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The title screen's target, Help, Ranking and store buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleTest {
	private ActivityController<Title> controller = Robolectric.buildActivity(Title.class, new Intent()).setup();
	private Title title = controller.get();
	private View view = title.findViewById(R.id.title_view);

	/** Touches the title view, then draws frames until the laser is done and Title closes. */
	private void touchAndPlay(float x, float y) {
		Screens.frame(view);
		Screens.touch(view, x, y);
		playLaser();
	}

	private void playLaser() {
		// Draws at most 20 frames, stopping as soon as Title is finishing; if the touch missed,
		// all 20 are drawn and nothing starts.
		for (int i = 0; i < 20 && !title.isFinishing(); i++) {
			Screens.frame(view);
		}
	}

	@Test
	public void hitOnTargetFiresLaserThenOpensMain() {
		Screens.frame(view);
		Screens.touch(view, view.getWidth() / 2, view.getHeight() / 2);
		assertTrue(Screens.played(view, "mSoundPool", R.raw.se_hit));
		// 100 px below the centre, the laser colour must show in the very next frame.
		assertEquals(0xFF00C8FF, Screens.frame(view).getPixel(view.getWidth() / 2, view.getHeight() / 2 + 100));
		// Main does not start until the laser has played out.
		assertNull(Screens.started(title));

		playLaser();
		assertEquals(Main.class.getName(), Screens.started(title));
		assertTrue(title.isFinishing());
		assertTrue(Screens.played(title, "soundPool", R.raw.se_title));
	}

	@Test
	public void startSoundIsSilentWithSeOff() {
		// With SE off, the hit still opens Main, but the start sound is not played.
		RuntimeEnvironment.getApplication().getSharedPreferences("seSetting", 0).edit().putBoolean("seSetting", false).commit();
		touchAndPlay(view.getWidth() / 2, view.getHeight() / 2);
		assertEquals(Main.class.getName(), Screens.started(title));
		assertFalse(Screens.played(title, "soundPool", R.raw.se_title));
	}

	@Test
	public void touchBesideTargetDoesNothing() {
		// (10, 10) lies beside the target: there is no hit sound and nothing opens.
		touchAndPlay(10, 10);
		assertFalse(Screens.played(view, "mSoundPool", R.raw.se_hit));
		assertFalse(title.isFinishing());
		assertNull(Screens.started(title));
	}

	@Test
	public void helpShowsHowToPlay() {
		title.findViewById(R.id.help).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title.getString(R.string.explain), shadowOf(dialog).getTitle());
		assertEquals(title.getString(R.string.howto), shadowOf(dialog).getMessage());
		assertEquals(title.getString(R.string.close), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	@Test
	public void rankingButtonLightsUpAndOpensLocalRanking() {
		View ranking = title.findViewById(R.id.rankbutton);
		ranking.performClick();
		// The click swaps the button's background to ranking1 before the local ranking opens.
		assertEquals(R.drawable.ranking1, shadowOf(ranking.getBackground()).getCreatedFromResId());
		assertEquals(GameRankMy.class.getName(), Screens.started(title));
		assertTrue(title.isFinishing());

		// Once Title is gone, the title view asks for no more frames.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(((Handler) ReflectionHelpers.getField(view, "mHandler")).hasMessages(0));
	}

	@Test
	public void storeButtonSearchesThePublisher() {
		title.findViewById(R.id.title_bt_sat).performClick();
		Intent store = shadowOf(title).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link is an ACTION_VIEW intent carrying a market search URI.
		assertEquals("market://search?q=pub:SAT-BOX", store.getDataString());

		// Without a store app the tap does nothing.
		shadowOf(title.getApplication()).checkActivities(true);
		title.findViewById(R.id.title_bt_sat).performClick();
		assertNull(Screens.started(title));
	}
}
