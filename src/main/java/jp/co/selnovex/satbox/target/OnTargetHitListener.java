/*
 * Callback MyView fires on each touch-down inside the target box.
 */
package jp.co.selnovex.satbox.target;

public interface OnTargetHitListener {

	abstract void onTargetHit();

}
