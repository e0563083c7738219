/*
 * Unit tests of SimpleRangeView with 50 steps, laid out 1000 pixels wide outside any activity.
 * Setters and simulated touch drags are judged by the calls they cause on two listeners, recorded
 * as strings in heard. The track listener reports each move of start or end, and the change
 * listener reports the final range. The order of the recorded strings is part of each assertion.
 */
package me.drararex.simplerangeview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(DeviceTestRunner.class)
public class SimpleRangeViewTest {

    private static final int WIDTH = 1000;

    private final List<String> heard = new ArrayList<>();
    private SimpleRangeView view;

    @Before
    public void setUp() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        view = new SimpleRangeView(parent.getContext());
        parent.addView(view);
        // Laying out directly gives the view its width without a measure pass, which xOf relies on
        // to map steps to pixels.
        view.layout(0, 0, WIDTH, 40);
        // as RangeWidgetView sets it up
        view.setCount(50);
        view.setOnTrackRangeListener(new SimpleRangeView.OnTrackRangeListener() {
            @Override
            public void onStartRangeChanged(SimpleRangeView rangeView, int start) {
                heard.add("start " + start);
            }

            @Override
            public void onEndRangeChanged(SimpleRangeView rangeView, int end) {
                heard.add("end " + end);
            }
        });
        view.setOnChangeRangeListener(new SimpleRangeView.OnChangeRangeListener() {
            @Override
            public void onRangeChanged(SimpleRangeView rangeView, int start, int end) {
                heard.add("range " + start + "-" + end);
            }
        });
    }

    /**
     * Assumes a 12dp inset at each side and 49 gaps between the 50 steps. At density 1, step 0
     * lies at x 12 and step 49 at 12 + 976 = 988.
     */
    private float xOf(int step) {
        float left = 12 * view.getResources().getDisplayMetrics().density;
        return left + step * (WIDTH - 2 * left) / 49;
    }

    private void touch(int action, int step) {
        long now = SystemClock.uptimeMillis();
        // A y of 20 is the middle of the 40-pixel-high view.
        MotionEvent event = MotionEvent.obtain(now, now, action, xOf(step), 20, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void settersReportClampedMovesAndKeepStartBeforeEnd() {
        view.setEnd(60);
        view.setStart(20);
        view.setStart(20);
        view.setEnd(10);
        assertEquals(10, view.getStart());
        assertEquals(10, view.getEnd());
        // setEnd(60) is clamped to 49. The repeated setStart(20) reports nothing because start did
        // not change. setEnd(10), below start 20, is expected to move start to 10 first and then
        // end.
        assertEquals(List.of("end 49", "start 20", "start 10", "end 10"), heard);
    }

    @Test
    public void dragReportsTheNewRangeOnRelease() {
        view.setStart(10);
        view.setEnd(40);
        // Cleared so that only the calls caused by the drag are compared.
        heard.clear();

        touch(MotionEvent.ACTION_DOWN, 40);
        touch(MotionEvent.ACTION_MOVE, 30);
        touch(MotionEvent.ACTION_UP, 30);
        // During the drag only the end thumb's moves are reported; the whole range is reported
        // once, on release.
        assertEquals(List.of("end 30", "range 10-30"), heard);

        // thumbs on one step: the direction of the drag picks the thumb
        view.setStart(30);
        heard.clear();
        touch(MotionEvent.ACTION_DOWN, 30);
        touch(MotionEvent.ACTION_MOVE, 25);
        touch(MotionEvent.ACTION_UP, 25);
        // A drag to the left from the shared step moves the start thumb.
        assertEquals(List.of("start 25", "range 25-30"), heard);
    }
}
