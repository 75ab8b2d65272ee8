/*
 * Drives MainActivity under Robolectric on a 1080 x 2400 px screen, always entering it the real
 * way: SelectObject picks a row, and the intent from its Start button launches the activity.
 * Before each test the two shadow sensors are added and MainActivity's static x and y are zeroed.
 * The helpers feed fake sensor events, touches and Back presses into the open activity and read
 * the image's layout params. Each test checks how the picked item is shown, sized and moved by
 * tilt and drag, and when the sensor listeners come and go.
 */
package learn.magic.cardinmobile;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A 1080 x 2400 px phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class MainActivityTest {
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private Sensor magnetic;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ImageView image;

    @Before
    public void addSensors() {
        // Static fields outlive each activity and test, so they are zeroed here or one test's
        // values would carry into the next.
        MainActivity.x = 0;
        MainActivity.y = 0;
        Context context = RuntimeEnvironment.getApplication();
        sensors = shadowOf(context.getSystemService(SensorManager.class));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Added before open() builds the activity, so both sensors exist for it to register on,
        // which the tests then check with hasListener.
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);
    }

    /** Picks the row in SelectObject, taps Start, and opens the intent that it starts. */
    private void open(int row) {
        SelectObject select = Robolectric.buildActivity(SelectObject.class).setup().get();
        ListView list = select.findViewById(R.id.list_devices);
        ((SelectObject.ListViewAdapter) list.getAdapter()).setSelection(row);
        select.findViewById(R.id.btn_proceed).performClick();
        // getNextStartedActivity hands back the intent Start queued, with its list and position
        // extras, so MainActivity opens on the picked row.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(select).getNextStartedActivity());
        activity = controller.setup().get();
        image = activity.findViewById(R.id.image);
    }

    private void tilt(Sensor sensor, float x, float y) {
        // Values go in as x, y and a zero z, and every listener registered for that sensor
        // receives the event.
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] {x, y, 0}).build());
    }

    private void touch(int action, float x, float y) {
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void pressBack() {
        // A full press, down then up, as the key would arrive from hardware.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void assertMargins(int left, int top) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
        assertEquals(left, params.leftMargin);
        assertEquals(top, params.topMargin);
    }

    private void assertSize(int row, int width, int height) {
        open(row);
        assertEquals(width, image.getLayoutParams().width);
        assertEquals(height, image.getLayoutParams().height);
    }

    @Test
    public void showsThePickedItemOnTheFirstBackPressOnly() {
        open(3);
        assertEquals(R.mipmap.chlorement, shadowOf(image.getBackground()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, image.getVisibility());

        pressBack();
        assertEquals(View.VISIBLE, image.getVisibility());

        // Hiding the item again shows that a second Back neither re-shows it nor closes the
        // activity.
        image.setVisibility(View.INVISIBLE);
        pressBack();
        assertEquals(View.INVISIBLE, image.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sizesEachItem() {
        assertSize(0, 400, 400);
        assertSize(1, 432, 432);
        assertSize(2, 432, 432);
        assertSize(3, 400, 400);
        assertSize(4, 400, 400);
        assertSize(6, 648, 648);
        // Row 5 is the only size given in dp; xxhdpi has density 3, so it must be 600 x 180 px.
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertSize(5, Math.round(200 * density), Math.round(60 * density));
    }

    @Test
    public void tiltMovesTheItemWithinTheWindow() {
        open(0);
        assertTrue(sensors.hasListener(activity, accelerometer));
        assertTrue(sensors.hasListener(activity, magnetic));

        // Tilt adds -x to the left margin and y to the top, dropping the fraction: from 0, -50.7
        // and 30.9 give 50 and 30.
        tilt(accelerometer, -50.7f, 30.9f);
        assertMargins(50, 30);
        // Magnetic events alone leave the margins unchanged.
        tilt(magnetic, -50f, 30f);
        assertMargins(50, 30);
        // Large tilts are clamped to the screen less the 400 px item: 680 across, 2000 down, and 0
        // at the other edges.
        tilt(accelerometer, -5000f, 5000f);
        assertMargins(1080 - 400, 2400 - 400);
        tilt(accelerometer, 5000f, -5000f);
        assertMargins(0, 0);

        controller.pause().stop();
        assertFalse(sensors.hasListener(activity));
    }

    @Test
    public void dragMovesTheItemAndPausesTheTilt() {
        open(0);
        // Leaves the item at (3, 2) and makes (-3, 2) the last tilt seen.
        tilt(accelerometer, -3f, 2f);

        // Pressing the item unregisters every sensor listener until the drag ends.
        touch(MotionEvent.ACTION_DOWN, 500, 700);
        assertFalse(sensors.hasListener(activity));
        touch(MotionEvent.ACTION_MOVE, 500, 700);
        // The item is centred on the finger: 500 - 200 and 700 - 200 for a 400 px item.
        assertMargins(300, 500);
        touch(MotionEvent.ACTION_MOVE, 1050, 2390);
        // (1050, 2390) would give (850, 2190), which is clamped to the same 680 and 2000 limits as
        // tilt.
        assertMargins(1080 - 400, 2400 - 400);
        touch(MotionEvent.ACTION_MOVE, 500, 80);
        // A finger at y 80 would put the top at -120, and the item ends up GONE.
        assertEquals(View.GONE, image.getVisibility());

        // Moving back before lifting makes (300, 500) the drop point.
        touch(MotionEvent.ACTION_MOVE, 500, 700);
        touch(MotionEvent.ACTION_UP, 500, 700);
        assertTrue(sensors.hasListener(activity, accelerometer));
        // The item stays where it was dropped, then the replayed tilt (-3, 2) moves it once.
        assertMargins(303, 502);

        // A drag interrupted by stop and restart, or ended by ACTION_CANCEL instead of UP, must
        // still leave the accelerometer registered.
        touch(MotionEvent.ACTION_DOWN, 500, 700);
        controller.pause().stop().restart().resume();
        assertTrue(sensors.hasListener(activity, accelerometer));
        touch(MotionEvent.ACTION_DOWN, 500, 700);
        touch(MotionEvent.ACTION_CANCEL, 500, 700);
        assertTrue(sensors.hasListener(activity, accelerometer));
    }
}
