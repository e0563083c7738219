/*
 * Checks ValidationUtil.check against a form screen parsed from JSON. The screen has an email
 * input with a required 'set' rule and a regexp rule. It also has a vat input with the same rules,
 * nested inside a switch_group that starts unselected. check is expected to return false and set
 * the widget's error from the failing rule, to return true and clear the error once the user data
 * passes, and to pass anything whose user data is disabled.
 */
package com.jalvivio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.jalvivio.models.ScreenContext;
import com.jalvivio.models.widgets.ScreenWidget;
import com.jalvivio.response.ScreenResponse;
import com.jalvivio.rest.ResponseLogConverter;
import com.jalvivio.testing.DeviceTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(DeviceTestRunner.class)
public class ValidationUtilTest {

    /**
     * Written with single quotes for readability; SCREEN swaps every one for a double quote, so no
     * value here may contain a quote. Only the set rule carries an error message, so the regexp
     * failure is checked by the return value alone.
     */
    private static final String REQUIRED = "'validation':{'rules':[{'type':'set','is_set':true,"
            + "'error':{'message':{'value':{'value':'Required'}}}},{'type':'regexp','regexp':'.+@.+'}]}";
    private static final String SCREEN = ("{'screen_id':'form','collections':[{'item_id':'c','sections':[{'item_id':'s','widgets':["
            + "{'type':'input','item_id':'email','input':{'value':''}," + REQUIRED + "},"
            + "{'type':'switch_group','item_id':'company','is_selected':false,'widgets':["
            + "{'type':'input','item_id':'vat','input':{'value':''}," + REQUIRED + "}]}]}]}]}").replace('\'', '"');

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
    private final ScreenContext screenContext = new ScreenContext("form");

    @Before
    public void bindScreen() throws Exception {
        // bind builds the context's widgets from the parsed response. JUnit makes a new test
        // instance per test, so each test starts from empty inputs.
        screenContext.bind(ResponseLogConverter.getSharedMapper().readValue(SCREEN, ScreenResponse.class));
    }

    private ScreenWidget widget(String itemId) {
        for (ScreenWidget widget : screenContext.getAllWidgets()) {
            if (itemId.equals(widget.getItemId())) return widget;
        }
        // An unknown id fails the test at once, with the id as the message, instead of returning
        // null.
        throw new AssertionError(itemId);
    }

    @Test
    public void requiredInputFailsEmptyWithItsRuleErrorAndPassesWhenFilled() {
        ScreenWidget email = widget("email");
        assertFalse(ValidationUtil.check(activity, screenContext, email));
        assertEquals("Required", email.getError().getMessage().getValue().getValue());

        screenContext.putUserData("email", "nobody", email.getWidgetData());
        // "nobody" satisfies the set rule but not '.+@.+', so check must still fail.
        assertFalse(ValidationUtil.check(activity, screenContext, email));

        screenContext.putUserData("email", "a@b.cz", email.getWidgetData());
        assertTrue(ValidationUtil.check(activity, screenContext, email));
        assertNull(email.getError());
    }

    @Test
    public void inputOfHiddenSwitchGroupIsSkippedUntilShown() {
        ScreenWidget vat = widget("vat");
        // as SwitchGroupWidgetView sets its children when the switch is off (bind leaves it to the order of the widgets)
        screenContext.setUserDataEnable("vat", false);
        // While disabled, the vat input counts as valid even though its value is empty.
        assertTrue(ValidationUtil.check(activity, screenContext, vat));

        screenContext.setUserDataEnable("vat", true);
        assertFalse(ValidationUtil.check(activity, screenContext, vat));
    }
}
