/*
 * Periodically invalidates a view: start() schedules a message after 1000/frameRate ms, each
 * handled message redraws and reschedules, and stop() zeroes the delay so the next message ends
 * the cycle.
 */
package jp.co.selnovex.satbox.target;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class RedrawHandler extends Handler {
	private int mDelayTime;
	private View mView;
	private int mFrameRate;

	public RedrawHandler(View view,int frameRate) {
		this.mView = view;
		mFrameRate = frameRate;
	}

	public void start() {
		mDelayTime = 1000 / mFrameRate;
		sendMessageDelayed(obtainMessage(0), mDelayTime);
	}

	public void stop() {
		mDelayTime = 0;
	}

	@Override
	public void handleMessage(Message msg) {
		mView.invalidate();

		if (mDelayTime != 0)
			sendMessageDelayed(obtainMessage(0), mDelayTime);
	}
}
