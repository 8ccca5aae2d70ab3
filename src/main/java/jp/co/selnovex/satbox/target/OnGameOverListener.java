/*
 * Callback MyView fires after the 30th hit, passing time like "12.345".
 */
package jp.co.selnovex.satbox.target;

public interface OnGameOverListener {

	abstract void onGameOver(String p_time);

}
