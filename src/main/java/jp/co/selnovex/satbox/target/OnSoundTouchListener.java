/*
 * Callback MyView fires on each touch-down that misses the target.
 */
package jp.co.selnovex.satbox.target;

public interface OnSoundTouchListener {

	abstract void onSoundTouch();

}
