/*
 * Checks that each widget type listed in ScreenWidget's Jackson subtypes is drawn by a real widget
 * view on home or on one of five screens opened from it. The test gathers the subtype names, then
 * visits the screens one at a time. On each screen it waits for the nav title, lets the screen
 * settle, records the types of its widget views and goes back home. Both sets are TreeSets, so a
 * failing assertion lists the names in sorted order.
 */
package com.jalvivio.activity;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;
import com.jalvivio.widget_views.UnknownWidgetView;
import com.jalvivio.widget_views.WidgetView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Set;
import java.util.TreeSet;

/** The stand-in's screens together hold every widget type the app parses; a tall screen lays them all out. */
@RunWith(DeviceTestRunner.class)
@Config(qualifiers = "w320dp-h4000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the tall screen lays out the device screen's map, whose widget decodes its marker icons from files
public class EveryWidgetTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void everyWidgetTypeRendersThroughItsOwnView() {
        Set<String> known = new TreeSet<>();
        // The names come from the @JsonSubTypes annotation on ScreenWidget, so a subtype added
        // there fails this test until some screen shows it.
        for (JsonSubTypes.Type type : ScreenWidget.class.getAnnotation(JsonSubTypes.class).value()) {
            known.add(type.name());
        }
        ScreenActivity_ activity = device.launch();
        Set<String> seen = new TreeSet<>();
        collect(seen);
        for (String screen : new String[]{"gallery", "choices", "form", "feed", "device"}) {
            device.tap("to_" + screen);
            Device.waitFor(screen, () -> device.widget(screen + "_nav_title") != null);
            Device.run(500);
            collect(seen);
            device.back();
            // Waiting for home's to_gallery button before the next tap keeps each loop from
            // tapping while the previous screen is still up.
            Device.waitFor("home after " + screen, () -> device.widget("to_gallery") != null);
        }
        assertEquals(known, seen);
    }

    private void collect(Set<String> seen) {
        for (WidgetView<?> view : device.widgets()) {
            // A widget that fell back to UnknownWidgetView is not counted, so a type that parses
            // but has no view of its own fails the test.
            if (!(view instanceof UnknownWidgetView)) {
                seen.add(view.getWidget().getType());
            }
        }
    }
}
