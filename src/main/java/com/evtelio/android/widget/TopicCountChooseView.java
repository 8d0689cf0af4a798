/*
 * Shows a row of four radio buttons for picking a count from 3 to 6, sliding them in on show and
 * out on hide. init inflates the layout, binds the group and buttons, tags each button with its
 * count, and attaches the checked-change listener. Checking a button reports its count to the
 * OnCountChoose callback, if one is set, and then hides the view, which becomes INVISIBLE once the
 * slide-out ends.
 */
package com.evtelio.android.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtelio.android.R;
import com.evtelio.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicCountChooseView extends LinearLayout {

    @Bind(R.id.radioGroup)
    RadioGroup rgChoose;
    @Bind({R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6})
    List<RadioButton> rbtns = new ArrayList<>();

    public void setOnCountChoose(OnCountChoose onCountChoose) {
        mOnCountChoose = onCountChoose;
    }

    public interface OnCountChoose{
        public void choose(int count);
    }

    // 按钮的Tag为其代表的数量（3~6）
    ButterKnife.Action<RadioButton> action = new ButterKnife.Action<RadioButton>() {
        @Override
        public void apply(RadioButton view, int index) {
            // Index follows the binding order, so button_3 at index 0 gets 3 and button_6 gets 6.
            // show, hide and the listener read this Integer back by casting.
            view.setTag(index + 3);
        }
    };

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (mOnCountChoose != null) {
                // The checked button's tag is unboxed to get the count, so every button in the
                // group needs an Integer tag from action.
                mOnCountChoose.choose((int)findViewById(checkedId).getTag());
            }
            hide();
        }
    };
    private OnCountChoose mOnCountChoose;

    {
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.view_topic_count_choose, null);
        addView(view);
        ButterKnife.bind(this, view);
        ButterKnife.apply(rbtns, action);
        rgChoose.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    public TopicCountChooseView(Context context) {
        super(context);
    }

    public TopicCountChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicCountChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        setVisibility(VISIBLE);
        for (RadioButton button : rbtns) {
            LogUtils.d("Count", "button index:" + button.getTag() + " button X:" + button.getX());
            ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator.setTarget(button);
            objectAnimator.setProperty(View.TRANSLATION_X);
            // Each button starts shifted right by (count − 3) widths and slides back to 0. With
            // width 100, button 5 starts at 200 and button 3 at 0. Before the first layout
            // getWidth is 0, so no shift shows.
            objectAnimator.setFloatValues(((int) button.getTag() - 3) * button.getWidth() , 0);
            objectAnimator.setDuration(500);
            objectAnimator.setInterpolator(new OvershootInterpolator());
            objectAnimator.start();
        }
    }

    public void hide() {
        AnimatorSet animatorSet = new AnimatorSet();

        for (RadioButton button : rbtns) {
            ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator.setTarget(button);
            objectAnimator.setProperty(View.TRANSLATION_X);
            // Starts from the current translation, so hiding mid-show continues from where each
            // button is. Since play is used with no with or after, all four run together.
            objectAnimator.setFloatValues(button.getTranslationX(), ((int) button.getTag() - 3) * button.getWidth());
            objectAnimator.setDuration(500);
            objectAnimator.setInterpolator(new AnticipateOvershootInterpolator());

            animatorSet.play(objectAnimator);
        }

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the view's space in the parent layout, unlike GONE.
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();


    }
}
