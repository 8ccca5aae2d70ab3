/*
 * Draws an animated title scene: a background stretched over the view, a centered target whose
 * alpha blinks, and a Laser. A RedrawHandler started in init redraws the view repeatedly. A touch
 * that hits the target plays a hit sound, sets mStartFlg and aims the laser at the view center.
 * Once the laser's getDrawFlg reports false, the registered OnStartListener is called once and
 * redrawing stops. finish() releases the handler, the sound pool, the bitmaps and the laser.
 */
package jp.co.selnovex.satbox.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TitleView extends View {

	public interface OnStartListener {
		public void onStart();
	};

	private SoundPool mSoundPool;
	private int mSoundId;

	private RedrawHandler mHandler;
	private Paint mTargetPaint;
	private Laser mLaser;
	private Bitmap mImgBack;
	private Bitmap mImgTarget;
	private Rect mBackSrc;
	private Rect mBackDst;
	private Rect mTargetSrc;
	private Rect mTargetDst;
	private Rect mViewSize;
	/**
	 * mTargetAlpha and mAlphaFlg drive the blink: mAlphaFlg false means fading out, true means
	 * fading in.
	 */
	private int mTargetAlpha;
	private boolean mAlphaFlg;
	/**
	 * mStartFlg is set by a target hit; mEndFlg makes sure the start callback fires only once.
	 */
	private boolean mStartFlg;
	private boolean mEndFlg;
	private OnStartListener onStartListener;

	public TitleView(Context context) {
		super(context);
		init(context);
	}

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	// 初期化
	private void init(Context context) {
		mImgBack = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.title);
		mImgTarget = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.target_2);
		mBackSrc = new Rect(0, 0, mImgBack.getWidth(), mImgBack.getHeight());
		mBackDst = new Rect(0, 0, 0, 0);
		mTargetSrc = new Rect(0, 0, mImgTarget.getWidth(), mImgTarget
				.getHeight());
		mTargetDst = new Rect(0, 0, 0, 0);
		mViewSize = new Rect(0, 0, 0, 0);
		mTargetPaint = new Paint();
		mTargetAlpha = 255;
		mAlphaFlg = false;
		// The handler starts at construction, so frames are drawn from then until finish() or the
		// start callback stops it.
		mHandler = new RedrawHandler(TitleView.this, 30);
		mHandler.start();
		mLaser = new Laser(context);
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mSoundId = mSoundPool.load(context, R.raw.se_hit, 1);
		mStartFlg = false;
		mEndFlg = false;
	}

	// 描画処理
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// The view's bounds are handed to the laser on every frame, so the laser always works with
		// the current size.
		mViewSize.set(getLeft(), getTop(), getRight(), getBottom());
		update();

		mLaser.setViewSize(mViewSize);
		mLaser.update();

		// 背景
		mBackDst.set(getLeft(), getTop(), getRight(), getBottom());
		canvas.drawBitmap(mImgBack, mBackSrc, mBackDst, null);

		// 的
		mTargetDst.set(getRight() / 2 - (mImgTarget.getWidth() / 2),
				getBottom() / 2 - (mImgTarget.getHeight() / 2), getRight() / 2
						+ (mImgTarget.getWidth() / 2), getBottom() / 2
						+ (mImgTarget.getHeight() / 2));
		canvas.drawBitmap(mImgTarget, mTargetSrc, mTargetDst, mTargetPaint);

		// レーザー
		mLaser.draw(canvas);

		// A listener must be set with setOnStartListener before a hit, because this calls it
		// without a null check.
		if (!mLaser.getDrawFlg() && mStartFlg && !mEndFlg) {
			onStartListener.onStart();
			mHandler.stop();
			mEndFlg = true;
		}
	}

	/**
	 * Alpha drops by 10 per frame from 255: the 26th step reaches -5, which is clamped to 0. It
	 * then rises by 20 per frame: the 13th step reaches 260, which is clamped to 255. So fading
	 * out is twice as slow as fading in.
	 */
	private void update() {
		// 点滅
		if (!mAlphaFlg) {
			mTargetAlpha -= 10;
			if (mTargetAlpha < 0) {
				mTargetAlpha = 0;
				mAlphaFlg = true;
			}
		} else {
			mTargetAlpha += 20;
			if (mTargetAlpha > 255) {
				mTargetAlpha = 255;
				mAlphaFlg = false;
			}
		}

		mTargetPaint.setAlpha(mTargetAlpha);
	}

	// タッチリスナ
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The target's drawn box is tested against a 10x10 box at the touch point; before the
			// first draw, mTargetDst is (0,0,0,0), so the box sits at the origin.
			if (hitCheckBox(mTargetDst.left, mTargetDst.top, (int) event.getX(),
					(int) event.getY(), mImgTarget.getWidth(), mImgTarget
							.getHeight(), 10, 10)) {
					mSoundPool.play(mSoundId, 0.99f, 0.99f, 1, 0, 1.0f);
					mStartFlg = true;
					mLaser.setPos(getRight() / 2, getBottom() / 2);
			}
			// Returning true for every ACTION_DOWN makes Android send this view the rest of the
			// gesture; all other actions return false.
			return true;
		}

		return false;
	}

	// リスナ登録
	public void setOnStartListener(OnStartListener listener) {
		this.onStartListener = listener;
	}

	/**
	 * This must run only after drawing ends: later frames would use the recycled bitmaps and the
	 * released sound pool.
	 */
	public void finish() {
		mHandler.stop();
		mSoundPool.release();
		if (mImgBack != null) {
			mImgBack.recycle();
			mImgBack = null;
		}
		if (mImgTarget != null) {
			mImgTarget.recycle();
			mImgTarget = null;
		}
		mLaser.recycle();
	}

	/**
	 * Two boxes overlap unless one lies wholly to one side of the other, and touching edges count
	 * as a hit. Example: a target at x=100 with width 64 covers up to 164; a touch box at x=150
	 * overlaps it, while one at x=170 fails because 164 < 170.
	 */
	boolean hitCheckBox(int _x1, int _y1, int _x2, int _y2, int _size_x1,
			int _size_y1, int _size_x2, int _size_y2) {
		if ((_x1 + _size_x1) < _x2 || (_x1) > (_x2 + _size_x2)) {
			return false;
		}
		if ((_y1 + _size_y1) < _y2 || (_y1) > (_y2 + _size_y2)) {
			return false;
		}
		return true;
	}
}
