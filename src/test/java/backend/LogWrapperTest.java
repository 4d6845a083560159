/*
 * Checks, for a newly logged-in user, that the version check answers OK and that sending a stored
 * failed QR scan succeeds and removes it from the local database. It also checks that a push token
 * is accepted.
 */
package backend;

import android.content.Context;

import api.wrappers.ApiListener;
import api.wrappers.enums.OpenDoorErrorType;
import api.wrappers.logversion.LogVersionType;
import api.wrappers.logversion.LogWrapper;
import api.wrappers.push.notifications.PushNotificationsWrapper;

import com.garnonex.android.ddbb.DatabaseHelper;
import com.garnonex.android.ddbb.ScanQRFail;
import com.garnonex.android.enums.ErrorOpenDoorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static backend.BackendTestHelper.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogWrapperTest {

    @Test
    public void versionIsJudgedAndLoggedScansAndTokensAreTaken() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        BackendTestHelper.newUser(c, "pere@example.com", "611000006", null, "3333DDD");
        final LogWrapper w = new LogWrapper(c);
        assertEquals(LogVersionType.OK, call((ApiListener<LogVersionType> l) -> w.logVersion(l)));

        // The scan is saved first so that the test can see it removed once it has been logged.
        final ScanQRFail fail = new ScanQRFail("1", "2", new Date(), ErrorOpenDoorType.IN, OpenDoorErrorType.MANUAL_QR_DOOR);
        DatabaseHelper.getHelper().getScansQRFailsDao().create(fail);
        assertTrue(call((ApiListener<Boolean> l) -> w.logBarrierActions(fail, l)));
        // No rows left means the logged scan was deleted from the local table.
        assertEquals(0, DatabaseHelper.getHelper().getScansQRFailsDao().queryForAll().size());

        // The token text itself does not matter; only the boolean answer is checked.
        assertTrue(call((ApiListener<Boolean> l) -> new PushNotificationsWrapper(c).registerToken("token-1", l)));
    }
}
