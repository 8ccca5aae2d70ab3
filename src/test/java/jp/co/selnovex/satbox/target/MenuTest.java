/*
 * Robolectric tests of the options menu that the screens share. They read and write the
 * "seSetting" preferences file directly; its booleans "seSetting" and "bgmSetting" decide the menu
 * icons and whether Music plays. Each screen is opened with a "Clear Time" extra so that Clear can
 * open as well.
 */
package jp.co.selnovex.satbox.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;

import jp.co.selnovex.satbox.rankresource.GameRankMy;
import jp.co.selnovex.satbox.rankresource.GameRankWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The menu of every screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * One preferences file, named "seSetting", holds both keys.
	 */
	private SharedPreferences sound = RuntimeEnvironment.getApplication().getSharedPreferences("seSetting", 0);

	private static Menu menu(Activity screen) {
		// Opening the menu lets the shadow capture the inflated Menu.
		screen.openOptionsMenu();
		return shadowOf(screen).getOptionsMenu();
	}

	private static void assertIcons(int se, int bgm, Menu menu) {
		// Compares the resource ids the icon drawables were created from, not the drawables
		// themselves.
		assertEquals(se, shadowOf(menu.findItem(R.id.se_setting).getIcon()).getCreatedFromResId());
		assertEquals(bgm, shadowOf(menu.findItem(R.id.bgm_setting).getIcon()).getCreatedFromResId());
	}

	@Test
	public void everyScreenTogglesSoundAndOpensLinks() {
		// Lets MediaPlayer prepare the raw sounds, so Music.player can report playing.
		Screens.knowSounds();
		Class<?>[] screens = { Title.class, Main.class, Clear.class, GameRankMy.class, GameRankWorld.class };
		for (Class<?> screen : screens) {
			// Both settings are switched off before each screen opens, so no screen starts music;
			// commit writes synchronously.
			sound.edit().putBoolean("seSetting", false).putBoolean("bgmSetting", false).commit();
			Intent intent = new Intent().putExtra("Clear Time", "12.345");
			Activity activity = Screens.open(screen.asSubclass(Activity.class), intent);
			// Only Clear is expected to play no music once BGM is turned on.
			boolean hasMusic = screen != Clear.class;
			assertNull(screen.getName(), Music.player);

			Menu menu = menu(activity);
			assertIcons(R.drawable.se_off, R.drawable.se_off, menu);
			// Each performIdentifierAction flips one setting: here SE goes from off to on, then
			// BGM does the same.
			menu.performIdentifierAction(R.id.se_setting, 0);
			assertTrue(sound.getBoolean("seSetting", false));
			menu.performIdentifierAction(R.id.bgm_setting, 0);
			assertTrue(sound.getBoolean("bgmSetting", false));
			assertIcons(R.drawable.se_on, R.drawable.se_on, menu);
			assertEquals(screen.getName(), hasMusic, Music.player != null && Music.player.isPlaying());

			// Turning BGM off again must release the player, leaving Music.player null.
			menu.performIdentifierAction(R.id.bgm_setting, 0);
			assertFalse(sound.getBoolean("bgmSetting", true));
			assertIcons(R.drawable.se_on, R.drawable.se_off, menu);
			assertNull(Music.player);

			menu.performIdentifierAction(R.id.applink, 0);
			// A link intent has no component, so Screens.started returns its data string.
			assertEquals("market://search?q=pub:GameStudio", Screens.started(activity));
			menu.performIdentifierAction(R.id.satbox, 0);
			assertEquals("http://www.gamestudio.example/home", Screens.started(activity));
		}
	}

	@Test
	public void unsetSettingsCountAsOn() {
		// No setting has been written here, so both icons start on; one tap on the SE item stores
		// false and changes only the SE icon.
		Menu menu = menu(Screens.open(Title.class, new Intent()));
		assertIcons(R.drawable.se_on, R.drawable.se_on, menu);
		menu.performIdentifierAction(R.id.se_setting, 0);
		assertFalse(sound.getBoolean("seSetting", true));
		assertIcons(R.drawable.se_off, R.drawable.se_on, menu);
	}
}
