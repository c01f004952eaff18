/*
 * Pinch zoom driven by a ScaleGestureDetector. zoom holds the total scale applied since the fitted
 * view, and each step is clamped so it stays between 1 and MAX_ZOOM.
 */
package com.jalmelia.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that a pinch zooms, from its fitted size up to MAX_ZOOM times, around the
 * fingers' focus.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 5f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture's events.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The step is limited so that the running zoom stays in range. Example: at zoom 4 a
            // gesture factor of 2 becomes min(1.25, 2) = 1.25, giving zoom 5. At zoom 1 a factor
            // of 0.5 becomes max(1, 0.5) = 1.
            float factor = Math.max(1f / zoom, Math.min(MAX_ZOOM / zoom, detector.getScaleFactor()));
            if (getScaleType() != ScaleType.MATRIX) {
                // Zooming starts from the fitted image as it is shown.
                matrix.set(getImageMatrix());
                setScaleType(ScaleType.MATRIX);
            }
            zoom *= factor;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            setImageMatrix(matrix);
            return true;
        }
    }
}
