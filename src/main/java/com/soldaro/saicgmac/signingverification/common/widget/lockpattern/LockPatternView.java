/*
 * Draws the nine dots and the lines between chosen ones, and turns touch input into an ordered
 * cell list. The list pattern holds the order and the grid selected mirrors it for quick duplicate
 * checks. Both are filled by hit during a gesture and emptied by clearPattern.
 */
package com.soldaro.saicgmac.signingverification.common.widget.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.DisplayMode;
import com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model.LockPatternCell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots. The finger links dots into a pattern; on finger-up the listener gets the
 * cells in the order drawn. While input is disabled touches are ignored.
 */
public class LockPatternView extends View {
    private final List<LockPatternCell> pattern = new ArrayList<>();
    /**
     * Kept in step with pattern: a cell is true exactly when it is in the list.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineColorRight = Color.WHITE;
    private int lineColorWrong = Color.RED;
    private boolean tactileFeedback;
    private boolean inputEnabled = true;
    private DisplayMode displayMode = DisplayMode.Correct;
    private PatternListener listener;
    /**
     * -1 means no line to the finger is drawn; these are set during moves and reset on finger-up
     * and on clear.
     */
    private float touchX = -1;
    private float touchY = -1;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineColorRight(int color) {
        lineColorRight = color;
    }

    public void setLineColorWrong(int color) {
        lineColorWrong = color;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        // Clearing also drops a Wrong display back to Correct.
        displayMode = DisplayMode.Correct;
        touchX = touchY = -1;
        invalidate();
    }

    private float centerX(int column) {
        // Centres sit at 1/6, 3/6 and 5/6 of the width, e.g. 100, 300 and 500 px in a 600 px view.
        return getWidth() * (column * 2 + 1) / 6f;
    }

    private float centerY(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    /** Adds the cell under (x, y), if any and not yet in the pattern. */
    private void hit(float x, float y) {
        // The cell comes from which third of the width and height the point lies in. Casting
        // truncates toward zero, so x = -10 in a 600 px view still maps to column 0.
        int column = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2 || selected[row][column]) {
            return;
        }
        // A point counts only within min(width, height)/8 of the centre, e.g. 75 px in a 600x600
        // view. So x = -10 is rejected (110 px away), and a path between dots adds nothing.
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        if (Math.hypot(x - centerX(column), y - centerY(row)) <= radius) {
            selected[row][column] = true;
            pattern.add(new LockPatternCell(row, column));
            if (tactileFeedback) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            // Returning false leaves the event unconsumed, so the gesture goes on to other
            // handlers.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a new pattern, discarding the last one and its Wrong colour.
                clearPattern();
                hit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Historical points batched since the last event are tested too, so a fast swipe
                // does not skip a dot it crossed.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    hit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                hit(event.getX(), event.getY());
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchX = touchY = -1;
                if (!pattern.isEmpty() && listener != null) {
                    // A copy is passed, so the listener may keep it after the next touch clears
                    // the view's list.
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.Wrong ? lineColorWrong : lineColorRight;
        // Dot radius is min(width, height)/24, e.g. 25 px in a 600 px view. Chosen dots are drawn
        // 1.5 times larger, and lines are half the dot radius thick.
        float dot = Math.min(getWidth(), getHeight()) / 24f;
        paint.setStrokeWidth(dot / 2);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setColor(selected[row][column] ? color : Color.LTGRAY);
                canvas.drawCircle(centerX(column), centerY(row), selected[row][column] ? dot * 1.5f : dot, paint);
            }
        }
        paint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            LockPatternCell from = pattern.get(i - 1);
            LockPatternCell to = pattern.get(i);
            canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()), centerX(to.getColumn()), centerY(to.getRow()), paint);
        }
        if (!pattern.isEmpty() && touchX >= 0) {
            LockPatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, paint);
        }
    }
}
