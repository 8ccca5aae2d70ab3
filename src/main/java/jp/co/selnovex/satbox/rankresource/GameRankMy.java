/*
 * Local top-ten screen, built from the scores GameMyEntry saved. A tap on a row or on the screen
 * opens GameRankWorld, and the back key returns to Title. flg_end lets only the first tap handler
 * start the next screen. Music follows the BGM flag in onResume and stops in onPause. The options
 * menu toggles the sound flags, opens links or ends the process.
 */
package jp.co.selnovex.satbox.rankresource;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.selnovex.satbox.target.Music;
import jp.co.selnovex.satbox.target.R;
import jp.co.selnovex.satbox.target.Title;

public class GameRankMy extends BaseActivity {
	private ListView mListView;
	private TextView txtRankName;
	private boolean flg_end = false;
	/**
	 * Left empty, so the keys read are MyScore01-MyScore10 and MyDate01-MyDate10. It must match
	 * the sub ID given to GameMyEntry for those scores to appear here.
	 */
	private String subPrefID = "";

	/**
	 * アクティビティのライフサイクルが生成される.
	 *
	 * @param savedInstanceState
	 *            前回の実行結果。初回実行の場合はnull。
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rank);
		mListView = findViewById(R.id.ranklistview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> arg0, final View arg1,
					final int arg2, final long arg3) {
				if (!flg_end) {
					flg_end = true;
					Intent intent = new Intent(GameRankMy.this,
							GameRankWorld.class);
					startActivity(intent);
					finish();
				}
			}
		});

		// スコア・ランキング画面
		onScoreEntry(subPrefID);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, Title.class);
			startActivity(intent);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public synchronized boolean onTouchEvent(final MotionEvent event) {
		if (!flg_end) {
			flg_end = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Intent intent = new Intent(GameRankMy.this, GameRankWorld.class);
				startActivity(intent);
				finish();
				return true;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			}
			return false;
		}
		return false;
	}

	private synchronized void onScoreEntry(String subPrefID) {
		txtRankName = findViewById(R.id.rankname);
		txtRankName.setText("MyRanking Top 10");

		// プリファレンス
		SharedPreferences pref = getSharedPreferences("prefkey", 0);

		List<RankStrDelivery> dataList = new ArrayList<RankStrDelivery>();
		for (int i = 0; i < 10; i++) {
			int intRankNo = i + 1;
			String strRankNo = String.format("%02d", intRankNo);

			// A slot that was never written reads as 0 and shows as 00.000. Slots GameMyEntry has
			// written hold 999999 until a real score fills them.
			int intScore = pref.getInt("MyScore" + subPrefID
					+ strRankNo, 0);
			String strDate = pref.getString("MyDate" + subPrefID + strRankNo,
					"9999/99/99 99:99:99");

			// Splits the fixed-width stamp into date (characters 0-9) and time (characters 11-18).
			// A stored string shorter than 19 characters would throw here.
			String strYMD = strDate.substring(0, 10);
			String strHMS = strDate.substring(11, 19);

			// Splits the score into thousands and remainder. For example, 12345 gives 12 and 345,
			// shown as 12.345. 999999 shows as 999.999 because %02d sets only a minimum width.
			int sub1Score = (intScore - (intScore % 1000)) / 1000;
			int sub2Score = intScore % 1000;

			String subScore = String.format("%02d", sub1Score) + "."
					+ String.format("%03d", sub2Score);

			// Here the first field is the display rank 1-10, not the score.
			dataList.add(new RankStrDelivery(intRankNo, subScore, strYMD, strHMS));
		}

		RankAdapter rankAdapter = new RankAdapter(this, R.layout.row_my,
				dataList);
		ListView rankListView = findViewById(R.id.ranklistview);
		rankListView.setAdapter(rankAdapter);
	}

	/**
	 * アクティビティの状態がonResumeになる.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The default true means music plays on first run, until the BGM flag is turned off.
		if (SoundPref.getBoolean(BGM_KEY, true)) {
			Music.play(this, R.raw.title_bgm, true);
		}
	}

	/**
	 * アクティビティの状態がonPauseになる.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Music.stop();
	}

	/**
	 * メニューを作成する.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);

		MenuItem item_se = menu.findItem(R.id.se_setting);
		MenuItem item_bgm = menu.findItem(R.id.bgm_setting);
		// Icons are set from the saved flags each time the menu is built, and both items use the
		// se_on and se_off drawables.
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

	/**
	 * メニューが選択された.
	 */
	@Override
	public boolean onMenuItemSelected(int featureID, final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.finish:
			// アプリの終了
			finish();
			// System.exit ends the whole process right after finish, not only this screen.
			System.exit(-1);
			break;
		case R.id.se_setting:
			// SEのON/OFF設定
			if (setSE()) {
				item.setIcon(R.drawable.se_on);
			} else {
				item.setIcon(R.drawable.se_off);
			}
			break;
		case R.id.bgm_setting:
			// BGMのON/OFF設定
			if (setBGM()) {
				item.setIcon(R.drawable.se_on);
				Music.play(this, R.raw.title_bgm, true);
			} else {
				item.setIcon(R.drawable.se_off);
				Music.stop();
			}
			break;

		case R.id.applink:
			// その他のアプリへリンク
			moreApplicationLink();
			break;
		case R.id.satbox:
			// ホームページへリンク
			goHomePage();
			break;
		}
		return true;
	}
}
