/*
 * Inflates a layout through the app's generated R class under the device test runner and checks
 * that its root view is a FrameLayout.
 */
package com.jalvivio;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvivio.cz.kareshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.jalvivio.testing.DeviceTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(DeviceTestRunner.class)
public class ResourcesTest {

    @Test
    public void layoutInflatesThroughTheAppsR() {
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_ar, null);
        assertTrue(view instanceof FrameLayout);
    }
}
