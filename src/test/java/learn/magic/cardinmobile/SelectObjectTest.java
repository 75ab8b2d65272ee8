package learn.magic.cardinmobile;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SelectObjectTest {

    @Test
    public void launcherOpensSelectObjectWithSevenItems() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SelectObject.class.getName(), launch.getComponent().getClassName());

        SelectObject activity = Robolectric.buildActivity(SelectObject.class, launch).setup().get();
        ListView list = activity.findViewById(R.id.list_devices);
        assertEquals(7, list.getAdapter().getCount());
    }
}
