/*
 * Drives the app's actions screen through a Device rule and checks each action's effect: intents
 * handed to other apps, a round trip to the server, a modal screen and its closing, and the data
 * that the analytics libraries and Branch receive. Most tests launch the app, open the actions
 * screen, tap a widget, and then poll with Device.waitFor until the expected state shows.
 */
package com.jalvivio.activity;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Base64;

import com.jalvivio.testing.Device;
import com.jalvivio.testing.DeviceTestRunner;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import io.branch.referral.Branch;

/** Actions of the stand-in's actions screen, run as the user taps them. */
@RunWith(DeviceTestRunner.class)
public class ActionsTest {

    @Rule
    public final Device device = new Device();

    /**
     * Records how many intents had been handed out before the tap. It returns the URI form of the
     * first intent added after the tap, or "nothing" when the tap handed none out.
     */
    private String started(String itemId) {
        int before = device.handedOut.size();
        device.tap(itemId);
        return device.handedOut.size() == before ? "nothing" : device.handedOut.get(before).intent().toUri(0);
    }

    @Test
    public void outgoingActionsHandTheUserToTheSystemApps() {
        device.launch();
        device.tap("to_actions");
        // Intents are compared as their toUri(0) text, so the action, data, type and extras must
        // all match exactly.
        assertEquals("tel:%2B420123456789#Intent;action=android.intent.action.DIAL;end", started("a_dial"));
        assertEquals("sms:+420123456789#Intent;S.sms_body=Hello%20from%20Kareshop;end", started("a_sms"));
        assertEquals("mailto:shop%40example.com#Intent;action=android.intent.action.SENDTO;"
                + "S.android.intent.extra.SUBJECT=Question;S.android.intent.extra.TEXT=Hello%2C;end", started("a_email"));
        assertEquals("#Intent;action=android.intent.action.SEND;type=text/plain;"
                + "S.android.intent.extra.TEXT=https%3A%2F%2Fexample.com%2Fcarpets;end", started("a_share"));
    }

    @Test
    public void alertInputIsSentToTheServerWhichAnswersOnTheScreen() {
        device.launch();
        device.tap("to_actions");
        device.tap("a_alert");
        Device.waitFor("alert", () -> Device.dialog().contains("Your name"));
        device.type("a_alert_name", "Ann");
        device.press("Send");
        Device.waitFor("answer", () -> Device.text(device.reveal("a_result")).contains("Ann"));
    }

    @Test
    public void modalShowsItsScreenOverTheStackAndBackClosesIt() {
        device.launch();
        device.tap("to_actions");
        device.tap("a_modal");
        // Waiting for both conditions checks that the detail screen replaced the actions screen's
        // widgets rather than appearing alongside them.
        Device.waitFor("detail", () -> device.widget("detail_nav_title") != null && device.widget("a_modal") == null);
        device.back();
        Device.waitFor("actions again", () -> device.widget("a_modal") != null && device.widget("detail_nav_title") == null);
        // No widget whose id starts with detail may remain after the modal closes.
        assertEquals(0, device.widgets().stream().filter(w -> w.getWidgetId().startsWith("detail")).count());
    }

    /** The first column of the rows that a package's database holds for the query, a row a line. */
    private static String rows(String database, String query) {
        // An absent database file yields an empty string, so a polling waitFor keeps waiting
        // instead of failing while the library has not yet written the file.
        File file = RuntimeEnvironment.getApplication().getDatabasePath(database);
        StringBuilder rows = new StringBuilder();
        if (file.exists()) {
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor cursor = db.rawQuery(query, null)) {
                while (cursor.moveToNext()) {
                    // Blob columns are read as ISO-8859-1, one char per byte, so binary entries
                    // can be searched as text without decoding errors.
                    rows.append(cursor.getType(0) == Cursor.FIELD_TYPE_BLOB ? new String(cursor.getBlob(0), ISO_8859_1) : cursor.getString(0)).append('\n');
                }
            }
        }
        return rows.toString();
    }

    /**
     * Google Analytics and Firebase keep the first app that they meet in their singletons for the JVM, so this test
     * loads them afresh in a sandbox of its own (an instrumented package sets it apart) and the app of the test is theirs.
     */
    @Test
    @Config(instrumentedPackages = "com.google.android.gms.analytics")
    public void trackStoresTheHitOfGoogleAnalyticsAndTheEventOfFirebase() {
        device.launch();
        device.tap("to_actions");
        device.tap("a_track");
        Device.waitFor("the GA hit", () -> rows("google_analytics_v4.db", "select hit_string from hits2").contains("t=screenview"));
        String hit = rows("google_analytics_v4.db", "select hit_string from hits2");
        // The stored hit is passed as the failure message, so a failing run shows what was
        // recorded.
        assertTrue(hit, hit.contains("cd=actions&") && hit.contains("tid=UA-12345678-1&"));
        // Firebase keeps the event, parcelled, until its measurement service takes it
        Device.waitFor("the Firebase event", () -> rows("google_app_measurement_local.db", "select entry from messages where type = 0")
                .matches("(?s).*demo_click.*button.*a_track.*"));
    }

    @Test
    public void indexHandsTheScreenWithItsMetadataToBranch() throws Exception {
        device.launch();
        device.tap("to_actions");
        // Branch logs the link it lists the object with; with tracking off it makes the link itself, the object's data in it
        Branch.enableLogging();
        Branch.getInstance().disableTracking(true);
        try {
            device.tap("a_index");
            String logged = "Indexing BranchUniversalObject with Google using URL ";
            Device.waitFor("Branch's index", () -> ShadowLog.getLogsForTag("BranchSDK").stream().anyMatch(log -> log.msg.startsWith(logged)));
            String url = ShadowLog.getLogsForTag("BranchSDK").stream().filter(log -> log.msg.startsWith(logged)).findFirst().get().msg;
            // The logged URL follows the prefix; its data parameter is Base64 text of the JSON
            // that Branch received.
            JSONObject data = new JSONObject(new String(Base64.decode(Uri.parse(url.substring(logged.length())).getQueryParameter("data"), 0)));
            assertEquals("actions", data.getString("$canonical_identifier"));
            assertEquals("Actions", data.getString("$og_title"));
            assertEquals("demo", data.getString("section"));
            assertEquals("kareshop", data.getString("shop"));
        } finally {
            // Tracking and logging are restored even on failure, so later tests see Branch as it
            // was before.
            Branch.getInstance().disableTracking(false);
            Branch.disableLogging();
        }
    }
}
