/*
 * Models the moving target: its position, the bitmaps for its normal look and three break
 * animations, and a Laser drawn over it. MyView calls addCount each tick and moves the target when
 * the display flag comes back true. It calls setJust before draw to keep the target inside the
 * view, and setBreak on a hit. draw paints the normal image, then one frame of the randomly chosen
 * pattern while a break is running, then updates and draws the laser. recycle frees every bitmap
 * and the laser's resources.
 */
package jp.co.selnovex.satbox.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

public class Target {
	private static final int ANIME_TIME = 1;
	private static final int ANIME_MAX  = 3;
	/**
	 * Ticks between relocations; addCount sets the display flag once the count exceeds this.
	 */
	private static final int PERIOD = 70;
	private int mAnimeState;
	private int mAnimeTime;
	private float mCircleX = 0.0f;
	private float mCircleY = 0.0f;
	private float mBreakX = 0.0f;
	private float mBreakY = 0.0f;
	private boolean mBreakFlg = false;
	private int mBreakCount = 0;
	private Paint mBreakPaint = new Paint();
	private int mBreakAlpha = 255;
	private int mBreakResNum = 0;
	private int mWidth = 0;
	private int mHeight = 0;
	private Rect mDst = new Rect(0,0,0,0);
	private int mCount = 0;
	private boolean mIsDisp = false;
	private boolean mIsSetting = false;
	private Bitmap mImgNormal;
	private Bitmap mImgBreak_a_1;
	private Bitmap mImgBreak_a_2;
	private Bitmap mImgBreak_a_3;
	private Bitmap mImgBreak_b_1;
	private Bitmap mImgBreak_b_2;
	private Bitmap mImgBreak_b_3;
	private Bitmap mImgBreak_c_1;
	private Bitmap mImgBreak_c_2;
	private Bitmap mImgBreak_c_3;
	/**
	 * The source rectangles cover the whole normal and break images; the break size comes from the
	 * first frame of pattern A and is used for all nine frames.
	 */
	private Rect mSrc;
	private int mBreakWidth;
	private int mBreakHeight;
	private Rect mBreakSrc;
	private Laser mLaser;

	public Target(Context context) {
		mImgNormal = BitmapFactory.decodeResource(context.getResources(),R.drawable.target_2);
		mImgBreak_a_1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.target_2a_1);
		mImgBreak_a_2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.target_2a_2);
		mImgBreak_a_3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.target_2a_3);
		mImgBreak_b_1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.target_2b_1);
		mImgBreak_b_2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.target_2b_2);
		mImgBreak_b_3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.target_2b_3);
		mImgBreak_c_1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.target_2c_1);
		mImgBreak_c_2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.target_2c_2);
		mImgBreak_c_3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.target_2c_3);

		mWidth = mImgNormal.getWidth();
		mHeight = mImgNormal.getHeight();
		mSrc = new Rect(0,0,mWidth,mHeight);

		mBreakWidth = mImgBreak_a_1.getWidth();
		mBreakHeight = mImgBreak_a_1.getHeight();
		mBreakSrc = new Rect(0, 0, mBreakWidth, mBreakHeight);

		mLaser = new Laser(context);
	}

	public void draw(Canvas canvas) {
		// mDst is reused: first for the normal target's box, then for the break image's box.
		mDst.set((int)mCircleX,
		         (int)mCircleY,
		         (int)(mCircleX + mWidth),
		         (int)(mCircleY + mHeight));

		canvas.drawBitmap(mImgNormal,mSrc,mDst,null);

		if (mBreakFlg) {

			// Timing after setBreak: frame 0 shows for one draw and frames 1 and 2 for two draws
			// each; the sixth draw resets the state without painting, which ends the break.
			mAnimeTime++;
			mDst.set((int)mBreakX,
					 (int)mBreakY,
					 (int)(mBreakX + mBreakWidth),
					 (int)(mBreakY + mBreakHeight));

				switch (mBreakResNum) {
				case 0:
					drawPatternA(canvas);
					break;
				case 1:
					drawPatternB(canvas);
					break;
				case 2:
					drawPatternC(canvas);
					break;
				}
				// The alpha is applied after the frame is drawn, so it takes effect one draw late:
				// the five frames of an uninterrupted break use 255, 255, 205, 155, 105.
				mBreakPaint.setAlpha(mBreakAlpha);
				mBreakAlpha-=50;
				mBreakCount++;
		}
		mLaser.update();
		mLaser.draw(canvas);
	}

	public void drawPatternA(Canvas canvas) {
		// Advances a frame once mAnimeTime passes ANIME_TIME; stepping past the last of the
		// ANIME_MAX frames clears the break state and returns without drawing.
		if (mAnimeTime > ANIME_TIME) {
			mAnimeState++;
			if (mAnimeState > ANIME_MAX - 1) {
				mBreakFlg   = false;
				mBreakCount = 0;
				mBreakAlpha = 255;
				mAnimeState = 0;
				mAnimeTime  = 0;
				return;
			}
			mAnimeTime = 0;
		}
		switch(mAnimeState) {
		case 0:
			canvas.drawBitmap(mImgBreak_a_1,mBreakSrc,mDst,mBreakPaint);
			break;
		case 1:
			canvas.drawBitmap(mImgBreak_a_2,mBreakSrc,mDst,mBreakPaint);
			break;
		case 2:
			canvas.drawBitmap(mImgBreak_a_3,mBreakSrc,mDst,mBreakPaint);
			break;
		}
	}

	public void drawPatternB(Canvas canvas) {
		if (mAnimeTime > ANIME_TIME) {
			mAnimeState++;
			if (mAnimeState > ANIME_MAX - 1) {
				mBreakFlg   = false;
				mBreakCount = 0;
				mBreakAlpha = 255;
				mAnimeState = 0;
				mAnimeTime  = 0;
				return;
			}
			mAnimeTime = 0;
		}
		switch(mAnimeState) {
		case 0:
			canvas.drawBitmap(mImgBreak_b_1,mBreakSrc,mDst,mBreakPaint);
			break;
		case 1:
			canvas.drawBitmap(mImgBreak_b_2,mBreakSrc,mDst,mBreakPaint);
			break;
		case 2:
			canvas.drawBitmap(mImgBreak_b_3,mBreakSrc,mDst,mBreakPaint);
			break;
		}
	}

	public void drawPatternC(Canvas canvas) {
		if (mAnimeTime > ANIME_TIME) {
			mAnimeState++;
			if (mAnimeState > ANIME_MAX - 1) {
				mBreakFlg   = false;
				mBreakCount = 0;
				mBreakAlpha = 255;
				mAnimeState = 0;
				mAnimeTime  = 0;
				return;
			}
			mAnimeTime = 0;
		}
		switch(mAnimeState) {
		case 0:
			canvas.drawBitmap(mImgBreak_c_1,mBreakSrc,mDst,mBreakPaint);
			break;
		case 1:
			canvas.drawBitmap(mImgBreak_c_2,mBreakSrc,mDst,mBreakPaint);
			break;
		case 2:
			canvas.drawBitmap(mImgBreak_c_3,mBreakSrc,mDst,mBreakPaint);
			break;
		}
	}

	/**
	 * Returns the display flag, which stays true after the count passes PERIOD until the caller
	 * clears it with setDisp(false); at MyView's 10 ms ticks that takes 71 calls, about 710 ms.
	 */
	public boolean addCount(int plus) {
		mCount += plus;
		if (mCount > PERIOD) {
			mIsDisp = true;
			mCount = 0;
		}
		return mIsDisp;
	}

	public void setJust(Rect view_size) {
		// Only one side is checked per axis; for example, with right edge 480, width 100 and x
		// 450, x becomes 380.
		if (mCircleX < view_size.left) {
			mCircleX = view_size.left;
		}
		else if (view_size.right < mCircleX + mWidth) {
			mCircleX = view_size.right - mWidth;
		}
		if (mCircleY < view_size.top) {
			mCircleY = view_size.top;
		}
		else if (view_size.bottom < mCircleY + mHeight) {
			mCircleY = view_size.bottom - mHeight;
		}
	}

	public void setBreak() {
		// Shifts the break image up and left of the target by a twentieth of its width and a
		// twelfth of its height, using integer division.
		mBreakX = mCircleX - mBreakWidth/20;
		mBreakY = mCircleY - mBreakHeight/12;
		mBreakFlg = true;
		mBreakCount = 0;
		mBreakAlpha = 255;
		// Picks pattern A, B or C uniformly (0 to 2).
		mBreakResNum = new Random().nextInt(3);
		// Sets the count to PERIOD, so the next addCount(1) gives 71 and the target moves at
		// once.
		mCount = PERIOD;
		mAnimeState = 0;
		mAnimeTime = 0;
	}

	public void setLaser(int x, int y) {
		mLaser.setPos(x, y);
	}

	public void setLaser(Rect view_size) {
		mLaser.setViewSize(view_size);
	}

	public boolean getDisp() {
		return mIsDisp;
	}

	public void setDisp(boolean disp) {
		mIsDisp = disp;
	}

	public boolean getSetting() {
		return mIsSetting;
	}

	public void setSetting(boolean disp) {
		mIsSetting = disp;
	}

	public void setX(float x) {
		mCircleX = x;
	}

	public void setY(float y) {
		mCircleY = y;
	}

	public float getX() {
		return mCircleX;
	}

	public float getY() {
		return mCircleY;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	/**
	 * The null checks let a repeated call skip bitmaps already freed; afterwards the images are
	 * null, so draw would fail.
	 */
	public void recycle() {
		if (mImgNormal != null) {
			mImgNormal.recycle();
			mImgNormal = null;
		}
		if (mImgBreak_a_1 != null) {
			mImgBreak_a_1.recycle();
			mImgBreak_a_1 = null;
		}
		if (mImgBreak_a_2 != null) {
			mImgBreak_a_2.recycle();
			mImgBreak_a_2 = null;
		}
		if (mImgBreak_a_3 != null) {
			mImgBreak_a_3.recycle();
			mImgBreak_a_3 = null;
		}
		if (mImgBreak_b_1 != null) {
			mImgBreak_b_1.recycle();
			mImgBreak_b_1 = null;
		}
		if (mImgBreak_b_2 != null) {
			mImgBreak_b_2.recycle();
			mImgBreak_b_2 = null;
		}
		if (mImgBreak_b_3 != null) {
			mImgBreak_b_3.recycle();
			mImgBreak_b_3 = null;
		}
		if (mImgBreak_c_1 != null) {
			mImgBreak_c_1.recycle();
			mImgBreak_c_1 = null;
		}
		if (mImgBreak_c_2 != null) {
			mImgBreak_c_2.recycle();
			mImgBreak_c_2 = null;
		}
		if (mImgBreak_c_3 != null) {
			mImgBreak_c_3.recycle();
			mImgBreak_c_3 = null;
		}
		mLaser.recycle();
	}
}
