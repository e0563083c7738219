package com.jalvivio.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivio.cz.kareshop.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.OnRebindEvent;
import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;
import com.jalvivio.view.HackyViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.Set;

/** The gallery screen: an image of a set opens the full-screen gallery, whose last page the set then shows; the tag container. */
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
        GalleryActivity_ gallery = (GalleryActivity_) device.top();
        HackyViewPager pager = gallery.findViewById(R.id.activity_gallery_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(2);
        device.back();

        RecyclerView set = Device.find(device.reveal("g_set"), RecyclerView.class);
        Device.waitFor("the set at the third image",
                () -> ((LinearLayoutManager) set.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 2);
    }

    /** The spacing around the tags is taken off the container's padding once, however often it is bound. */
    @Test
    public void tagContainerBoundAgainKeepsItsPadding() {
        device.launch();
        device.tap("to_gallery");
        View tags = device.reveal("g_tags");
        int left = tags.getPaddingLeft();
        JalvivioBus_.getInstance_(device.top()).post(new OnRebindEvent(Set.of("g_tags")));
        assertEquals(left, tags.getPaddingLeft());
    }
}
