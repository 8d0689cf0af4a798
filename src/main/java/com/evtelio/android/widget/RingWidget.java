/*
 * A pull-to-spin control: the user drags a ring view downward, a light view rotates in step with
 * the drag, and releasing after more than 100 pixels of pull starts an endless spin. On the spin's
 * third repeat it calls the cloud function "topicAddTime" for the topic given to setTopic. When
 * that call returns, it stops the spin, animates both views back, and either passes the returned
 * map to the AddHPListener or shows the error as a toast. The isTurning flag makes the ring ignore
 * touches while a spin runs. The spin's start sets it, and the call's return or a cancelled spin
 * clears it.
 */
package com.evtelio.android.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.evtelio.android.KApi;
import com.evtelio.android.R;
import com.evtelio.android.model.KTopic;
import com.evtelio.android.util.LogUtils;

import java.util.HashMap;

public class RingWidget extends LinearLayoutCompat {

    /**
     * Root of the inflated widget_ring layout; its bottom padding limits how far the ring may be
     * dragged.
     */
    private View shengMingZhi;
    private View light;
    private View ring;
    /**
     * Its bottom edge is kept 10 pixels below the ring's top, so it seems to follow the ring both
     * while dragged and while springing back.
     */
    private View line;
    private TextView tvTips;
    private KTopic kTopic;

    /**
     * Created anew by each turn(); addHP's callback ends it once the server call returns.
     */
    private ObjectAnimator lightTurnAnimator;

    public void setAddHPListener(AddHPListener addHPListener) {
        this.addHPListener = addHPListener;
    }

    private AddHPListener addHPListener;

    public RingWidget(Context context) {
        super(context);
        init();
    }

    public RingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflated with no parent and then added explicitly, so the layout params set here make it
        // fill this widget.
        shengMingZhi = View.inflate(getContext(), R.layout.widget_ring, null);
        shengMingZhi.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(shengMingZhi);

        light = shengMingZhi.findViewById(R.id.light);
        ring = shengMingZhi.findViewById(R.id.ring);
        line = shengMingZhi.findViewById(R.id.line);
        tvTips = (TextView) shengMingZhi.findViewById(R.id.textView_tips);

        ring.setOnTouchListener(mOnRingTouchListener);
    }

    public void setTopic(KTopic topic) {
        this.kTopic = topic;
    }

    /**
     * Only the value line gets KStyleSpan's highlight colour and larger size, after a fixed first
     * line; e.g. "30" is shown as "30 s" beneath that line.
     */
    public void setTips(String value) {
        SpannableString ss = new SpannableString(value + " s");
        ss.setSpan(new KStyleSpan(Typeface.NORMAL), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder tips = new SpannableStringBuilder();
        tips.append("群聊增加了\n");
        tips.append(ss);

        tvTips.setText(tips);
        tvTips.setVisibility(View.VISIBLE);
    }

    /**
     * Set when the spin animation starts, cleared in addHP's callback or on cancel.
     */
    private boolean isTurning = false;
    // Dragging the ring down far enough and releasing it starts the light spinning
    private View.OnTouchListener mOnRingTouchListener = new View.OnTouchListener() {
        // Total pull, measured from the press, that a release must exceed to start the spin.
        private float minDistance = 100;
        // Lowest y the ring's bottom may reach; recomputed on every press from the widget's
        // current height.
        private float maxDistance = 0;
        private float firstY = 0;
        private float downY = 0;
        private float diffY = 0;
        private float originY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false while spinning leaves the gesture unconsumed, so no drag or second
            // spin can begin until the flag clears.
            if (isTurning) {
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    originY = ring.getY();
                    LogUtils.d("Ring", "Ring originY:" + originY);
                    maxDistance = getHeight() - shengMingZhi.getPaddingBottom();
                    LogUtils.d("Ring", "getHeight:" + getHeight() + " Ring.getHeight:" + ring.getHeight());
                    firstY = event.getRawY();
                    downY = event.getRawY();
                    // Centre pivot so the light rotates in place rather than about its corner.
                    light.setPivotX(light.getWidth() / 2);
                    light.setPivotY(light.getHeight() / 2);
                    break;
                case MotionEvent.ACTION_MOVE:
                    LogUtils.d("Ring", "event.getRawY:" + event.getRawY() + "event.getY" + event.getY());
                    // Once the ring's bottom is past maxDistance, further downward steps are
                    // dropped while upward ones still apply.
                    if ((ring.getY() + ring.getHeight() > maxDistance) && (event.getRawY() - downY > 0)) {
                        break;
                    }

                    // downY holds the previous event's raw y, so only the step since then is added
                    // to the current translation.
                    diffY = (event.getRawY() - downY + ring.getTranslationY());
                    ring.setPivotY(event.getRawY());
                    ring.setTranslationY(diffY);
                    LogUtils.d("Ring", "Ring currentY:" + ring.getY() + " translationY:" + ring.getTranslationY());
                    // A pull across the ring's full travel gives -180 degrees; e.g. maxDistance
                    // 600, originY 100 and ring height 100 give 400 pixels of travel, so a
                    // 200-pixel translation sets -90.
                    light.setRotation(-(ring.getTranslationY()/(maxDistance - originY - ring.getHeight())) * 180);
                    line.setBottom((int) ring.getY() + 10);
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Compares the whole gesture from the press, not the last step: a 150-pixel
                    // pull spins, an 80-pixel pull only springs back.
                    if ((event.getRawY() - firstY) > minDistance) {
                        turn();
                        resetRingPosition();
                    } else {
                        resetLightPosition();
                        resetRingPosition();
                    }
                    break;
                default:
                    break;
            }
            // Consuming every event while idle is what keeps MOVE and UP arriving after DOWN.
            return true;
        }
    };

    private void addHP() {
        LogUtils.d("Ring", "addHP");
        HashMap<String, Object> params = new HashMap<>();
        // kTopic is dereferenced here, so setTopic must have run before a spin reaches its third
        // repeat.
        params.put("topicId", kTopic.getObjectId());
        KApi.callApi("topicAddTime", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                LogUtils.d("Ring", "addHP done");
                // The animator's onAnimationEnd does nothing, so isTurning is cleared here
                // instead.
                lightTurnAnimator.end();
                isTurning = false;
                resetLightPosition();
                resetRingPosition();
                if (null == e) {
                    HashMap<String, Object> result = (HashMap<String, Object>) o;
                    LogUtils.d("Ring", "addHP done" + o.toString());
                    if (addHPListener != null) {
                        addHPListener.onAdded(result);
                    }
                } else {
                    KToast.showToastText(getContext(), e.getMessage(), 999);
                }
            }
        });
    }

    private void turn() {
        lightTurnAnimator = new ObjectAnimator();
        lightTurnAnimator.setTarget(light);
        lightTurnAnimator.setPropertyName(View.ROTATION.getName());
        lightTurnAnimator.setDuration(500);
        // Loops a full turn every 500 ms from the current angle until addHP's callback ends it.
        lightTurnAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        lightTurnAnimator.setRepeatMode(ObjectAnimator.RESTART);
        lightTurnAnimator.setStartDelay(0);
        lightTurnAnimator.setInterpolator(new LinearInterpolator());
        lightTurnAnimator.setFloatValues(light.getRotation(), light.getRotation() + 360);
        lightTurnAnimator.addListener(new Animator.AnimatorListener() {
            int reply = 0;

            @Override
            public void onAnimationStart(Animator animation) {
                isTurning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isTurning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Counts completed turns; the call fires only when the count equals 3, about 1.5 s
                // after release, so later repeats never call again.
                reply ++;
                if (reply == 3) {
                    LogUtils.d("Ring", "turn");
                    addHP();
                }
            }
        });
        lightTurnAnimator.start();
    }

    private void resetRingPosition() {
        ObjectAnimator a = new ObjectAnimator();
        a.setTarget(ring);
        a.setPropertyName(View.TRANSLATION_Y.getName());
        a.setDuration(200);
        a.setFloatValues(ring.getTranslationY(), 0);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LogUtils.d("Ring", "Ring release value:" + animation.getAnimatedValue());
                // Runs every frame so the line keeps tracking the ring as it returns.
                line.setBottom((int)ring.getY() + 10);
            }
        });

        a.start();
    }

    private void resetLightPosition() {
        // Duration scales with the angle still short of a full turn; e.g. a rotation of -90 gives
        // (360 - 90) * 500 / 360 = 375 ms.
        long duration = Float.valueOf(Math.abs((360 - Math.abs(light.getRotation())) * 500 / 360)).longValue();
        ObjectAnimator b = new ObjectAnimator();
        b.setTarget(light);
        b.setPropertyName(View.ROTATION.getName());
        b.setDuration(duration);
        b.setFloatValues(light.getRotation(), 360);
        b.start();
    }

    public interface AddHPListener {
        void onAdded(HashMap<String, Object> result);
    }

    /**
     * Inner, not static, so it can read the widget's resources; colour and size are applied at
     * draw time on top of the normal style.
     */
    private class KStyleSpan extends StyleSpan {
        public KStyleSpan(int style) {
            super(style);
        }

        public KStyleSpan(Parcel src) {
            super(src);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.kind_text_color_highlight));
            ds.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_46));
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            super.updateMeasureState(paint);
        }
    }
}
