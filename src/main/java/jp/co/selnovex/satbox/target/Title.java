/*
 * Runs the game's title screen around a TitleView, and the TitleView's start callback moves the
 * player into Main. The start callback plays a sound effect if the SE preference is on, opens Main
 * and closes this screen. A ranking button leads to GameRankMy, a help button shows a dialog, and
 * a third button opens a store search. Background music follows the activity lifecycle: it starts
 * in onResume when the BGM preference is on and stops in onPause. The options menu switches SE and
 * BGM, with icons that mirror the stored preferences. onDestroy frees the TitleView's handler,
 * sound and bitmaps.
 */
package jp.co.selnovex.satbox.target;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import jp.co.selnovex.satbox.rankresource.BaseActivity;
import jp.co.selnovex.satbox.rankresource.GameRankMy;

public class Title extends BaseActivity {
    private TitleView mTitleView;
	private Button helpbtn;
	private ImageButton btn_sat;

	/**
	 * Holds only the title sound effect; soundId is the handle load returns, and the start
	 * callback plays it.
	 */
	private SoundPool soundPool;
	private int soundId;

	/**
	 * Sized by GAME_CNT (1) and filled from button_id in the loop below, so these arrays and
	 * GAME_CNT must stay the same length.
	 */
	private Button btn_start[] = new Button[1];
	private static final int GAME_CNT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.title);

		mTitleView = findViewById(R.id.title_view);
		// The listener is registered before soundPool exists, but TitleView only calls it from a
		// draw after a touch on the target, and by then onCreate has finished.
		mTitleView.setOnStartListener(new TitleView.OnStartListener() {
			public void onStart() {
				if (SoundPref.getBoolean(SE_KEY, true)) {
					soundPool.play(soundId, 0.99f, 0.99f, 1, 0, 1.0f);
				}
				Intent intent;
				intent = new Intent(Title.this, Main.class);
				startActivity(intent);
				// Finishing here takes the title screen off the back stack, so pressing back in
				// Main does not return to it.
				finish();
			}
		});

		// Allows at most one stream at a time, which is enough for the single start sound.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = soundPool.load(this, R.raw.se_title, 1);

		int button_id[] = { R.id.rankbutton};
		int button_alpha_id[] = { R.drawable.ranking1};
		for (int i = 0; i < GAME_CNT; i++) {
			btn_start[i] = findViewById(button_id[i]);
		}

		helpbtn = findViewById(R.id.help);
		btn_sat = findViewById(R.id.title_bt_sat);

		btn_start[0].setOnClickListener(new View.OnClickListener() {
			public synchronized void onClick(View v) {
				// The background switches to the ranking1 image as visual feedback before the
				// ranking screen opens and this one finishes.
				btn_start[0].setBackgroundResource(button_alpha_id[0]);
				Intent intent;
				intent = new Intent(Title.this, GameRankMy.class);
				startActivity(intent);
				finish();
			}
		});
		// 説明ボタン設定
		// AlertDialogをインスタンス化
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.explain);
		builder.setMessage(R.string.howto);
		// 閉じるボタン設定
		builder.setPositiveButton(R.string.close, null);

		// Opens a store search for the publisher; if no activity handles market: URIs, the error
		// is only logged.
		btn_sat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SAT-BOX"));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		// Each tap shows a new dialog from the same builder; the Close button has a null listener,
		// so it only dismisses the dialog.
		helpbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				builder.create();
				builder.show();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Music stops whenever the screen leaves the foreground, and onResume starts it again if
		// BGM is still on.
		Music.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SoundPref.getBoolean(BGM_KEY, true)) {
			Music.play(this, R.raw.title_bgm, true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);

		MenuItem item_se = menu.findItem(R.id.se_setting);
		MenuItem item_bgm = menu.findItem(R.id.bgm_setting);
		// Both menu items use the se_on and se_off icons; when no preference is stored, the
		// default of true shows the "on" icon.
		if (SoundPref.getBoolean(SE_KEY, true)) {
			item_se.setIcon(R.drawable.se_on);
		} else {
			item_se.setIcon(R.drawable.se_off);
		}
		if (SoundPref.getBoolean(BGM_KEY, true)) {
			item_bgm.setIcon(R.drawable.se_on);
		} else {
			item_bgm.setIcon(R.drawable.se_off);
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		switch(item.getItemId()) {
		
		case R.id.finish:
			finish();
			// After finish, the exit ends the whole process rather than just this screen.
			System.exit(-1);
			break;
		
		case R.id.satbox:
			goHomePage();
			break;
		
		case R.id.applink:
			moreApplicationLink();
			break;
		
		case R.id.se_setting:
			// The icon follows the boolean that setSE returns; nothing else is needed here because
			// the SE preference is read again at each later play.
			if (setSE()) {
				item.setIcon(R.drawable.se_on);
			} else {
				item.setIcon(R.drawable.se_off);
			}
			break;
		case R.id.bgm_setting:
			// Unlike SE, BGM changes take effect at once: music starts or stops now instead of
			// waiting for the next onResume.
			if (setBGM()) {
				item.setIcon(R.drawable.se_on);
				Music.play(this, R.raw.title_bgm, true);
			} else {
				item.setIcon(R.drawable.se_off);
				Music.stop();
			}
			break;
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// TitleView.finish recycles its bitmaps, so the view must not draw again after this.
		mTitleView.finish();
	}
}
