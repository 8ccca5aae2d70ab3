/*
 * Callback that reports whether an HTTP exchange ended in success.
 */
package jp.co.selnovex.satbox.scoreranklib;

public interface HttpCommunicationListener {

	//通信終了を通知
	public void onFinish(boolean success);

}
