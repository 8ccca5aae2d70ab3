/*
 * Downloads a game's high-score ranking from a web service as an Android background task and turns
 * the JSON reply into a list of Score objects. A caller sets the Activity and finish listener, and
 * optionally the rank count and reverse flag, then calls getHighScore to start the task. An
 * AsyncTask runs only once, so each instance serves one fetch. The worker thread sends a GET and
 * hands the body to createHighScoreList, which fills _scoreList and sets _success. On the UI
 * thread a spinner is shown before the request and dismissed after it, and the listener receives
 * _success rather than the task's return value.
 */
package jp.co.selnovex.satbox.scoreranklib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//スコアの取得
public class GetScoreController extends AsyncTask<Void, Integer, Boolean> implements GAEController {

	//JSONのデータ格納用
	private long _id;
	/**
	 * Starts as the game ID to query and is overwritten by each parsed entry, so after a fetch it
	 * holds the last entry's game ID.
	 */
	private int _kindGames;
	private long _score;
	private Date _date;
	private String _name;
	private String _version;

	//情報
	private int _rank;
	/**
	 * When true, the query gets a bare reverse parameter with no value.
	 */
	private boolean _reverse;

	//通信結果
	private boolean _success;

	//コンテキスト
	private Activity _activity;

	//その他
	private ProgressDialog _progress;
	private HttpCommunicationListener _listener;
	/**
	 * Null until the first parse. Later parses clear and refill the same list object, so a
	 * reference obtained from getHighScoreList sees the new contents.
	 */
	private List<Score> _scoreList;

	/**
	 * デフォルトコンストラクタ
	 */

	public GetScoreController() {

		// The class has no setter for the game ID, so a task built with this constructor queries
		// with kindGames=-1.
		_id			= 0;
		_kindGames	= -1;
		_score		= 0;
		_date		= null;
		_name		= null;
		_version	= null;

		_activity = null;
		_progress = null;
		_scoreList = null;
		_success = false;
		_listener = null;

		// Defaults to the top 10 and can be changed through setRank before the task starts.
		_rank = 10;
		_reverse = false;
	}

	/**
	 * ゲームIDを設定するコンストラクタ
	 * @param kindGames ゲームID
	 */
	public GetScoreController(int kindGames){

		_id			= 0;
		_kindGames	= kindGames;
		_score		= 0;
		_date		= null;
		_name		= null;
		_version	= null;

		_activity = null;
		_progress = null;
		_scoreList = null;
		_success = false;
		_listener = null;

		_rank = 10;
		_reverse = false;
	}

	/*
	 * 通信に関連した関数群
	 */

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
		// AsyncTask.execute may run only once per instance, so a second call on the same
		// controller throws; create a new controller for each fetch.
		execute();
	}

	//ハイスコアを登録
	public void registScore(){
	}

	//コンテキストを設定
	public void setActivity(Activity activity){
		_activity = activity;
	}

	//スコアの取得要求
	@Override
	protected Boolean doInBackground(Void... params) {

		// onPostExecute ignores the returned flag and reports _success instead.
		boolean isSuccess = true;
		HttpClient httpClient = new DefaultHttpClient();
		try {

	         //リクエストURL
			StringBuffer request = new StringBuffer("http://scorerank.example/");

			// Example with kindGames 33, rank 10 and reverse on:
			// scorerank?kindGames=33&format=json&rank=10&reverse is appended to the base URL.
			request.append("scorerank?");
			request.append("kindGames=");
			request.append(Integer.toString(_kindGames));
			request.append("&format=");
			request.append("json");
			request.append("&rank=");
			request.append(Integer.toString(_rank));
			if(_reverse) request.append("&reverse");

			//DEBUG
	        Log.d("ScoreRankSample",request.toString());

	        //HttpGetの生成
	        HttpGet httpGet = new HttpGet(request.toString());

	        //HttpGet送信
	        HttpResponse httpResponse = httpClient.execute(httpGet);

	        //HttpGet結果取得
	        if(httpResponse.getStatusLine().getStatusCode() < 400) {
	            // Any status below 400 is treated as a reply. The body is read line by line as
	            // UTF-8 and joined without line breaks, which JSON parsing tolerates.
	            BufferedReader reader;
	            reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
	            StringBuilder jsonString = new StringBuilder();
	            String line;
	            while((line = reader.readLine()) != null){
	            	jsonString.append(line);
	            }

	            // Parsing runs on the worker thread and sets _success, which is what the listener
	            // later receives.
	            createHighScoreList(jsonString.toString());

	        } else {
	        	// An error status skips parsing, so _success keeps its prior value, which is false
	        	// on a fresh controller.
	        	isSuccess = false;
	        }
		} catch (Exception e) {
			Log.d("ScoreRankSample",e.toString());
			isSuccess = false;
		} finally {
			// Releases the client's connections whether the request succeeded or threw.
			httpClient.getConnectionManager().shutdown();
		}

		return isSuccess;
	}

	//データ取得中
	@Override
	protected void onPreExecute() {
		// The spinner appears only if setActivity was called before getHighScore; it has an empty
		// title and message.
		if(_activity != null){
			_progress = new ProgressDialog(_activity);
			_progress.setTitle("");
			_progress.setMessage("");
			_progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			_progress.show();
		}
	}

	//所得完了
	@Override
	protected void onPostExecute(Boolean success) {

	    //表示画面情報を破棄
		if(_progress != null){
			// Dismissed before the listener is called, then cleared so the dialog is not reused.
			_progress.dismiss();
			_progress = null;
		}

		//アクティビティにリスナを渡してある場合
		if(_listener != null){
			//アクションリスナを経由して成功・失敗を通知
			_listener.onFinish(_success);
		}
	}

	//受け取ったデータの処理
    public void createHighScoreList(String jsonString) {
        //スコアのList
         if(_scoreList == null){
        	 // Created on the first call; later calls clear it in place.
        	 _scoreList = new ArrayList<Score>();
         }else{
        	 _scoreList.clear();
         }

         // _success turns true only once an entry is added, so a reply with an empty HighScore
         // array reports failure.
         _success = false;

         try {
             JSONObject jsonObject = new JSONObject(jsonString);

            //DEBUG
             Log.d("ScoreRankSample", jsonString);

            // データセットを生成
            JSONArray entities = jsonObject.getJSONArray("HighScore");
            // Each element needs kindGames, name, score and date. A missing or mistyped field
            // throws JSONException and ends the loop.
            for (int i = 0; i < entities.length(); i++) {
                JSONObject entity = entities.getJSONObject(i);

                // _id is the entry's position in the array, so the first returned row gets 0, not
                // an ID from the server.
                _id = i;
                _kindGames = entity.getInt("kindGames");
                _name = entity.getString("name");
                _score = entity.getLong("score");
            	// Date(String) throws IllegalArgumentException on text it cannot parse. That
            	// exception gets past the JSONException handler and is caught in doInBackground,
            	// and entries already added stay in the list.
            	_date = new Date(entity.getString("date"));

            	// version is optional and becomes an empty string when absent, so Score never
            	// receives null here.
            	if(entity.has("version")){
            		_version = entity.getString("version");
            	}else{
            		_version = "";
            	}

            	_scoreList.add(new Score(_id, _kindGames, _score, _date, _name, _version));
                // Set inside the loop, so a single parsed entry marks the fetch as successful.
                _success = true;

            }

	    } catch (JSONException e) {
	        e.printStackTrace();
	        // Entries added before the failing one stay in _scoreList.
	        _success = false;
	    }
    }


    //ハイスコアリストを取得
    public List<Score> getHighScoreList(){
    	// Null if no reply has been parsed; read it from the listener callback, which runs after
    	// onPostExecute.
    	return _scoreList;
    }

	/**
	 * 取得順位を設定
	 * デフォルトは10位まで
	 * @param rank 取得順位
	 */
	public void setRank(int rank){
		// Sent as the rank query parameter. Set it before getHighScore, because the URL is built
		// when the task runs.
		_rank = rank;
	}

	/**
	 * 取得順位を取得
	 * @return 取得したランキンング順位
	 */
	public int getRank(){
		return _rank;
	}

	/**
	 * 降順かどうかを設定
	 * @param reverse
	 * 	true : 降順
	 * 	false : 昇順
	 * 	デフォルトは昇順
	 */
	public void setReverse(boolean reverse){
		_reverse = reverse;
	}

	/**
	 * 降順の設定を取得
	 * @return reverse
	 * 	true : 降順
	 * 	false : 昇順
	 */
	public boolean getReverse(){
		return _reverse;
	}
}
