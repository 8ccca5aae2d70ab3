/*
 * Runs the game screen. It shows a MyView, loads two sound effects, and wires the view's
 * callbacks: a game over opens the result screen with the clear time, and touch and hit events
 * play sounds. Background music follows the activity's resume and pause and the menu toggle.
 * onDestroy frees the view's resources and the sound pool.
 */
package jp.co.selnovex.satbox.target;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import jp.co.selnovex.satbox.rankresource.BaseActivity;

public class Main extends BaseActivity {

	private MyView mView;
	private SoundPool soundPool;
	private int[] sound = new  int[2];

	/**
	 * Created during construction on the UI thread, so posted sound requests run there.
	 */
	private Handler handler = new Handler();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These calls come before setContentView, because window features must be requested before
		// content is added.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // タイトルバーなし
		mView = new MyView(this);
		setContentView(mView);

		//サウンドの設定
    	soundPool=new SoundPool(2,AudioManager.STREAM_MUSIC,0);
    	sound[0]=soundPool.load(this, R.raw.se_ya,0);
    	sound[1]=soundPool.load(this, R.raw.se_hit,0);

		mView.setOnGameOverListener(new OnGameOverListener() {
	           public void onGameOver(String clearTime) {
					Intent intent = new Intent(Main.this, Clear.class);
					// Clear reads this same key as a string.
					intent.putExtra("Clear Time", clearTime);
					startActivity(intent);
					finish();
	           }
        });

		mView.setOnSoundTouchListener(new OnSoundTouchListener() {
	           public void onSoundTouch() {
	   				// Playback is posted to the handler, so it runs on the UI thread whatever
	   				// thread calls onSoundTouch.
	   				handler.post(new Runnable() {
	                    public void run() {
	                        if(SoundPref.getBoolean(SE_KEY, true)){
	            				// Plays once with volume 0.99 on both channels, priority 1, no
	            				// loop and normal rate.
	            				soundPool.play(sound[0],0.99f,0.99f,1,0,1f);
	            			}
	                    }
	                });
	           }
        });

		mView.setOnTargetHitListener(new OnTargetHitListener() {
	           public void onTargetHit() {
	   				handler.post(new Runnable() {
	                    public void run() {
	                        if(SoundPref.getBoolean(SE_KEY, true)){
	                			soundPool.play(sound[1],0.99f,0.99f,1,0,1f);
	            			}
	                    }
	                });
	           }
        });

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Music restarts on every resume if BGM is on, and onPause stops it.
		if(SoundPref.getBoolean(BGM_KEY, true)){
			Music.play(this, R.raw.bgm, true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Music.stop();
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, Title.class);
			startActivity(intent);
			// Back leaves the game for the title without passing on the round's time.
			finish();
		}
		return false;
	}

	// ////メニューに関する設定////
    public boolean onCreateOptionsMenu(Menu menu) {

    	super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu, menu);

        MenuItem item_se = menu.findItem(R.id.se_setting);		//セッティングメニューのitem IDを定義
        MenuItem item_bgm = menu.findItem(R.id.bgm_setting);	//セッティングメニューのitem IDを定義

		if(SoundPref.getBoolean(SE_KEY, true)){
        	item_se.setIcon(R.drawable.se_on);						//メニューのアイコン変更
        } else {
        	item_se.setIcon(R.drawable.se_off);
        }

		if(SoundPref.getBoolean(BGM_KEY, true)){
			item_bgm.setIcon(R.drawable.se_on);					//メニューのアイコン変更
        } else {
        	item_bgm.setIcon(R.drawable.se_off);
        }

        return true;
    }

    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        switch ( item.getItemId() ) {

	        case R.id.finish:
	        	finish();  //終了するときの処理を記述する。
	        	// Ends the whole process after finishing this screen.
	        	System.exit(-1);
	            break;
	        case R.id.se_setting:  //SESettingのON_OFF設定
	        	if(setSE() == true){
	        		item.setIcon(R.drawable.se_on);
	        	}else{
		        	item.setIcon(R.drawable.se_off);
	        	}
	            break;
	        case R.id.bgm_setting:
	        	if(setBGM() == true){
	        		item.setIcon(R.drawable.se_on);
	        		// Toggling also starts or stops the music at once.
	        		Music.play(this, R.raw.bgm, true);
	        	}else{
		        	item.setIcon(R.drawable.se_off);
	        		Music.stop();
	        	}
	            break;
	        case R.id.applink:
	            moreApplicationLink();
	            break;
	        case R.id.satbox:
	            goHomePage();
	            break;

        }

        return true;

    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Frees the view's resources and the sound pool; neither may be used after this.
    	mView.recycle();
    	soundPool.release();
    }

}
