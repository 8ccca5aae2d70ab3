/*
 * Shared base for the ranking screens. onCreate makes the window full screen with no title bar,
 * sends the volume keys to the music stream and opens the preference file that holds both sound
 * flags. Subclasses read SoundPref after calling super.onCreate and use the toggle and link
 * helpers from their menus.
 */
package jp.co.selnovex.satbox.rankresource;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class BaseActivity extends Activity {

	/** BGM設定用キー */
	protected static final String BGM_KEY = "bgmSetting";
	/** SE設定用キー */
	protected static final String SE_KEY = "seSetting";

	/** SE・BGM設定用プリファレンス */
	protected SharedPreferences SoundPref;
	/** SE・BGM設定用エディター */
	protected SharedPreferences.Editor set_editor;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before a content view is set, and subclasses set
		// theirs only after this returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// SE・BGM設定用プリファレンス
		SoundPref = getSharedPreferences(SE_KEY, MODE_PRIVATE);
	}

	/**
	 * If no app can handle the link, the exception is printed and the screen stays as it is.
	 */
	protected void goHomePage() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://www.gamestudio.example/home"));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	protected void moreApplicationLink() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://search?q=pub:GameStudio"));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * SEのON・OFFを切り替える.
	 *
	 * @return SEのフラグを返す
	 */
	protected boolean setSE() {
		// The flag is read with a default of true, inverted, committed synchronously and returned.
		// A first call with nothing saved therefore stores and returns false.
		boolean se = SoundPref.getBoolean(SE_KEY, true);
		se = se ? false : true;
		set_editor = SoundPref.edit();
		set_editor.putBoolean(SE_KEY, se);
		set_editor.commit();
		return se;
	}

	/**
	 * BGMのON・OFFを切り替える.
	 *
	 * @return BGMのフラグを返す
	 */
	protected boolean setBGM() {
		boolean bgm = SoundPref.getBoolean(BGM_KEY, true);
		bgm = bgm ? false : true;
		set_editor = SoundPref.edit();
		set_editor.putBoolean(BGM_KEY, bgm);
		set_editor.commit();
		return bgm;
	}
}
