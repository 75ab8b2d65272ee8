/*
 * Shows one chosen item picture and moves it with accelerometer tilt, while also letting the user
 * drag it by touch. onCreate reads the item list and index from the launching intent, sizes the
 * picture through setItemDimensions and wires the touch listener. onResume registers the sensors,
 * and onSensorChanged shifts the picture's left and top margins, clamped to the window. The static
 * x and y hold the position that both the drag and tilt paths share, so tilt carries on from where
 * the finger let go. The picture starts invisible and is revealed by the first back press.
 */
package learn.magic.cardinmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class MainActivity extends Activity implements SensorEventListener {

    private LinearLayout mainLayout;
    private ImageView image;
    private LinearLayout.LayoutParams layoutParams;

    /**
     * Display size in pixels, read once in onCreate; it bounds both clamping paths and is the base
     * for the coin and biscuit sizes.
     */
    int windowwidth;
    int windowheight;

    /**
     * Last sensor event received, kept so a touch release can replay it; it stays null until the
     * first event arrives.
     */
    SensorEvent msensorEvent;
    private int xDelta;
    private int yDelta;

    /**
     * Current left and top margin of the picture. Being static, they outlive this activity
     * instance, so a new launch in the same process starts from the last position.
     */
    public static int x=0,y=0;

    /**
     * These defaults stay in force for items with no case in setItemDimensions (chlorement,
     * eraser_two). The pipe case keeps the 200 margins.
     */
    private int xOriginal=400, yOriginal=400;

    /**
     * Offset subtracted from the raw touch point while dragging, set to half the picture size so
     * the finger sits at its centre, e.g. 200 for the 400-pixel coin_one.
     */
    private int xMargin=200, yMargin=200;
    /**
     * Counts back presses; only the first one acts, and because onBackPressed never calls super,
     * back never closes this screen.
     */
    int backCount=0;

    private PowerManager mPowerManager;
    private WindowManager mWindowManager;
    private Display mDisplay;

    private SensorManager sensorManager = null;
    /**
     * Index into itemsimg of the item to show; replaced by the position extra when the intent
     * carries extras.
     */
    int mSelectedItem = 0;
    ArrayList<Integer> itemsimg = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent=getIntent();
        // The extras must carry both the list and the position, since the picture lookup below
        // indexes itemsimg with mSelectedItem.
        if(intent.getExtras()!=null){
            itemsimg = new ArrayList<>();
            itemsimg =intent.getIntegerArrayListExtra("list");
            mSelectedItem =intent.getIntExtra("position",mSelectedItem);
        }

        mainLayout = (LinearLayout) findViewById(R.id.main);

        image = (ImageView) findViewById(R.id.image);
        image.setBackgroundResource(itemsimg.get(mSelectedItem));
        // Hidden at start; onBackPressed is what reveals it.
        image.setVisibility(View.INVISIBLE);

        windowwidth = getWindowManager().getDefaultDisplay().getWidth();
        windowheight = getWindowManager().getDefaultDisplay().getHeight();
        // Must follow the window-size reads, because the coin and biscuit sizes are fractions of
        // windowwidth.
        setItemDimensions();
        System.out.println("width-"+windowwidth);
        System.out.println("height-"+windowheight);

        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Dragging the image pauses the sensor updates until it is released
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();

                int x_cord, y_cord;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sensorManager.unregisterListener(MainActivity.this);
                        System.out.println("pressed");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        System.out.println("release");
                        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                        // Calls onResume to register the listeners again, then replays the last
                        // stored event, which tilts the image on from the drag position.
                        onResume();
                        onSensorChanged(msensorEvent);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        x_cord = (int) event.getRawX();
                        y_cord = (int) event.getRawY();
                        System.out.println("x-" + x_cord + "," + "y-" + y_cord + "HEIGHT-" + windowheight);
                        // A finger at or above raw y 100 hides the picture as GONE, and only the
                        // first back press ever sets it visible again.
                        if (y_cord == 0 || y_cord<=100) {
                            image.setVisibility(View.GONE);
                        }
                        // Shifts from the finger to the top-left corner, then clamps so the
                        // picture stays inside the window: on a 1080-wide screen with coin_one,
                        // raw x 1000 gives 800, capped at 1080 - 400 = 680.
                        x_cord = x_cord - xMargin;
                        y_cord = y_cord - yMargin;
                        if (x_cord >= windowwidth - xOriginal) {
                            x_cord = windowwidth - xOriginal;
                        }
                        if (y_cord >= windowheight - yOriginal) {
                            y_cord = windowheight - yOriginal;
                        }
                        if (x_cord <= 0) {
                            x_cord = 0;
                        }
                        if (y_cord <= 0) {
                            y_cord = 0;
                        }
                        layoutParams.leftMargin = x_cord;
                        layoutParams.topMargin = y_cord;
                        image.setLayoutParams(layoutParams);
                        // Saves the drag position as the tilt position so the replay on release
                        // starts from it.
                        x = x_cord;
                        y = y_cord;
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Sets the picture size and drag offsets per item, all from windowwidth so the shape stays
     * square: the coins take 40% with 20% offsets and the biscuit 60% with 30%, so a 1080-wide
     * screen gives 432/216 and 648/324, while pipe keeps the size its layout declares.
     */
    private void setItemDimensions() {
        switch (itemsimg.get(mSelectedItem)){
            case R.mipmap.coin_one:
                xOriginal = 400;
                yOriginal = 400;
                xMargin = 200;
                yMargin = 200;
                break;
            case R.mipmap.coin_ten_head:
                xOriginal = (int)(windowwidth * 0.4);
                yOriginal = (int)(windowwidth * 0.4);
                xMargin = (int)(windowwidth * 0.2);
                yMargin = (int)(windowwidth * 0.2);
                break;
            case R.mipmap.coin_ten_tell:
                xOriginal = (int)(windowwidth * 0.4);
                yOriginal = (int)(windowwidth * 0.4);
                xMargin = (int)(windowwidth * 0.2);
                yMargin = (int)(windowwidth * 0.2);
                break;
            case R.mipmap.biscuit:
                xOriginal = (int)(windowwidth * 0.6);
                yOriginal = (int)(windowwidth * 0.6);
                xMargin = (int)(windowwidth * 0.3);
                yMargin = (int)(windowwidth * 0.3);
                break;
            case R.mipmap.pipe:
                xOriginal = image.getLayoutParams().width;
                yOriginal = image.getLayoutParams().height;
                break;

        }
        // Writes the chosen size back into the layout params, so that the drawn picture matches
        // the bounds used by the clamps.
        image.getLayoutParams().height = xOriginal;
        image.getLayoutParams().width = yOriginal;
    }



    /*
    This is responsible for managing the tilt of the smart phones and image
    is accordance with that.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        // Every event is stored first, magnetic ones included, so a replay on touch release may be
        // a magnetic event that moves nothing.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();

        msensorEvent = sensorEvent;
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Readings are truncated to whole pixels per event: values[0] of 2.7 lowers x by 2,
            // and readings between -1 and 1 add nothing, so small tilts leave the picture still.
            x = x - (int) msensorEvent.values[0];
            y = y + (int) msensorEvent.values[1];

            if (x >= windowwidth - xOriginal) {
                x = windowwidth - xOriginal;
            }
            if (y >= windowheight-yOriginal) {
                y = windowheight-yOriginal;
            }
            if (x <= 0) {
                x = 0;
            }
            if (y <= 0) {
                y = 0;
            }

            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;

            image.setLayoutParams(layoutParams);
        }

        if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    protected void onStop() {
        // Drops both sensor registrations; onPause does not, so updates keep arriving while the
        // activity is only paused.
        sensorManager.unregisterListener(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Magnetic field events arrive but change nothing.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if(backCount==0){
            backCount++;
            image.setVisibility(View.VISIBLE);
        }
    }

}
