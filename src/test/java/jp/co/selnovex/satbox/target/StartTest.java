/*
 * One test that resolves the launcher activity through the package manager, opens it, and checks
 * that it is Title. It then checks Title's widgets, its music, and that the title view changes
 * between drawn frames and keeps asking to be redrawn.
 */
package jp.co.selnovex.satbox.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The launcher intent opens the title screen, which plays music and blinks its target. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void launcherOpensTitleWithBlinkingTargetAndMusic() throws Exception {
		// Without known media, Music.player would not report playing.
		Screens.knowSounds();
		Context context = RuntimeEnvironment.getApplication();
		// setPackage limits the resolution to this app's own activities.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo start = context.getPackageManager().resolveActivity(launch, 0);
		Title title = (Title) Screens.open(Class.forName(start.activityInfo.name).asSubclass(Activity.class), launch);

		View view = title.findViewById(R.id.title_view);
		for (int id : new int[] { R.id.title_view, R.id.rankbutton, R.id.help, R.id.title_bt_sat }) {
			assertTrue(title.findViewById(id).isShown());
		}
		assertTrue(Music.player.isPlaying());
		assertEquals(R.raw.title_bgm, shadowOf(Music.player).getSourceResId());

		// The centre pixel is sampled, then about a dozen more frames are drawn, after which it
		// must differ; the blink advances as frames are drawn by hand.
		int centre = Screens.frame(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
		// The corner pixel, away from the target, has a fixed colour.
		assertEquals(0xFFE0F0FF, Screens.frame(view).getPixel(2, 2));
		for (int i = 0; i < 10; i++) {
			Screens.frame(view);
		}
		assertNotEquals(centre, Screens.frame(view).getPixel(view.getWidth() / 2, view.getHeight() / 2));

		// After the invalidated flag is cleared, 100 ms of main-looper time must invalidate the
		// view again.
		shadowOf(view).clearWasInvalidated();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(shadowOf(view).wasInvalidated());
	}
}
