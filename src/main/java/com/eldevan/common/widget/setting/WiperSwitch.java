/*
 * Draws a sliding on/off switch from five bitmaps and keeps its own checked flag instead of the
 * CheckBox state. setImageResource must run first, because it scales the bitmaps and fixes the
 * handle's travel between the off and on centers. Touches, setChecked, performClick and toggle set
 * a target center. Positions reach the screen only through messages to handler, which stores the
 * drawn left edge and redraws. The flag changes, and the listener hears of it, only when the
 * handle reaches an end exactly, either at once or when startAnimation finishes.
 */
package com.eldevan.common.widget.setting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.eldevan.common.ui.HeightManager;

public class WiperSwitch extends CheckBox {

    /**
     * Switch构建背景
     */
    private Bitmap btnBottom;
    /**
     * Switch构建遮罩
     */
    private Bitmap btnMask;
    /**
     * Switch构建边框
     */
    private Bitmap btnFrame;
    /**
     * 正常开关时的图片
     */
    private Bitmap mBtnNormal;
    /**
     * 开关被按下时的图片
     */
    private Bitmap mBtnPressed;
    /**
     * 当前使用的把手图片
     */
    private Bitmap mCurBtnPic;
    /**
     * 遮罩层的宽度、高度
     */
    private float mMaskWidth, mMaskHeight;

    /**
     * setImageResource sets this to (int)(0 * density + 0.5), which is 0 at any density.
     */
    private float mExtendOffsetY;
    /**
     * 把手基本的宽度
     */
    private float mBtnWidth;
    /**
     * 把手的实际位置
     */
    private float mBtnPos;
    /**
     * 把手可到的最左边位置（关）
     */
    private float mBtnOffPos;
    /**
     * 把手可到的最右边位置（开）
     */
    private float mBtnOnPos;
    /**
     * This is the left edge where the handle and the sliding bottom are drawn, found as the center
     * position minus half the handle width.
     */
    private float mRealPos;
    /**
     * This is the center last applied by handler or reset on touch down, and startAnimation starts
     * from it.
     */
    private float mLastBtnPos;
    private RectF mSaveLayerRectF;
    private PorterDuffXfermode mXfermode;

    /**
     * The class never calls the superclass checked methods, so this field alone holds the state.
     */
    private boolean isChecked;
    private int mAlpha;
    private Paint mPaint;
    private boolean mMoveEvent;
    private float mFirstDownX;
    private float mAnimationPosition;
    /**
     * The animation speed in pixels per second is 350 dp converted with the screen density;
     * density 1.5 gives (int)(525.5) = 525.
     */
    private float mAnimatedVelocity;
    private Context context;
    private OnCheckedChangeListener onCheckedChangeListener;

    /**
     * A field initializer runs only after the superclass constructor, so the handler is still null
     * if that constructor reaches moveView through an overridden method; the null check in
     * moveView covers this case.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // msg.obj is the boxed center position. Both the center and the left edge
                    // derived from it are kept before the redraw.
                    mRealPos = getRealPos((Float) msg.obj);
                    mLastBtnPos = (Float) msg.obj;
                    invalidate();
                    break;

                default:
                    break;
            }
        }
    };

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WiperSwitch(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化需要用到的一些参数
     */
    private void init(Context context) {
        this.context = context;
        mAlpha = 255;
        isChecked = false;
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);

        // 获取屏幕密度
        float aDensity = getResources().getDisplayMetrics().density;
        int velocity = (int) (350 * aDensity + 0.5f);
        mAnimatedVelocity = velocity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawing happens in an offscreen layer, so the SRC_IN step below blends only with the
        // mask drawn in this layer and not with what lies behind the view.
        canvas.saveLayerAlpha(mSaveLayerRectF, mAlpha, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
            | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // The bitmap fields stay null until setImageResource runs.
        canvas.drawBitmap(btnMask, 0, mExtendOffsetY, mPaint);
        mPaint.setXfermode(mXfermode);
        // SRC_IN keeps the sliding bottom only where the mask has pixels. Clearing the mode right
        // after lets the frame and handle draw normally.
        canvas.drawBitmap(btnBottom, mRealPos, mExtendOffsetY, mPaint);
        mPaint.setXfermode(null);
        canvas.drawBitmap(btnFrame, 0, mExtendOffsetY, mPaint);
        canvas.drawBitmap(mCurBtnPic, mRealPos, mExtendOffsetY + 0.4f, mPaint);  	
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored and the size comes from the mask alone, so the
        // view measures 0 by 0 before setImageResource runs.
        setMeasuredDimension((int) mMaskWidth, (int) (mMaskHeight + 2 * mExtendOffsetY));
    }

    public void setImageResource(int bottomRes,int frameRes,int maskRes,int normalRes,int pressedRes) {
        Resources res = context.getResources();
        Matrix mtx=new Matrix();
        int itemHeight=HeightManager.getInstance(context).getListItemHeight(false);
        Bitmap temp = BitmapFactory.decodeResource(res, bottomRes);
        int height=temp.getHeight();
        // One scale, taken from the bottom bitmap's height, is used for all five bitmaps so they
        // stay aligned. A 100 px portrait row and a 50 px bottom give 100*0.35/50 = 0.7.
        float scale=itemHeight*0.35f/height;
        mtx.postScale(scale,scale); //长和宽放大缩小的比例     
        btnBottom = Bitmap.createBitmap(temp,0, 0,temp.getWidth(),temp.getHeight(),mtx,true);
        temp.recycle();
        temp=BitmapFactory.decodeResource(res, frameRes);
        btnFrame = Bitmap.createBitmap(temp,0, 0,temp.getWidth(),temp.getHeight(),mtx,true);
        temp.recycle();
        temp=BitmapFactory.decodeResource(res, maskRes);
        btnMask = Bitmap.createBitmap(temp,0, 0,temp.getWidth(),temp.getHeight(),mtx,true);
        temp.recycle();
        temp=BitmapFactory.decodeResource(res, normalRes);
        mBtnNormal = Bitmap.createBitmap(temp,0, 0,temp.getWidth(),temp.getHeight(),mtx,true);
        temp.recycle();
        temp=BitmapFactory.decodeResource(res, pressedRes);
        mBtnPressed = Bitmap.createBitmap(temp,0, 0,temp.getWidth(),temp.getHeight(),mtx,true);
        temp.recycle();
        
        mMaskWidth = btnMask.getWidth();
        mMaskHeight = btnMask.getHeight();
        // 获取屏幕密度
        float aDensity = getResources().getDisplayMetrics().density;
        mExtendOffsetY = (int) (0 * aDensity + 0.5f);

        int extendHorizontal = 20;
        // The layer reaches 20 px past the mask on each side horizontally and covers the mask's
        // height vertically.
        mSaveLayerRectF = new RectF(-extendHorizontal, mExtendOffsetY, mMaskWidth + extendHorizontal, mMaskHeight + mExtendOffsetY);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        mCurBtnPic = mBtnNormal;
        mBtnWidth = mBtnPressed.getWidth();
        // "off" is the left limit (the smaller value) and "on" the right one, as the drag clamp,
        // the snap and startAnimation expect.
        mBtnOffPos = mBtnWidth / 2;
        // With a 100 px mask and a 40 px handle, off is 20 and on is 80, which gives drawn left
        // edges of 0 and 60.
        mBtnOnPos = mMaskWidth - mBtnWidth / 2;

        // A setChecked call made before the bitmaps load, when both ends were still 0, is kept
        // here by starting at the matching end.
        if (isChecked) {
            mBtnPos = mBtnOnPos;
        } else {
            mBtnPos = mBtnOffPos;
        }
        mRealPos = getRealPos(mBtnPos);
    }

    private float getRealPos(float btnPos) {
        return btnPos - mBtnWidth / 2;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /**
     * Without animation, the flag and the listener update at once. With animation, they update
     * when startAnimation reaches the end.
     */
    public void setChecked(boolean checked, boolean isAnimation) {
        if (checked) {
            mBtnPos = mBtnOnPos;
        } else {
            mBtnPos = mBtnOffPos;
        }
        if (isAnimation) {
            startAnimation();
        } else {
            moveViewToTarget();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mMoveEvent = false;
                    // This records the anchor for move offsets and shows the pressed handle. It
                    // also resets the center and the last position to the end that matches the
                    // flag.
                    mFirstDownX = event.getX();
                    mCurBtnPic = mBtnPressed;
                    if (isChecked) {
                        mBtnPos = mBtnOnPos;
                    } else {
                        mBtnPos = mBtnOffPos;
                    }
                    mLastBtnPos = mBtnPos;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float aCurMoveX = event.getX();
                    float aOffSet = aCurMoveX - mFirstDownX;
                    // 忽略微小的移动
                    if (Math.abs(aOffSet) < 5) {
                        break;
                    }
                    mMoveEvent = true;
                    // The anchor moves only on accepted moves, so small moves add up until the
                    // finger is 5 px from the last anchor.
                    mFirstDownX = event.getX();
                    mBtnPos += aOffSet;
                    // Clamps to the range between off (left) and on (right).
                    if (mBtnPos < mBtnOffPos) {
                        mBtnPos = mBtnOffPos;
                    }

                    if (mBtnPos > mBtnOnPos) {
                        mBtnPos = mBtnOnPos;
                    }
                    // Reaching an end exactly during a drag flips the flag and notifies the
                    // listener before the finger lifts.
                    moveViewToTarget();
                    break;

                default:
                    // Up, cancel and every other action end up here. A drag snaps to the nearer
                    // end, and a tap toggles with animation. A cancel without a drag changes nothing.
                    if (mMoveEvent) {
                        mCurBtnPic = mBtnNormal;
                        // This is the midpoint of the travel. With ends at 20 and 80 it is 50, so
                        // a release at 49 snaps off and a release at 50 snaps on.
                        float aStanderPos = mBtnOffPos + (mBtnOnPos - mBtnOffPos) / 2;
                        if (mBtnPos < aStanderPos) {
                            mBtnPos = mBtnOffPos;
                        } else {
                            mBtnPos = mBtnOnPos;
                        }
                        startAnimation();
                    } else if (event.getAction() != MotionEvent.ACTION_CANCEL) {
                        setChecked(!isChecked ? true : false, true);
                    }

            }

        }
        // Every event is consumed, even while disabled. super.onTouchEvent is never called, so
        // touches do not trigger performClick or an OnClickListener.
        return true;
    }

    /**
     * 移动到某一确定的位置
     */
    private void moveView(float btnpos) {
        moveView(btnpos, false);
    }

    private void moveView(float btnpos, boolean isRealPos) {
        if (handler != null) {
            // The position is applied and drawn on a later looper turn, not during this call.
            handler.obtainMessage(0, btnpos).sendToTarget();
        }
    }
    
    /**
     * 开始动画
     */
    private void startAnimation() {
        // The flag is left as it is when no motion is needed.
        if (mLastBtnPos == mBtnPos) {
            return;
        }
        float aCurrentVelocity = mAnimatedVelocity;
        if (mLastBtnPos > mBtnPos) {
            aCurrentVelocity = -mAnimatedVelocity;
        }

        int aOffset = 0;
        mAnimationPosition = mLastBtnPos;
        while (true) {
            // 每帧按16毫秒推进
            mAnimationPosition += 16 * aCurrentVelocity / 1000;

            // The loop stops only when the position reaches an end. The flag and the listener
            // update synchronously, before the queued frames draw.
            if (mAnimationPosition >= mBtnOnPos) {
                mAnimationPosition = mBtnOnPos;
                moveView(mAnimationPosition, true);

                if (!isChecked) {
                    isChecked = true;
                    if (onCheckedChangeListener != null) {
                        onCheckedChangeListener.onCheckedChanged(this, isChecked);
                    }
                }
                break;
            }
            if (mAnimationPosition <= mBtnOffPos) {
                mAnimationPosition = mBtnOffPos;
                moveView(mAnimationPosition, true);

                if (isChecked) {
                    isChecked = false;
                    if (onCheckedChangeListener != null) {
                        onCheckedChangeListener.onCheckedChanged(this, isChecked);
                    }
                }
                break;
            }
            moveView(mAnimationPosition, true);

            aOffset++;
        }

    }

    /**
     * 移动到目标位置
     */
    private void moveViewToTarget() {
        // The flag and the listener change only when the center sits exactly on an end, so a
        // position mid-drag leaves them as they are.
        moveView(mBtnPos);
        if (mBtnPos == mBtnOnPos) {
            if (!isChecked) {
                isChecked = true;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(this, isChecked);
                }
            }

        } else if (mBtnPos == mBtnOffPos) {

            if (isChecked) {
                isChecked = false;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(this, isChecked);
                }
            }
        }

    }

    public void setEnableds(boolean enabled) {
        setEnabled(enabled);
    }

    @Override
    public boolean performClick() {
        // This toggles without animation. super.performClick is not called, so no OnClickListener
        // runs.
        setChecked(!isChecked);
        return true;
    }


    @Override
    public void toggle() {
        // This also toggles without animation.
        setChecked(!isChecked);
    }
}
