/*
 * Checks that a login answer decoded by Jackson keeps its fields after being written to the app
 * preferences and read back. This includes the validation type and the response type that come
 * from its codes.
 */
package api.wrappers.user;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnonex.android.configuration.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.wrappers.enums.LoginResponseType;
import api.wrappers.enums.ValidationType;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StoredUserTest {

    @Test
    public void loginAnswerSurvivesTheStoredUser() throws Exception {
        // The test expects validationmethod 2 to come back as SMS and the error USERNOTVALIDATED
        // as USER_NOT_VALIDATED.
        LoginResponse answer = new ObjectMapper().readValue("{\"id_enduser\":\"7\",\"id_aparca\":\"50007\","
                + "\"name\":\"Ana\",\"surname\":\"Gil\",\"email\":\"ana@example.org\",\"phone\":\"600111222\","
                + "\"cp\":\"28001\",\"validationmethod\":2,\"token\":\"t\",\"error\":\"USERNOTVALIDATED\","
                + "\"pushmessages\":\"1\"}", LoginResponse.class);
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());

        preferences.setUser(answer);
        // The user is read back through the preferences rather than checked on the answer object,
        // so what is checked is what was stored.
        LoginResponse stored = preferences.getUser();

        assertEquals("7", stored.getId_enduser());
        assertEquals("50007", stored.getId_aparca());
        assertEquals("Ana Gil", stored.getName() + " " + stored.getSurname());
        assertEquals("ana@example.org", stored.getEmail());
        assertEquals("600111222", stored.getPhone());
        // The JSON field "cp" is expected back through getZipCode.
        assertEquals("28001", stored.getZipCode());
        assertEquals(ValidationType.SMS, stored.getValidationType());
        assertEquals(LoginResponseType.USER_NOT_VALIDATED, stored.getType());
    }
}
