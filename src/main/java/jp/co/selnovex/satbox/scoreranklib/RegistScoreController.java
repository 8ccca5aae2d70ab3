/*
 * Uploads one score to the web service as an Android background task. The constructor fixes the
 * game ID, score and name. A caller sets the Activity and listener and calls registScore, which
 * starts the task once. The worker posts the three values as a UTF-8 form. On the UI thread a
 * spinner shows while the request runs, and afterwards _success is passed to the listener.
 */
package jp.co.selnovex.satbox.scoreranklib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

//スコアの登録要求
public class RegistScoreController  extends AsyncTask<Void, Integer, Boolean> implements GAEController {

	//コンテキスト
	private Activity _activity;

	//送信データ格納用
	private int _kindGames;
	private long _score;
	private String _name;

	//その他
	private ProgressDialog _progress;
	private HttpCommunicationListener _listener;
	private boolean _success;

	/**
	 * デフォルトコンストラクタ
	 */
	public RegistScoreController() {
		// The class has no setters for these values, so a task built here sends kindGames -1 and
		// score 0 with no name set.
		_kindGames	= -1;
		_score		= 0;
		_name		= null;

		_activity = null;
		_progress = null;
		_success = false;
		_listener = null;
	}

	/**
	 * 初期値を設定するコンストラクタ
	 * 
	 * @param kindGames ゲームID
	 * @param score スコア
	 * @param name ユーザー名
	 */
	public RegistScoreController(int kindGames,long score,String name){
		this._kindGames		= kindGames;
		this._score			= score;
		this._name			= name;

		this._activity = null;
		this._progress = null;
		this._success = false;
		this._listener = null;
	}

	/*
	 * 通信に関連した関数群
	 */

	//コンテキストを設定
	public void setActivity(Activity activity){
		_activity = activity;
	}

	//管理クラスに設定されたコンテキストを返す
	public Activity getActivity(){
		return _activity;
	}

	//終了通知リスナを設定
	public void setOnFinishListener(HttpCommunicationListener listener){
		_listener = listener;
	}

	//ハイスコアを取得
	public void getHighScore(){
	}

	//ハイスコアを登録
	public void registScore(){
		// AsyncTask allows one execute per instance, so build a new controller for each upload.
		execute();
	}

	//スコアのデータ送信要求
	@Override
	protected Boolean doInBackground(Void... params) {
		// Reset so that a failed or thrown request reports false to the listener.
		_success = false;
        List<NameValuePair> nvps;

        //リクエストMAPのペア生成
        nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("kindGames", Integer.toString(this._kindGames)));
        nvps.add(new BasicNameValuePair("score", Long.toString(this._score)));
        // Example: new RegistScoreController(33, 12345, "Player") posts
        // kindGames=33&score=12345&name=Player.
        nvps.add(new BasicNameValuePair("name", this._name));

        DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost httpPost;

			//URLのセット
			httpPost = new HttpPost("http://scorerank.example/");

			//データのエンコード⇒送信
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			//送信
            HttpResponse response = client.execute(httpPost);

            // Any status below 400 counts as registered; the response body is not read.
            _success = response.getStatusLine().getStatusCode() < 400;


		} catch (Exception e) {
			// Returns early, but the finally block still shuts the client down, and _success stays
			// false.
			return false;
		} finally {
			client.getConnectionManager().shutdown();
		}

		// onPostExecute does not use this return value; it reports _success.
		return true;
	}

	//データ送信中
	@Override
	protected void onPreExecute() {
		// With no Activity set, no spinner is shown.
		if(_activity != null){
			_progress = new ProgressDialog(_activity);
			_progress.setTitle("");
			_progress.setMessage("");
			_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			_progress.show();
		}
	}

	//送信完了
	@Override
	protected void onPostExecute(Boolean success) {
		if(_progress != null){
			_progress.dismiss();
			_progress = null;
		}

		//アクティビティにリスナを渡してある場合
		if(_listener != null){
			//アクションリスナを経由して成功・失敗を通知
			_listener.onFinish(_success);
		}
	}

}
