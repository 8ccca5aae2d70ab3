/*
 * Interface for the score download and score upload tasks: a caller sets an Activity and finish
 * listener, then starts one request.
 */
package jp.co.selnovex.satbox.scoreranklib;

import android.app.Activity;

public interface GAEController {

	//ハイスコアを取得
	public void getHighScore();

	//ハイスコアを登録
	public void registScore();

	public void setActivity(Activity activity);
	public Activity getActivity();

	public void setOnFinishListener(HttpCommunicationListener listener);

}
