/*
 * Checks SelectObject, the screen the launcher opens. It covers the list of seven item images, the
 * header highlight that follows a tapped row, and the Start button that either shows a toast or
 * hands the picked row to MainActivity. It also covers the how-to-perform link, which needs a
 * network. Each test builds the activity from the package's launch intent, so the manifest wiring
 * is checked too, and reads its results from list rows, shadow toasts and the intents the activity
 * starts.
 */
package learn.magic.cardinmobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class SelectObjectTest {
    private Context context;
    private SelectObject activity;
    private ListView list;

    @Before
    public void launch() {
        context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the manifest's launcher is not SelectObject.
        assertEquals(SelectObject.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(SelectObject.class, launch).setup().get();
        list = activity.findViewById(R.id.list_devices);
    }

    private int headerColour(int row) {
        // Runs pending main-thread work first, so the rows reflect the latest click before their
        // headers are read.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt indexes the laid-out rows, which match adapter positions only while the list
        // is unscrolled, as it is here.
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.lay_header).getBackground()).getColor();
    }

    private int colour(int id) {
        return context.getColor(id);
    }

    @Test
    public void listsTheSevenItemsAsThumbnailsOnPrimaryHeaders() {
        Integer[] items = {R.mipmap.coin_one, R.mipmap.coin_ten_head, R.mipmap.coin_ten_tell,
                R.mipmap.chlorement, R.mipmap.eraser_two, R.mipmap.pipe, R.mipmap.biscuit};
        // This order is the row order, and MainActivity receives positions into this same list.
        assertEquals(Arrays.asList(items), activity.itemsimg);
        assertEquals(7, list.getAdapter().getCount());
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.image_view);
        assertEquals(R.mipmap.coin_one, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        // Thumbnails are 300 px square and sit on a colorPrimary header while unselected.
        assertEquals(300, thumbnail.getLayoutParams().width);
        assertEquals(300, thumbnail.getLayoutParams().height);
        assertEquals(colour(R.color.colorPrimary), headerColour(0));
    }

    @Test
    public void tappingARowMovesTheHighlightToIt() {
        // Only one row holds colorAccent at a time, and tapping another returns the old one to
        // colorPrimary.
        list.getChildAt(1).performClick();
        assertEquals(colour(R.color.colorAccent), headerColour(1));
        assertEquals(colour(R.color.colorPrimary), headerColour(0));

        list.getChildAt(0).performClick();
        assertEquals(colour(R.color.colorAccent), headerColour(0));
        assertEquals(colour(R.color.colorPrimary), headerColour(1));
    }

    @Test
    public void startWithNothingPickedOnlyShowsAToast() {
        activity.findViewById(R.id.btn_proceed).performClick();
        assertEquals("first selet any item", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startAfterAPickOpensMainActivityWithTheListAndPosition() {
        list.getChildAt(3).performClick();
        activity.findViewById(R.id.btn_proceed).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The full item list and the row index travel as extras, and SelectObject finishes so Back
        // does not return to it.
        assertEquals(activity.itemsimg, next.getIntegerArrayListExtra("list"));
        assertEquals(3, next.getIntExtra("position", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void howToPerformOpensTheVideoOnlyWithANetwork() {
        activity.findViewById(R.id.lay_how_to_perform).performClick();
        // Robolectric starts with an active network, so the first click opens the video link.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(activity.videoUrl), browser.getData());

        // With no active network the click only shows a toast; getNextStartedActivity already took
        // the first intent, so the null check sees this click alone.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.lay_how_to_perform).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
