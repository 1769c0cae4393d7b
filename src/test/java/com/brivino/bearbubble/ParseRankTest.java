/*
 * Checks that rank requests carry the stored user and friend ids to the Parse server, and that
 * clean() empties them so that later calls send nothing until a user is set again. call() from
 * ParseTest waits for a callback line and checks its JSON fragments.
 */
package com.brivino.bearbubble;

import static com.brivino.bearbubble.BubbleBearHost.awaitLog;
import static com.brivino.bearbubble.ParseTest.call;
import static org.junit.Assert.assertEquals;

import com.brivino.ParseRank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ParseRankTest {
    @Test
    public void rankCallsCarryTheUserAndFriendsUntilCleaned() {
        BubbleBearHost.launch();
        ParseRank.setUserId(5);
        // After these calls the request lists 5 and 7, so the 6 from the second setUserId does not
        // appear.
        ParseRank.setUserId(6);
        ParseRank.addNewFriend(7);
        // With only a level, requestRank uses start 0 and fetches 100.
        ParseRank.requestRank(2);
        call("callbackRankResult", "\"userList\":[\"5\",\"7\"]", "\"level\":2", "\"startId\":0", "\"fetchNum\":100");
        ParseRank.requestLevelRank();
        call("callbackLevelRankResult", "\"userList\":[\"5\",\"7\"]", "\"startId\":0", "\"fetchNum\":100");
        ParseRank.newScore(3, 900, 2);
        awaitLog("ParseServer", "functions/newScore");
        ShadowLog.clear();
        // syncScore(4) logs score and star callbacks numbered 1 to 3 before any idling, which is
        // why the game log is read straight away; the batch reaches the server only after that.
        ParseRank.syncScore(4);
        assertEquals("[callbackGetScore 1, callbackGetScore 2, callbackGetScore 3, callbackGetStar 1, callbackGetStar 2, "
                + "callbackGetStar 3]", ShadowLog.getLogsForTag("bubblebear").stream().map(l -> l.msg).toList().toString());
        awaitLog("ParseServer", "functions/newScoreForBatch");

        // After clean(), the score, sync and rank calls made before setUserId(8) send nothing;
        // only the last requestRank reaches the server, with the new id alone, so the server log
        // has one line and the first game line is its callback.
        ParseRank.clean();
        ShadowLog.clear();
        ParseRank.newScore(3, 900, 2);
        ParseRank.syncScore(4);
        ParseRank.requestRank(2);
        ParseRank.requestLevelRank();
        ParseRank.setUserId(8);
        ParseRank.requestRank(3, 10, 20);
        String line = call("callbackRankResult", "\"userList\":[\"8\"]", "\"level\":3", "\"startId\":10", "\"fetchNum\":20");
        assertEquals(1, ShadowLog.getLogsForTag("ParseServer").size());
        assertEquals(line, ShadowLog.getLogsForTag("bubblebear").get(0).msg);
    }
}
