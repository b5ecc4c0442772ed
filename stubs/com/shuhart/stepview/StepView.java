/*
 * Replacement for the StepView library (not served by Maven Central): draws a row of numbered
 * step circles joined by a line, the steps up to the current one filled; go(step, animate) moves
 * the current step, and a tap on a step is handed to the OnStepClickListener.
 */
package com.shuhart.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class StepView extends View {

    public interface OnStepClickListener {
        void onStepClick(int step);
    }

    private static final int DONE_COLOR = 0xFF3F51B5;
    private static final int TODO_COLOR = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int stepsNumber;
    private int currentStep;
    private OnStepClickListener onStepClickListener;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public void setStepsNumber(int stepsNumber) {
        this.stepsNumber = stepsNumber;
        currentStep = Math.min(currentStep, Math.max(stepsNumber - 1, 0));
        invalidate();
    }

    /** Makes step the current one; the steps are drawn at once, so animate changes nothing. */
    public void go(int step, boolean animate) {
        if (step < 0 || step >= stepsNumber) return;
        currentStep = step;
        invalidate();
    }

    public void setOnStepClickListener(OnStepClickListener listener) {
        onStepClickListener = listener;
    }

    private float radius() {
        return 12 * density;
    }

    private float centerX(int step) {
        float r = radius();
        if (stepsNumber < 2) return getWidth() / 2f;
        return r + step * (getWidth() - 2 * r) / (stepsNumber - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * radius() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stepsNumber == 0) return;
        float r = radius();
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(2 * density);
        for (int i = 0; i + 1 < stepsNumber; i++) {
            paint.setColor(i < currentStep ? DONE_COLOR : TODO_COLOR);
            canvas.drawLine(centerX(i) + r, cy, centerX(i + 1) - r, cy, paint);
        }
        for (int i = 0; i < stepsNumber; i++) {
            paint.setColor(i <= currentStep ? DONE_COLOR : TODO_COLOR);
            canvas.drawCircle(centerX(i), cy, r, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(i + 1), centerX(i), cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stepsNumber == 0 || onStepClickListener == null) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The nearest step to the tap is the one clicked.
            int step = 0;
            for (int i = 1; i < stepsNumber; i++) {
                if (Math.abs(centerX(i) - event.getX()) < Math.abs(centerX(step) - event.getX())) step = i;
            }
            onStepClickListener.onStepClick(step);
        }
        return true;
    }
}
