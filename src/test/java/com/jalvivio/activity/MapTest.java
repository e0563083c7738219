package com.jalvivio.activity;

import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.OnRebindEvent;
import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import playservices.MapCanvas;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** The device screen's map: the server's markers clustered as the widget clusters them, and their behaviours. */
@RunWith(DeviceTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the widget decodes its marker icons from files, as legacy graphics can't
public class MapTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void aMarkersInfoWindowRunsItsBehaviourAndATouchedClusterZoomsInAndSplits() {
        MapCanvas map = openMap();

        touch(map, "Store");
        Device.waitFor("Store's info window", () -> map.window() != null && "Store".equals(map.window().title()));
        device.touch(map.window().x(), map.window().y());
        Device.waitFor("Store's detail", () -> Device.text(device.reveal("detail_info")).contains("{\"from\":\"map\",\"marker\":\"store\"}"));

        device.back();
        MapCanvas back = Device.find(device.reveal("d_map"), MapCanvas.class);
        shows(back, "cluster 50.0875,14.4213", "Store 50.0755,14.4378");
        touch(back, "cluster");
        shows(back, "Shop 50.0875,14.4213", "Kiosk 50.0875,14.4113", "Pickup point 50.0813,14.4150", "Outlet 50.0900,14.4310");
    }

    /** The map bound again where it shows keeps each marker once: the touched cluster splits into its four. */
    @Test
    public void theMapBoundAgainShowsEachMarkerOnce() {
        MapCanvas map = openMap();

        JalvivioBus_.getInstance_(device.top()).post(new OnRebindEvent(Set.of("d_map")));
        Device.run(1000);
        touch(map, "cluster");
        shows(map, "Shop 50.0875,14.4213", "Kiosk 50.0875,14.4113", "Pickup point 50.0813,14.4150", "Outlet 50.0900,14.4310");
    }

    /** The device screen's map as it first shows, the camera refused. */
    private MapCanvas openMap() {
        device.launch();
        device.tap("to_device");
        Device.waitFor("the camera request", () -> device.askedPermissions() != null);
        device.answerPermissions(false);
        MapCanvas map = Device.find(device.reveal("d_map"), MapCanvas.class);
        shows(map, "cluster 50.0875,14.4213", "Store 50.0755,14.4378");
        return map;
    }

    /** Waits until the map shows just these markers (title or cluster, and place), in any order. */
    private static void shows(MapCanvas map, String... markers) {
        List<String> expected = Arrays.stream(markers).sorted().toList();
        Device.waitFor(String.join(", ", markers), () -> map.shown().stream().map(String::valueOf).sorted().toList().equals(expected));
    }

    /** Touches the marker's icon on the screen. */
    private void touch(MapCanvas map, String marker) {
        MapCanvas.Shown shown = map.shown().stream().filter(s -> s.toString().startsWith(marker + " ")).findFirst().orElseThrow();
        device.touch(shown.x(), shown.y());
    }
}
