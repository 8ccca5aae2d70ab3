/*
 * Shows the result screen after a round. It reads the clear time passed by the game screen,
 * displays it, converts it to whole milliseconds and records it through GameMyEntry. It offers
 * four buttons, which stay hidden until the first touch. The ranking button opens a name dialog
 * prefilled from shared preferences. OK hands the name to onRegistClick, which uploads the score
 * with a RegistScoreController and reports the outcome in a toast. The options menu toggles sound
 * settings, exits the process, or opens links.
 */
package jp.co.selnovex.satbox.target;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.selnovex.satbox.rankresource.BaseActivity;
import jp.co.selnovex.satbox.rankresource.GameMyEntry;
import jp.co.selnovex.satbox.scoreranklib.HttpCommunicationListener;
import jp.co.selnovex.satbox.scoreranklib.RegistScoreController;

public class Clear extends BaseActivity {

	// 初期化

	private ImageButton[] button = new ImageButton[4]; // ボタン作成
	/**
	 * Only index 0 is assigned; it shows the time.
	 */
	private TextView[] txt_score = new TextView[4];
	/**
	 * Clear time in milliseconds, used for both the local entry and the upload.
	 */
	private int lscore = 0;
	private AlertDialog _alertDialog;
	private EditText _editText;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // タイトルバーなし
		setContentView(R.layout.clear);

		// ボタン読み込み
		button[0] = findViewById(R.id.backtitle);
		// All four buttons start hidden and appear on the first touch; see onTouchEvent.
		button[0].setVisibility(ViewGroup.INVISIBLE); // ボタンの非表示
		button[1] = findViewById(R.id.gameend);
		button[1].setVisibility(ViewGroup.INVISIBLE); // ボタンの非表示
		button[2] = findViewById(R.id.again);
		button[2].setVisibility(ViewGroup.INVISIBLE); // ボタンの非表示
		button[3] = findViewById(R.id.ranking);
		button[3].setVisibility(ViewGroup.INVISIBLE); // ボタンの非表示

		// ユーザー情報
		txt_score[0] = findViewById(R.id.end_tx_data);

		// ゲーム画面からの経過時間の受け取り
		Bundle bundle = this.getIntent().getExtras();
		// Must be a string Float.parseFloat accepts. A missing extra makes the next steps throw.
		// Example: "12.3456" becomes Math.round(12345.6) = 12346.
		String fscore = bundle.getString("Clear Time");

		// スコアの表示
		txt_score[0].setText("Time:"+fscore);

		// int型のゲーム時間
		lscore = Math.round(Float.parseFloat(fscore)*1000);

		// マイスコアに登録
		GameMyEntry gamemyentry = new GameMyEntry(this,"",lscore);
		// Called on each creation of this screen with an empty string and the millisecond time,
		// before the player chooses whether to upload.
		gamemyentry.onMyScoreEntry();

		// タイトルへボタン
		button[0].setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// Goes to the title and finishes this screen so it is not left on the back stack.
				Intent intent = new Intent(Clear.this, Title.class);
				startActivity(intent);
				finish();

			}

		});

		// ゲーム終了ボタン
		button[1].setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// Closes only this activity.
				finish();

			}

		});

		// もう一度ボタン
		button[2].setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Starts a new game screen and closes this one.
				Intent intent = new Intent(Clear.this, Main.class);
				startActivity(intent);
				finish();
			}

		});

		// ランキングへボタン
		button[3].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is built later in onCreate. It is usable here because clicks arrive
				// only after onCreate returns.
				_alertDialog.show();
			}
		});


		//ニックネーム入力処理
		//入力欄の生成
		_editText = new EditText(this);

		//フォーカスの設定
		_editText.setFocusable(true);
		_editText.setFocusableInTouchMode(true);

		//最大文字列の設定
        InputFilter[] filters = { new InputFilter.LengthFilter(6) };
        // Typed names are capped at 6 characters.
        _editText.setFilters(filters);

		//設定ファイル呼び出し、保存値の呼び出し
		SharedPreferences pref = getSharedPreferences("prefkey", MODE_PRIVATE);
		// Prefills the username stored under prefkey, or Player if none is stored; nothing in this
		// class writes that value.
		_editText.setText(pref.getString("username", "Player"));

		//ダイアログの生成
		_alertDialog = new AlertDialog.Builder(this)
		    .setTitle("Score entry")
		    .setMessage("Enter your name")
		    .setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					// Runs on OK. Cancel only closes the dialog because its listener is null.
					public void onClick(DialogInterface dialog,int which) {

						//入力文字列の呼び出し
						String editedString = _editText.getText().toString();

				    	//スコア登録のメソッドを呼び出し
				    	onRegistClick(editedString);

					}
		    	}
		    )
		    .setNegativeButton("Cancel",null)
		    .setView(_editText)
		    .create();


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the title instead of the previous screen. The method returns false for
		// every key, so the event is reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, Title.class);
			startActivity(intent);
			finish();
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch-down reveals all four buttons; other actions return false.
		boolean dispatch = true;

        switch ( event.getAction() ) {

	        case MotionEvent.ACTION_DOWN:

			button[0].setVisibility(ViewGroup.VISIBLE); // ボタンの表示
			button[1].setVisibility(ViewGroup.VISIBLE); // ボタンの表示
			button[2].setVisibility(ViewGroup.VISIBLE); // ボタンの表示
			button[3].setVisibility(ViewGroup.VISIBLE); // ボタンの表示

            break;

            default:
            	dispatch = false;
            	break;
        }

		return dispatch;
	}


	//スコア登録ボタンイベント
	//引数： ユーザ名
	public void onRegistClick(String name){
		// 33 is the kindGames value sent with every upload from this screen.
		RegistScoreController controller = new RegistScoreController(33,lscore,name);
		// Passing this Activity makes the controller show a spinner while uploading.
		controller.setActivity(this);
		controller.setOnFinishListener(new HttpCommunicationListener() {
			@Override
			public void onFinish(boolean success) {
				Toast message;
				// On success the ranking button is disabled, so the dialog cannot be reopened for
				// another upload.
				if(success){
					// ボタンを無効
					button[3].setEnabled(false);

					message = Toast.makeText(Clear.this,
							getResources().getString(R.string.success),
							Toast.LENGTH_LONG);
				} else{
					message = Toast.makeText(Clear.this,
							getResources().getString(R.string.fail),
							Toast.LENGTH_LONG);
				}
				message.show();
			}
		});

		// Starts the background upload; onFinish runs later on the UI thread.
		controller.registScore();
	}

	// ////メニューに関する設定////

	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.menu, menu);

		// Both settings default to on when unset.
		MenuItem item_se = menu.findItem(R.id.se_setting); // セッティングメニューのitem
															// IDを定義
		MenuItem item_bgm = menu.findItem(R.id.bgm_setting); // セッティングメニューのitem
																// IDを定義

		if(SoundPref.getBoolean(SE_KEY, true)){
			item_se.setIcon(R.drawable.se_on); // メニューのアイコン変更
		} else {
			item_se.setIcon(R.drawable.se_off);
		}

		if(SoundPref.getBoolean(BGM_KEY, true)){
			// The BGM item uses the same se_on and se_off icons as the sound-effect item.
			item_bgm.setIcon(R.drawable.se_on); // メニューのアイコン変更
		} else {
			item_bgm.setIcon(R.drawable.se_off);
		}

		return true;
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {

	    switch (item.getItemId()) {

	        case R.id.finish:
	        	// finish followed by System.exit(-1) ends the whole process, not just this screen.
	        	finish();  //終了するときの処理を記述する。
	        	System.exit(-1);
	            break;
	        case R.id.se_setting:  //SESettingのON_OFF設定
	        	// The icon follows the boolean that setSE returns.
	        	if(setSE() == true){
	        		item.setIcon(R.drawable.se_on);
	        	}else{
		        	item.setIcon(R.drawable.se_off);
	        	}
	            break;
	        case R.id.bgm_setting:
	        	// On this screen only the icon changes; no music call is made.
	        	if(setBGM() == true){
	        		item.setIcon(R.drawable.se_on);
	        	}else{
		        	item.setIcon(R.drawable.se_off);
	        	}
	            break;
	        case R.id.applink:
	            moreApplicationLink();
	            break;
	        case R.id.satbox:
	            goHomePage();
	            break;
	    }

	        // Every item is reported as handled, whether or not it matched a case.
	        return true;
	    }
}
