/*
 * Drives the choices screen through the Device rule. Every test calls open, which launches the
 * app, taps to_choices, scrolls to one widget and asserts which view class renders it; then the
 * test makes a user gesture. The outcome is read from the view itself, from the user data the
 * screen context would send for that widget, from actions posted on the Jalvivio bus, or from a
 * widget that a server reply updated. open stores the enclosing RecyclerView in list, which the
 * search test uses to reach the adapter.
 */
package com.jalvivio.widget_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalvivio.adapter.ScreenWidgetAdapter2;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.ScreenActionEvent;
import com.jalvivio.models.WidgetSelection;
import com.jalvivio.models.actions.SetValueAction;
import com.jalvivio.models.widgets.TitleWidget;
import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;
import com.squareup.otto.Subscribe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The input widgets of the stand-in's choices screen, each through its own view, and what a user's change does. */
@RunWith(DeviceTestRunner.class)
public class ChoiceWidgetsTest {

    @Rule
    public final Device device = new Device();
    private RecyclerView list;

    @Test
    public void draggingTheRangeSetsItsBounds() throws IOException {
        RangeWidgetView view = open("c_range", RangeWidgetView_.class);
        // the server's 500 sits at step 5 of 50, worth 510; the last step is the total's max
        assertEquals("510", view.minView.getText().toString());
        View bar = view.rangeBarView;
        // The drag starts mid-bar and ends at the bar's right edge, so only the upper bound is
        // expected to change.
        Device.drag(bar, bar.getWidth() / 2f, bar.getWidth());
        // The whole user data JSON is the assertion message, so a failure shows what was actually
        // sent.
        assertTrue(userData(view), userData(view).contains("\"max\":5000,\"min\":510,"));
    }

    @Test
    public void touchingTheRatingSetsTheTouchedFraction() throws IOException {
        RatingWidgetView view = open("c_rating", RatingWidgetView_.class);
        View bar = view.ratingBarView;
        // Press and release at the same x, half the bar's width, give a progress of 0.5; the value
        // is sent as a string with six decimals.
        Device.drag(bar, bar.getWidth() / 2f, bar.getWidth() / 2f);
        assertEquals(0.5f, view.ratingProgressView.getProgress(), 0f);
        assertTrue(userData(view), userData(view).contains("\"value\":\"0.500000\""));
    }

    @Test
    public void submittedSearchQueryReachesTheServer() {
        SearchWidgetView view = open("c_search", SearchWidgetView_.class);
        view.inputView.setText("rugs");
        // IME_ACTION_SEARCH imitates the keyboard's search key. The reply arrives asynchronously,
        // so the test polls until the c_result title echoes the posted query.
        view.inputView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ScreenWidgetAdapter2 adapter = (ScreenWidgetAdapter2) list.getAdapter();
        Device.waitFor("the echo", () -> ((TitleWidget) adapter.getWidget("c_result")).getLabel().getValue()
                .equals("Server got: c_search=rugs"));
    }

    @Test
    public void pickingAnotherSegmentSelectsItAndRunsItsBehavior() {
        SegmentToggleWidgetView view = open("c_segment", SegmentToggleWidgetView_.class);
        List<String> values = new ArrayList<>();
        // An anonymous @Subscribe listener on the Otto bus collects the value of each
        // SetValueAction and ignores every other action.
        Object listener = new Object() {
            @Subscribe
            public void on(ScreenActionEvent event) {
                if (event.getAction() instanceof SetValueAction) {
                    values.add(((SetValueAction) event.getAction()).getValue());
                }
            }
        };
        JalvivioBus_.getInstance_(view.getContext()).register(listener);
        device.press("Week");
        // The listener is unregistered only after Device.run(100), so the assertion covers values
        // posted up to then.
        Device.run(100);
        JalvivioBus_.getInstance_(view.getContext()).unregister(listener);
        // Exactly one set_value carrying "week" is expected, so a duplicate post from the press
        // would fail here.
        assertEquals(List.of("week"), values);
        assertTrue(view.getWidget().getSegments().get(1).isSelected());
        assertEquals(1, view.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void tappingAStepRunsItsButtonAction() {
        open("c_steps", StepIndicatorWidgetView_.class);
        // c_title has no bound view before the tap, so its appearance afterwards can only come
        // from the step's action.
        assertNull(device.widget("c_title"));
        device.tap("c_steps");
        // the steps' buttons scroll_to the title
        Device.waitFor("c_title", () -> device.widget("c_title") != null);
    }

    /** Opens the choices screen from home and scrolls down to the widget, which its own view must show. */
    private <V extends WidgetView<?>> V open(String itemId, Class<V> viewClass) {
        device.launch();
        device.tap("to_choices");
        View view = device.reveal(itemId);
        // Climbs the parent chain from the widget's view until it reaches the list holding it; the
        // widget must therefore sit inside a RecyclerView.
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        list = (RecyclerView) view;
        // Asserting the class before casting gives a readable failure instead of a
        // ClassCastException.
        assertEquals(viewClass, device.widget(itemId).getClass());
        return viewClass.cast(device.widget(itemId));
    }

    /** The user data that a call selecting this widget would send. */
    private static String userData(WidgetView<?> view) throws IOException {
        ObjectMapper json = new ObjectMapper();
        // A selection naming only this widget's id, so collectUserData returns just its data. That
        // data is serialized to a string that tests match by substring, such as "\"max\":5000".
        WidgetSelection selection = json.readValue("{\"item_ids\":[\"" + view.getWidgetId() + "\"]}", WidgetSelection.class);
        return json.writeValueAsString(view.screenContext.collectUserData(selection));
    }
}
