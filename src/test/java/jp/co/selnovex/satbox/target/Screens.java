package jp.co.selnovex.satbox.target;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What a player does and sees, for the tests: open screens, touch, look at frames, read toasts. */
final class Screens {
	/** Robolectric's MediaPlayer knows no media until it is told the raw sounds' length. */
	static void knowSounds() {
		// Every source gets 1000 ms of length and no preparation delay, so players can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Gives the class name for an explicit intent, else its data URI, or null when nothing
		// started. Each call takes one intent off the queue.
		return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
	}

	/** Whether the SoundPool in the owner's field has played the sound, once posted work has run. */
	static boolean played(Object owner, String pool, int sound) {
		idle();
		// The pool is read from a private field by name, so renaming that field breaks these
		// checks.
		return shadowOf((SoundPool) ReflectionHelpers.getField(owner, pool)).wasResourcePlayed(sound);
	}

	static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Only a down event is sent, with no matching up.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** One frame as the renderer draws it; the text drawn on it lands in texts. */
	static Bitmap frame(View view, List<String> texts) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Only drawText(String, float, float, Paint) is caught; text drawn by other overloads is
		// missed.
		view.draw(new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}
		});
		return bitmap;
	}

	static Bitmap frame(View view) {
		return frame(view, new ArrayList<String>());
	}

	/** Waits up to 5 s for what the score server's answer brings about on the main thread. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 10 ms, running the main looper each time. On timeout it returns quietly,
		// so callers must assert the result.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/** The score server's answer comes back as a toast; reset ShadowToast before asking. */
	static String awaitToast() throws InterruptedException {
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
