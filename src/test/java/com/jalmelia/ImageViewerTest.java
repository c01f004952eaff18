/*
 * Opens ImageActivity on an image URL derived from the "jalmelia.api" system property and waits
 * until the image is drawn. It then sends a two-finger pinch and checks that the horizontal scale
 * of the image matrix grew by more than 20%, and that the back button finishes the activity.
 */
package com.jalmelia;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.jalmelia.activity.ImageActivity;
import com.jalmelia.utils.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest extends AppTestSupport {

    /** A touch of count fingers at spread pixels either side of the middle. */
    private static MotionEvent touch(int action, int count, float spread, long time) {
        // Each finger gets pointer id i and finger tool type, in matching arrays.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits at 160 minus spread and every other finger at 160 plus spread, all at
            // y 200. With spread 100 the fingers are at x 60 and 260, 200 px apart.
            coords[i].x = 160 + (i == 0 ? -spread : spread);
            coords[i].y = 200;
        }
        // The arguments are downTime 0, the given event time, meta and button state 0, precision 1
        // on both axes, device id 0, edge flags 0, touchscreen source and flags 0.
        return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static float scale(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // Only the X scale of the 3x3 matrix is read, which is enough for a zoom that scales both
        // axes.
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void showsTheImageAndAPinchZoomsIt() {
        // Swaps the API path suffix for the image path; if the property is unset, replace throws
        // NullPointerException.
        String url = System.getProperty("jalmelia.api").replace("wp-json/wp/v2/", "images/105.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("url", url);
        ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        TouchImageView image = viewer.findViewById(R.id.touchImageView);
        waitFor(() -> image.getDrawable() != null);
        // Baseline scale once the drawable is set and fitted to the view.
        float fitted = scale(image);

        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 0, 0));
        // The pointer index (1) of the second finger is encoded in the action bits.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100, 10));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2, 150, 20));
        // The finger gap grows from 200 to 300 to 400 px, doubling, but the test only requires
        // more than 1.2 times the fitted scale.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2, 200, 30));
        assertTrue(scale(image) > fitted * 1.2f);

        viewer.findViewById(R.id.back).performClick();
        assertTrue(viewer.isFinishing());
    }
}
