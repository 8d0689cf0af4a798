/*
 * Implements a swipeable two-sided card: a subclass inflates a layout with front, back and
 * removal-tip views through bindFlipCardView, then touch input drives everything. A tap runs a
 * two-stage flip that squeezes the card horizontally, swaps the visible face at the midpoint and
 * expands it again. A drag moves and tilts the card and fades in the tip, and on release the card
 * either asks the subclass for a report dialog, flies off the screen or springs back. An optional
 * FlipCardEventListener is told when flips and removals start and end.
 */
package com.evtelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;
import com.evtelio.android.R;
import com.evtelio.android.anim.Rotate3DAnimation;
import com.evtelio.android.util.DeviceUtil;

public abstract class FlipCard extends FrameLayout {

    /**
     * Duration in milliseconds shared by every animation in this class, so a flip takes two of
     * these periods (front stage then back stage).
     */
    public static final int FLIP_SPEED = 200;

    private boolean canFlip = true;
    private float firstX = 0.0f, firstY = 0.0f;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used to measure drag offsets independent of
     * the card's own movement.
     */
    private float downX = 0.0f, downY = 0.0f;
    private float diffX = 0.0f, diffY = 0.0f;
    /**
     * Set once a move passes the 15 pixel slop; decides on ACTION_UP whether the gesture was a tap
     * (flip) or a drag.
     */
    private boolean hasDrag = false;

    /**
     * Built lazily on the first flip and then reused, so the rotation pivots keep the card size
     * measured at that first flip.
     */
    private AnimationSet flipFrontAnimationSet = null, flipBackAnimationSet = null;

    private FlipCardEventListener mFlipCardEventListener = null;

    protected View flipCard;
    protected View cardFront;
    protected View cardBack;
    protected View removeTips;

    public FlipCard(Context context) {
        super(context);
    }

    public FlipCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before any touch or animation method, since those dereference cardFront, cardBack
     * and removeTips without null checks.
     */
    protected void bindFlipCardView(int layoutId) {
        flipCard = View.inflate(getContext(), layoutId, null);
        cardFront = flipCard.findViewById(R.id.card_front);
        cardBack = flipCard.findViewById(R.id.card_back);
        removeTips = flipCard.findViewById(R.id.remove_tips);

        addView(flipCard);
    }

    public void setFlipCardEventListener(FlipCardEventListener flipCardEventListener){
        this.mFlipCardEventListener = flipCardEventListener;
    }

    /**
     * clearAnimation drops any held end state, such as the off-screen position kept by the removal
     * animation's fillAfter, before the card grows from half size about its centre while fading
     * in.
     */
    public void doDisplayCardAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(FLIP_SPEED);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(FLIP_SPEED);

        AnimationSet displayAnimationSet = new AnimationSet(true);
        displayAnimationSet.setInterpolator(new DecelerateInterpolator());
        displayAnimationSet.addAnimation(scaleAnimation);
        displayAnimationSet.addAnimation(alphaAnimation);

        this.clearAnimation();
        this.setVisibility(VISIBLE);
        this.startAnimation(displayAnimationSet);
    }

    /**
     * The tip is hidden at once so it does not linger while the card flies away.
     */
    public void removeCard() {
        removeTips.setVisibility(GONE);
        doRemoveCardAnimation();
    }

    /**
     * The start event fires on every tap, but a new flip begins only when no animation is attached
     * or the attached one has finished, so taps during a flip are ignored.
     */
    public void flipCard() {
        if (null != mFlipCardEventListener) {
            mFlipCardEventListener.onFlipCardStart();
        }

        if (null == flipFrontAnimationSet) {
            initFlipFrontCardAnimation();
        }

        if (getAnimation() == null || getAnimation().hasEnded()) {
            startAnimation(flipFrontAnimationSet);
        }
    }

    /**
     * Stage one rotates 0 to 20 degrees in 3D while scaling width from 1 to 0, so the card appears
     * edge-on at the end; fillAfter keeps it collapsed until the face is swapped.
     */
    private void initFlipFrontCardAnimation() {
        final Rotate3DAnimation removeAnimation = new Rotate3DAnimation(0, 20, this.getWidth() / 2, this.getHeight() / 2, 50.0f, true);
        removeAnimation.setFillAfter(true);
        removeAnimation.setDuration(FLIP_SPEED);
        removeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The drag offsets are cleared from the view properties because this animation
                // does not carry them; the card starts the flip from its resting position.
                ViewHelper.setRotation(FlipCard.this, 0);
                ViewHelper.setTranslationX(FlipCard.this,0);
                ViewHelper.setTranslationY(FlipCard.this,0);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The face is swapped while the card is zero width, then onFlipCardEnd is sent
                // before the second stage has played.
                flip();

                if (null != mFlipCardEventListener) {
                    mFlipCardEventListener.onFlipCardEnd();
                }

                if (null == flipBackAnimationSet) {
                    initFlipBackCardAnimation();
                }
                startAnimation(flipBackAnimationSet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(FLIP_SPEED);

        flipFrontAnimationSet = new AnimationSet(true);
        flipFrontAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        flipFrontAnimationSet.addAnimation(removeAnimation);
        flipFrontAnimationSet.addAnimation(scaleAnimation);
    }

    /**
     * Stage two mirrors stage one: from -20 degrees and zero width back to flat and full width, so
     * the new face seems to turn in from the far side.
     */
    private void initFlipBackCardAnimation() {
        Rotate3DAnimation rotate3DAnimation = new Rotate3DAnimation(-20, 0, this.getWidth() / 2, this.getHeight() / 2, 50.0f, false);
        rotate3DAnimation.setDuration(FLIP_SPEED);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(FLIP_SPEED);

        flipBackAnimationSet = new AnimationSet(true);
        flipBackAnimationSet.setInterpolator(new DecelerateInterpolator());
        flipBackAnimationSet.addAnimation(rotate3DAnimation);
        flipBackAnimationSet.addAnimation(scaleAnimation);
    }

    /**
     * Snaps the card back after a short drag by animating from the current drag translation and
     * rotation to zero, and fades the removal tip out.
     */
    public void resetCardState() {
        TranslateAnimation translateAnimation = new TranslateAnimation(ViewHelper.getTranslationX(this), 0, ViewHelper.getTranslationY(this), 0);
        translateAnimation.setDuration(FLIP_SPEED);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The animation itself now starts at the old offset, so the property offset is
                // zeroed; leaving it would apply the displacement twice and make the card jump.
                ViewHelper.setTranslationX(FlipCard.this, 0);
                ViewHelper.setTranslationY(FlipCard.this, 0);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        RotateAnimation rotateAnimation = new RotateAnimation(ViewHelper.getRotation(this), 0);
        rotateAnimation.setDuration(FLIP_SPEED);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ViewHelper.setRotation(FlipCard.this, 0);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AnimationSet resetAnimationSet = new AnimationSet(true);
        resetAnimationSet.setInterpolator(new DecelerateInterpolator());
        resetAnimationSet.addAnimation(translateAnimation);
        resetAnimationSet.addAnimation(rotateAnimation);
        this.startAnimation(resetAnimationSet);

        // Read after startAnimation but before the start callbacks zero the translation, so it
        // still holds the drag offset; for example a 180 pixel drag on a 1080 pixel display gives
        // 180 / 360 = 0.5, faded down to 0.
        float alpha = Math.abs(ViewHelper.getTranslationX(this) / (DeviceUtil.getDisplayWidth(getContext()) / 3.0f));
        AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, 0.0f);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(FLIP_SPEED);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fillAfter keeps the tip at zero alpha, and GONE also removes it from layout
                // until the next drag shows it again.
                removeTips.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        removeTips.startAnimation(alphaAnimation);
    }

    /**
     * The exit direction follows the sign of the drag: a positive translation goes to +1.5 times
     * the card width, zero or negative goes left, e.g. width 400 and offset 150 ends at 600, while
     * the vertical offset returns to 0.
     */
    private void doRemoveCardAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, ViewHelper.getTranslationX(this), Animation.ABSOLUTE, (int) (ViewHelper.getTranslationX(this) > 0 ? getWidth() * 1.5 : -getWidth() * 1.5), Animation.ABSOLUTE, ViewHelper.getTranslationY(this), Animation.ABSOLUTE, 0);
        translateAnimation.setDuration(FLIP_SPEED);
        // Keeps the card off screen after the animation, because the property translation has been
        // zeroed; doDisplayCardAnimation clears this hold.
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ViewHelper.setTranslationX(FlipCard.this, 0);
                ViewHelper.setTranslationY(FlipCard.this, 0);

                if (null != mFlipCardEventListener) {
                    mFlipCardEventListener.onRemoveCardStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Resets the face to the front so the card is ready when it is shown again.
                updateCardFront();

                if (null != mFlipCardEventListener) {
                    mFlipCardEventListener.onRemoveCardEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Tilts on to 25 degrees in the drag direction, pivoting about the top centre so the card
        // swings out like a hinged sheet.
        RotateAnimation rotateAnimation = new RotateAnimation(ViewHelper.getRotation(this), ViewHelper.getRotation(this) > 0 ? 25 : -25, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        rotateAnimation.setDuration(FLIP_SPEED);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ViewHelper.setRotation(FlipCard.this, 0);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AnimationSet removeAnimationSet = new AnimationSet(true);
        removeAnimationSet.setInterpolator(new DecelerateInterpolator());
        removeAnimationSet.addAnimation(translateAnimation);
        removeAnimationSet.addAnimation(rotateAnimation);
        this.startAnimation(removeAnimationSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps this view receiving the MOVE and UP events of a
        // gesture that began on it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasDrag = false;
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                diffX = event.getRawX() - downX;
                diffY = event.getRawY() - downY;

                // A 15 pixel slop on either axis separates a drag from a tap; below it the card
                // stays still and hasDrag stays false.
                if (Math.abs(diffX) > 15 || Math.abs(diffY) > 15) {
                    ViewHelper.setTranslationX(this, diffX);
                    ViewHelper.setTranslationY(this, diffY);
                    // Tilt scales with horizontal travel, 25 degrees per full display width, e.g.
                    // 540 pixels on a 1080 pixel display gives 12.5 degrees.
                    ViewHelper.setRotation(this, 25 * (diffX * 1.0f) / (DeviceUtil.getDisplayWidth(getContext()) * 1.0f));
                    removeTips.setVisibility(VISIBLE);
                    // The tip is fully opaque once the drag reaches one third of the display
                    // width, the same distance that triggers removal.
                    float alpha = Math.abs(diffX) / (DeviceUtil.getDisplayWidth(getContext()) / 3.0f);
                    ViewHelper.setAlpha(removeTips, alpha);
                    hasDrag = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (hasDrag) {
                    // Only a downward drag past a third of the display height reports, and it is
                    // checked first, so a diagonal drag past both thresholds reports rather than
                    // removes.
                    if (diffY > DeviceUtil.getDisplayHeight(getContext()) / 3.0f) {
                        showReportDialog();
                        resetCardState();
                    } else if (Math.abs(diffX) > DeviceUtil.getDisplayWidth(getContext()) / 3.0f) {
                        removeCard();
                    } else {
                        resetCardState();
                    }
                } else {
                    this.flipCard();
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * The face is chosen by whether the back is GONE; when flipping is disabled the animation and
     * events still run but the face does not change.
     */
    private void flip() {
        if (this.isCanFlip()) {
            if (cardBack.getVisibility() == View.GONE) {
                updateCardBack();
            } else {
                updateCardFront();
            }
        }
    }

    protected abstract void showReportDialog();

    public void updateCardBack() {
        cardBack.setVisibility(View.VISIBLE);
        cardFront.setVisibility(View.GONE);
    }

    public void updateCardFront() {
        cardBack.setVisibility(View.GONE);
        cardFront.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks arrive from animation listeners, in the order start then end for each flip or
     * removal.
     */
    public interface FlipCardEventListener {
        public abstract void onRemoveCardStart();

        public abstract void onRemoveCardEnd();

        public abstract void onFlipCardStart();

        public abstract void onFlipCardEnd();
    }

    public boolean isCanFlip() {
        return canFlip;
    }

    /**
     * Takes effect at the midpoint of the next flip, not when a flip is started.
     */
    public void setCanFlip(boolean canFlip) {
        this.canFlip = canFlip;
    }

}
