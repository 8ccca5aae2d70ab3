/*
 * Animates one laser sprite. setPos starts a shot at the bottom of the view, update moves it up
 * toward the target row and then shrinks and fades it, and draw paints it while it is active. Call
 * setViewSize before setPos, or shots start at y 0.
 */
package jp.co.selnovex.satbox.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class Laser {
	private Bitmap mImgLaser;
	private int mX;
	private int mY;
	private int mTargetY;
	private boolean mDrawFlg;
	private int mWidth;
	private int mHeight;
	private int mAlpha;
	private Rect mViewSize;
	private Rect mSrc;
	private Rect mDst;
	private Paint mPaint;

	public Laser(Context context) {
		mImgLaser = BitmapFactory.decodeResource(context.getResources(),R.drawable.laser);
		mSrc = new Rect(0, 0, mImgLaser.getWidth(), mImgLaser.getHeight());
		mDst = new Rect(0, 0, 0, 0);
		mViewSize = new Rect(0, 0, 0, 0);
		mWidth = mImgLaser.getWidth();
		mHeight = mImgLaser.getHeight();
		mX = 0;
		mY = 0;
		mDrawFlg = false;
		mAlpha = 255;
		mPaint = new Paint();
	}

	public void update() {

		if (mDrawFlg == true) {

			// Rises 350 pixels per update and is clamped to the target row.
			if (mY > mTargetY) {
				mY -= 350;
				if (mY < mTargetY) {
					mY = mTargetY;
				}
			}
			else {
				// Example: a 400-pixel-tall image loses 95 per update and reaches -75 after 5
				// updates, which resets the laser. Each step also moves x right by 3 while the
				// width drops by 6, which keeps the sprite centred.
				mHeight -= 95;
				mX += 3;
				mWidth -= 6;
				mAlpha -= 25;

				if (mHeight < 0) {
					mHeight = mImgLaser.getHeight();
					mWidth = mImgLaser.getWidth();
					mDrawFlg = false;
					mAlpha = 255;
				}
			}
		}
	}

	public void draw(Canvas canvas) {
		if (mDrawFlg == true) {
			mDst.set(mX, mY, mX + mWidth, mY + mHeight);
			mPaint.setAlpha(mAlpha);
			canvas.drawBitmap(mImgLaser, mSrc, mDst, mPaint);
		}
	}

	public void setPos(int x, int y) {

		// Centres the sprite on x using mWidth as it stands, which is reduced if a previous shot
		// is still fading, before it is reset below.
		mX = x - (mWidth / 2);
		mY = mViewSize.bottom;
		mTargetY = y;
		mAlpha = 255;
		mPaint.setAlpha(mAlpha);
		mHeight = mImgLaser.getHeight();
		mWidth = mImgLaser.getWidth();
		mDrawFlg = true;
	}

	public void setViewSize(Rect view_size) {
		mViewSize = view_size;
	}

	public boolean getDrawFlg() {
		return mDrawFlg;
	}

	/**
	 * setPos and update read the bitmap's size, so call this only once the laser is no longer
	 * used.
	 */
	public void recycle() {
		if (mImgLaser != null) {
			mImgLaser.recycle();
			mImgLaser = null;
		}
	}
}
