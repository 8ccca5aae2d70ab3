/*
 * A target-shooting game view. A 10 ms Timer posts each tick to the view's Handler, where the
 * Target's counter advances and, when it signals, the target jumps to a random spot within the
 * current size. A touch-down aims the laser and tests the point against the target box, then
 * counts a hit (listener, vibration, break animation) or a miss (listener). onDraw paints the
 * background, the target and the scores, and recomputes p_time as elapsed time plus two seconds
 * per miss. The 30th hit cancels the timer and reports the last drawn p_time, and recycle() stops
 * the timer and frees the bitmaps.
 */
package jp.co.selnovex.satbox.target;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class MyView extends View {
	private Timer timer;
	public int dispX;
	public int dispY;
	private Bitmap background;
	private float px=0,py=0;
	private int touch=0;
	private int miss=0;
	/**
	 * s_time is fixed at construction, while p_time is only refreshed in onDraw, so game over
	 * reports the value from the latest draw.
	 */
	private long s_time=0;
	private long p_time=0;
	private OnGameOverListener onGameOverListener;
	private OnSoundTouchListener onSoundTouchListener;
	private OnTargetHitListener onTargetHitListener;

	Handler handler = new Handler();
	private boolean success=false;

	private boolean mBreakFlg;
	private Vibrator vibrator;
	 private Target mTarget;
	 private Rect mViewSize;
	 
	public MyView(Context context){
		super(context);
	Resources res = context.getResources();
	vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	s_time=System.currentTimeMillis();
	p_time=System.currentTimeMillis();
	mViewSize = new Rect(0,0,0,0);
	mTarget = new Target(context);
	timer = new Timer(false);
	// The timer thread never touches the view: each tick is posted to handler, which belongs to
	// the constructing thread, so Target updates and invalidate() run there; the first run is
	// immediate, then one every 10 ms.
	timer.schedule(new TimerTask(){
	public void run(){
	handler.post(new Runnable() {
	public void run() {
	mTarget.addCount(1);
	// getDisp() turns true after 71 addCount calls (about 710 ms), or on the first tick after a
	// hit; before onSizeChanged both sizes are 0, so the target lands at 0,0.
	if(mTarget.getDisp()){
	mTarget.setX((float)Math.random()*dispX);
	mTarget.setY((float)Math.random()*dispY);
	mTarget.setDisp(false);}
	invalidate();} });
	}}, 0,10);
	background = BitmapFactory.decodeResource(res,R.drawable.main);
	mBreakFlg = false;
	}

	public void setOnGameOverListener(OnGameOverListener onGameOverListener){
		this.onGameOverListener = onGameOverListener;
	}

	public void setOnSoundTouchListener(OnSoundTouchListener onSoundTouchListener){
		this.onSoundTouchListener = onSoundTouchListener; 
	}

	public void setOnTargetHitListener(OnTargetHitListener onTargetHitListener){
		this.onTargetHitListener = onTargetHitListener;
	}

	private void dispatchOnGameOverEvent(){
		if(onGameOverListener != null){
			// Splits milliseconds into seconds and remainder: p_time 12345 gives "12" and "345",
			// so "12.345".
			onGameOverListener.onGameOver(String.format("%02d",((p_time-p_time%1000)/1000))+"."+String.format("%03d",p_time%1000));
		}
	}

	private void dispatchSoundTouchEvent(){
		if(onSoundTouchListener != null){
			onSoundTouchListener.onSoundTouch();
		}
	}

	private void dispatchHitSoundEvent(){
		if(onTargetHitListener != null){
			onTargetHitListener.onTargetHit();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		dispX=w;
		dispY=h;
	}
	
	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			px = event.getX();
			py = event.getY();
			success = true;
			mTarget.setLaser((int)px, (int)py);

			if(success){

				// The bounds are inclusive on both axes, so a point exactly on the edge counts as
				// a hit.
				if((mTarget.getX()<=px)&&(px<=mTarget.getX()+mTarget.getWidth())){
					if((mTarget.getY()<=py)&&(py<=mTarget.getY()+mTarget.getHeight())){
						dispatchHitSoundEvent();
						long[] frivib = { 0, 100, 100, 100 };
						// Pattern: no delay, buzz 100 ms, pause 100 ms, buzz 100 ms; -1 plays it
						// once.
						vibrator.vibrate(frivib, -1);
						touch++;
						success=false;
						mBreakFlg = true;
					if (mBreakFlg) {
					mTarget.setBreak();
					mBreakFlg = false;
					}
						// After the timer is cancelled the target stops moving; touches are still
						// handled, but only the 30th hit calls the game-over listener.
						if(touch==30){
							timer.cancel();
							dispatchOnGameOverEvent();
						}
					}else{
						dispatchSoundTouchEvent();
						miss++;
						success=false;

					}
				}else{
					dispatchSoundTouchEvent();
					miss++;
					success=false;

				}
			}
			invalidate();
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
	// Nothing is painted until onSizeChanged has supplied a nonzero size.
	if ((dispX == 0)||(dispY == 0))	return;
	super.onDraw(canvas);
	// The laser receives the view rectangle, and the target is clamped into it before being drawn.
	mViewSize.set(0,0,this.getWidth(),this.getHeight());
	mTarget.setLaser(mViewSize);
	canvas.drawBitmap(background, 0, 0, null);
	mTarget.setJust(mViewSize);
	mTarget.draw(canvas);

	Paint paint = new Paint();
	paint.setColor(Color.parseColor("#BF45E3"));
	paint.setTextSize(30);
	canvas.drawText("Touch:"+touch, 10, 30, paint);

	// each miss adds a two second penalty to the elapsed time
	int misstime=(miss*2000)/1000;
	// Example: 5000 ms since start with 3 misses gives 5000 + 6000 = 11000, shown as TIME:11.000.
	p_time=System.currentTimeMillis()-s_time+(miss*2)*1000;
	String sscore;
	if(p_time!=0){
		sscore=String.format("%02d",((p_time-p_time%1000)/1000))+"."+String.format("%03d",p_time%1000);
	}else{
		p_time=0;
		sscore="TIME:0";
	}
	Paint misstext = new Paint();
	misstext.setColor(Color.parseColor("#BF45E3"));
	misstext.setTextSize(30);
	canvas.drawText("Miss:"+miss+" Current Time"+"+"+misstime+"sec", 10, 60, misstext);
	Paint ptext = new Paint();
	ptext.setColor(Color.parseColor("#BF45E3"));
	ptext.setTextSize(30);
	canvas.drawText("TIME:"+sscore, 10, 90, ptext);
}
	/**
	 * Call when the view is finished: stops the tick timer, then frees the background and the
	 * target's bitmaps.
	 */
	public void recycle() {
		timer.cancel();
		if(background != null){
			background.recycle();
			background = null;
		}
		mTarget.recycle();
	}

/**
 * Redraws the view every 1000/frameRate ms by reposting itself; because of integer division, a
 * frameRate above 1000 gives delay 0 and a single redraw.
 */
class RedrawHandler extends Handler{
	private int frameRate;
	private int delayTime;
	private View view;
	public RedrawHandler(View view, int frameRate){
	this.view = view;
	this.frameRate= frameRate;
	}
	public void start(){
	delayTime= 1000/frameRate;
	sendMessageDelayed(obtainMessage(0),delayTime);
	}
	@Override
	public void handleMessage(Message msg){
	view.invalidate();
	if(delayTime != 0){
		sendMessageDelayed(obtainMessage(0), delayTime);}}}
}
