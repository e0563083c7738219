package com.jalvivio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.models.Gallery;
import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;
import com.jalvivio.view.HackyViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** An image of a set opens the full-screen gallery; the page the user leaves it on is shown by the set. */
@RunWith(DeviceTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery decodes its close icon from a file, as legacy graphics can't
public class GalleryTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void galleryOpensAtTheSetsImageAndTheSetFollowsWhereTheUserLeftIt() {
        device.launch();
        device.tap("to_gallery");
        device.tap("g_set_1");
        ShadowActivity.IntentForResult opened = shadowOf(device.controller.get()).peekNextStartedActivityForResult();
        assertEquals(GalleryActivity_.class.getName(), opened.intent.getComponent().getClassName());
        Gallery gallery = opened.intent.getParcelableExtra("gallery");
        assertEquals(3, gallery.getUrls().size());
        assertTrue(gallery.getUrls().get(1).endsWith("/media/home.png"));

        ActivityController<GalleryActivity_> viewer = Robolectric.buildActivity(GalleryActivity_.class, opened.intent).setup();
        HackyViewPager pager = viewer.get().findViewById(R.id.activity_gallery_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(gallery.getIndex(), pager.getCurrentItem());
        pager.setCurrentItem(2);
        viewer.get().findViewById(R.id.activity_gallery_close_btn).performClick();
        assertTrue(viewer.get().isFinishing());

        device.handBack(shadowOf(viewer.get()).getResultIntent());
        RecyclerView set = Device.find(device.reveal("g_set"), RecyclerView.class);
        Device.waitFor("the set at the third image",
                () -> ((LinearLayoutManager) set.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 2);
    }
}
