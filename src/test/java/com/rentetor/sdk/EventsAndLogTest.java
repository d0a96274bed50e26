/*
 * Covers two logging paths. Analytics events sent through DDianleSDK.fbEvent and fbEventDouble are
 * read back from the Robolectric log under the AppEventsLogger tag. DDLLog.E appends one line per
 * call to config/ddlpt_log.txt in the app's external files directory.
 */
package com.rentetor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentetor.sdk.util.DDLLog;
import com.zenvivia.gat.AppTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class EventsAndLogTest extends AppTestBase {

    @Test
    public void appEventsAreLoggedByName() {
        initApp();
        // The log is cleared after initApp so only the events fired below are compared. Types 1 to
        // 8 must give the first eight names in the expected list, in order, and type 9 with an
        // amount gives the payment entry with that amount appended.
        ShadowLog.clear();
        for (int type = 1; type <= 8; type++) {
            DDianleSDK.getInstance().fbEvent(type);
        }
        DDianleSDK.getInstance().fbEventDouble(9, 4.99);
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
            events.add(item.msg);
        }
        assertEquals(List.of("OPEN_GAME", "BEGIN_DOWNLOAD", "DOWNLOAD_SUCCESS", "ACCOUNT_REGIST_SUCCESS", "CLICK_LOGIN_BUTTON",
                "CLICK_CREATE_ROLE", "LOGIN_SUCCESS", "COMPLETE_NOVICE_TUTORIAL", "PAYMENT_SUCCESS amount=4.99"), events);
    }

    @Test
    public void fileLogAppendsEachLine() throws Exception {
        DDLLog.E(RuntimeEnvironment.getApplication(), "PayTag", "first entry");
        DDLLog.E(RuntimeEnvironment.getApplication(), "ShareTag", "second entry");
        File log = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "config/ddlpt_log.txt");
        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(2, lines.size());
        // Each line holds the level letter, a date and time built from two-digit fields, the
        // message and then the tag, with five spaces between fields; the tag comes after the
        // message.
        assertTrue(lines.get(0).matches("E {5}\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d {5}first entry {5}PayTag"));
        assertTrue(lines.get(1).endsWith("second entry     ShareTag"));
    }
}
