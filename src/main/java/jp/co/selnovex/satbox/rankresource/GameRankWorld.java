/*
 * World ranking screen. onCreate hides the tap hint and asks GetScoreController for the high-score
 * list. Once the request finishes, the listener fills the list view and shows a toast saying
 * whether it succeeded. Tapping a row or the screen, or pressing back, goes to Title, and flg_end
 * keeps the tap handlers to a single navigation. Music and the options menu work as on the local
 * screen and use the same sound flags from BaseActivity.
 */
package jp.co.selnovex.satbox.rankresource;

import android.content.Intent;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.selnovex.satbox.scoreranklib.GetScoreController;
import jp.co.selnovex.satbox.scoreranklib.HttpCommunicationListener;
import jp.co.selnovex.satbox.scoreranklib.Score;
import jp.co.selnovex.satbox.target.Music;
import jp.co.selnovex.satbox.target.R;
import jp.co.selnovex.satbox.target.Title;

/**
 * ランキング画面（世界ランキング）.
 *
 */
public class GameRankWorld extends BaseActivity {
	/** スコア コントローラー */
	private GetScoreController controller;

	/** リスト ビュー */
	private ListView mListView;

	/** ランク名表示モジュール */
	private TextView txtRankName;
	private TextView txtRankTouch;

	/** 終了判定フラグ */
	private boolean flg_end = false;

	/** ランキング用ID */
	private int kindGames = 33;

	/**
	 * アクティビティのライフサイクルが生成される.
	 *
	 * @param savedInstanceState
	 *            前回の実行結果。初回実行の場合はnull。
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//タイトル
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ランク・レイアウトの設定
		setContentView(R.layout.rank);

		// リスト ビュー
		mListView = findViewById(R.id.ranklistview);
		// Row taps and screen touches share flg_end, so whichever fires first opens Title and the
		// other does nothing.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> arg0, final View arg1,
					final int arg2, final long arg3) {
				if (!flg_end) {
					flg_end = true;
					Intent intent = new Intent(GameRankWorld.this, Title.class);
					startActivity(intent);
					finish();
				}
			}
		});

        //タッチからタイトルへ戻るメッセージ
		// The tap hint is hidden on this screen.
		txtRankTouch = findViewById(R.id.rank_tx_touch);
		txtRankTouch.setVisibility(View.GONE);

		// スコア・ランキング画面
		onScoreEntry();
	}

	/**
	 * キーが押された（ボタン）.
	 */
	@Override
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

	/**
	 * タッチされた.
	 */
	@Override
	public synchronized boolean onTouchEvent(final MotionEvent event) {
		if (!flg_end) {
			flg_end = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// ダウン
				Intent intent = new Intent(GameRankWorld.this, Title.class);
				startActivity(intent);
				finish();
				return true;
			case MotionEvent.ACTION_UP:
				// アップ
				break;
			case MotionEvent.ACTION_MOVE:
				// 移動
				break;
			}
			return false;
		}
		return false;
	}

	/**
	 * スコアー（ランキング）.
	 */
	private synchronized void onScoreEntry() {
	    // スコア・ランキング コントローラーのインスタンス化
		controller = new GetScoreController(kindGames);
		// All setup, including the finish listener, is done before getHighScore starts the request
		// at the end of this method.
		controller.setActivity(this);
		controller.setRank(99);
		controller.setReverse(true); // スコアで降順にしたい
		controller.setOnFinishListener(new HttpCommunicationListener() {
			public void onFinish(final boolean result) {
				// ランク名表示モジュール
				txtRankName = findViewById(R.id.rankname);
				txtRankName.setText("WorldRanking");
				Toast toast = null;

				if (result) {
					toast = Toast.makeText(GameRankWorld.this,
								getResources().getString(R.string.worldsuccess),
								Toast.LENGTH_LONG);
					List<Score> scores = controller.getHighScoreList();

					// A successful result with a null list still shows the success toast but
					// leaves the list view without an adapter.
					if (scores != null) {
						// Adapter
						List<RankStrDelivery> dataList = new ArrayList<RankStrDelivery>();
						int j = 0;
						// Ranks come from iteration order, starting at 1 for the first score
						// returned, not from any field of Score.
						for (Score data : scores) {
					        // rank
							int intRankNo = j + 1;
					        // score
							long sub1Score = (data.getScore() - (data.getScore() % 1000)) / 1000;
							long sub2Score = data.getScore() % 1000;
							final String subScore = String.format("%02d", sub1Score) + "." + String.format("%03d", sub2Score);
					        // add
					        dataList.add(new RankStrDelivery(intRankNo, data.getName(), subScore, ""));
						    // count
							j = j + 1;
						}
						RankAdapter rankAdapter = new RankAdapter(GameRankWorld.this, R.layout.row_world, dataList);
						ListView rankListView = findViewById(R.id.ranklistview);
						rankListView.setAdapter(rankAdapter);
					}
				} else {
					toast = Toast.makeText(GameRankWorld.this, getResources().getString(R.string.worldfail), Toast.LENGTH_LONG);
				}

				// toast is assigned in both branches, so it is never null here.
				toast.show();

			}
	    });
	    controller.getHighScore();
	}

	/**
	 * アクティビティの状態がonResumeになる.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Same BGM rule as the local screen: music plays unless the flag is off.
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
			// Ends the process, not only this activity.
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
