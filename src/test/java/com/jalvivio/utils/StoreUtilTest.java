/*
 * Reads JSON into the app's models with the shared Jackson mapper, writes each model to a Parcel
 * and reads it back through its CREATOR. The tests then check that nested values come back intact:
 * an alert with its buttons, events and actions, and a Destination whose data field is absent.
 */
package com.jalvivio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalvivio.models.Alert;
import com.jalvivio.models.Destination;
import com.jalvivio.models.Event;
import com.jalvivio.models.actions.Action;
import com.jalvivio.models.actions.PopAction;
import com.jalvivio.models.actions.ShowAlertAction;
import com.jalvivio.rest.ResponseLogConverter;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DeviceTestRunner.class)
public class StoreUtilTest {

    private final ObjectMapper mapper = ResponseLogConverter.getSharedMapper();

    /**
     * Flags 0 are passed to writeToParcel; the parcel is recycled in finally, so it goes back even
     * when the creator throws.
     */
    private static <T extends Parcelable> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Writing leaves the position at the end of the data, and reading starts from the
            // position, so it must be rewound first.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Lets JSON be written in Java strings without escapes, for example 'title':'Sold out' becomes
     * "title":"Sold out"; every single quote is replaced, so values cannot hold an apostrophe.
     */
    private static String json(String singleQuoted) {
        return singleQuoted.replace('\'', '"');
    }

    @Test
    public void alertOfShowAlertActionAndActionsOfEventComeBackFromParcel() throws Exception {
        // The cast holds only if the mapper picks the ShowAlertAction subtype from the type field
        // show_alert.
        ShowAlertAction action = (ShowAlertAction) mapper.readValue(json("{'type':'show_alert','screen_id':'@self',"
                + "'alert':{'title':'Sold out','buttons':[{'action_type':'positive','label':{'value':'OK'},"
                + "'behavior':{'events':[{'type':'on_click','actions':[{'type':'pop','screen_id':'@self'}]}]}}]}}"), Action.class);

        Alert alert = roundTrip(action, ShowAlertAction.CREATOR).getAlert();
        assertEquals("Sold out", alert.getTitle());
        // The button given action_type positive is looked up by DialogInterface.BUTTON_POSITIVE.
        Event onClick = alert.getButton(DialogInterface.BUTTON_POSITIVE).getBehavior().getEvent(Event.TYPE_ON_CLICK);
        assertTrue(onClick.getActions().get(0) instanceof PopAction);

        // The event nested in the alert is also round-tripped by itself, through its own CREATOR.
        Event event = roundTrip(onClick, Event.CREATOR);
        assertEquals(Event.TYPE_ON_CLICK, event.getType());
        assertEquals("@self", ((PopAction) event.getActions().get(0)).getScreenId());
    }

    @Test
    public void destinationWithoutDataKeepsItsLaterFields() throws Exception {
        // The JSON has no data field, so the fields written after data must still be read back at
        // the right places.
        Destination destination = mapper.readValue(json("{'url':'https://127.0.0.1:8443/api/v1/demo/screens/detail',"
                + "'target_screen_id':'detail','include':['cart'],'error_severity':'modest'}"), Destination.class);

        Destination read = roundTrip(destination, Destination.CREATOR);
        assertNull(read.getData());
        assertEquals("detail", read.getTargetScreenId());
        assertEquals("cart", read.getInclude().get(0));
        assertEquals("modest", read.getErrorSeverity());
    }
}
