/*
 * Walks one account through registration, validation and login. It then checks how plates,
 * promotion codes, credit and a phone change behave. The validation code is taken from the backend
 * replacement through Backend.issuedCode. A deliberately altered copy of that code must fail
 * before the real one succeeds. The order of the calls matters, because each assertion depends on
 * the account state left by the earlier ones: not validated, validated, logged in, then made
 * unvalidated again by the phone change.
 */
package backend;

import android.content.Context;

import api.wrappers.ApiListener;
import api.wrappers.arguments.User;
import api.wrappers.enums.LoginResponseType;
import api.wrappers.enums.RegisterResponseType;
import api.wrappers.user.MatriculasResponse;
import api.wrappers.user.PointsResponse;
import api.wrappers.user.PromotionsResponse;
import api.wrappers.user.UserWrapper;

import com.garnonex.android.configuration.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static backend.BackendTestHelper.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserWrapperTest {

    @Test
    public void accountsAreValidatedByTheIssuedCodeAndKeepPlatesPromotionsAndCredit() throws Exception {
        BackendTestHelper.start();
        Context c = RuntimeEnvironment.getApplication();
        final UserWrapper w = new UserWrapper(c);
        final User u = new User();
        u.setName("Lucía");
        u.setSurname("Ferrer");
        u.setEmail("lucia@example.com");
        u.setPassword("clave123");
        u.setPhone("611000001");
        u.setInvitationCode("BIENVENIDA");
        // The first registration creates the account unvalidated. Repeating it with the same data
        // is expected to report USER_ALREADY_EXISTS, and logging in before validation is refused.
        assertEquals(RegisterResponseType.USER_NOT_VALIDATED, call((ApiListener<RegisterResponseType> l) -> w.register(u, l)));
        assertEquals(RegisterResponseType.USER_ALREADY_EXISTS, call((ApiListener<RegisterResponseType> l) -> w.register(u, l)));
        assertEquals(LoginResponseType.USER_NOT_VALIDATED, call((ApiListener<LoginResponseType> l) -> w.login("lucia@example.com", "clave123", l)));

        final String code = Backend.issuedCode("lucia@example.com");
        // This keeps the first three characters and replaces the fourth digit with the next one,
        // wrapping 9 to 0. A code "4729" becomes "4720". It relies on the code having a digit at
        // index 3, and it drops anything after the fourth character.
        final String wrong = code.substring(0, 3) + (char) ('0' + (code.charAt(3) - '0' + 1) % 10);
        assertFalse(call((ApiListener<Boolean> l) -> w.validateUser(wrong, l)));
        assertTrue(call((ApiListener<Boolean> l) -> w.validateUser(code, l)));
        assertEquals(LoginResponseType.INCORRECT_PASSWORD, call((ApiListener<LoginResponseType> l) -> w.login("lucia@example.com", "otra", l)));
        assertEquals(LoginResponseType.USER_NOT_FOUND, call((ApiListener<LoginResponseType> l) -> w.login("nadie@example.com", "clave123", l)));
        // A successful login is expected to store the user in AppPreferences, which the next line
        // reads back.
        assertEquals(LoginResponseType.OK, call((ApiListener<LoginResponseType> l) -> w.login("lucia@example.com", "clave123", l)));
        assertEquals("Lucía", new AppPreferences(c).getUser().getName());

        final User other = new User();
        other.setName("Otro");
        other.setSurname("Usuario");
        other.setEmail("otro@example.com");
        other.setPassword("clave123");
        other.setPhone("611000001");
        // A different email with an already registered phone is expected to be refused with its
        // own result type.
        assertEquals(RegisterResponseType.USER_ALREADY_EXISTS_PHONE, call((ApiListener<RegisterResponseType> l) -> w.register(other, l)));
        assertTrue(call((ApiListener<Boolean> l) -> w.rememberPassword("lucia@example.com", l)));
        assertFalse(call((ApiListener<Boolean> l) -> w.rememberPassword("nadie@example.com", l)));

        // A plate with a dash is accepted and later listed as "1234BCD". The same plate in lower
        // case with a space is refused. The plate added and then removed leaves just one.
        assertTrue(call((ApiListener<Boolean> l) -> w.addMatricula("1234-BCD", l)));
        assertFalse(call((ApiListener<Boolean> l) -> w.addMatricula("1234 bcd", l)));
        assertTrue(call((ApiListener<Boolean> l) -> w.addMatricula("5678FGH", l)));
        assertTrue(call((ApiListener<Boolean> l) -> w.removeMatricula("5678FGH", l)));
        List<MatriculasResponse> plates = call((ApiListener<List<MatriculasResponse>> l) -> w.getMatriculas(l));
        assertEquals(1, plates.size());
        assertEquals("1234BCD", plates.get(0).getLicenseplate());

        // REGALO5 is expected to add 5 to the credit. VERANO is refused with the reason
        // NOPROMOTION and adds nothing, so the total stays "5".
        PromotionsResponse gift = call((ApiListener<PromotionsResponse> l) -> w.promotion("REGALO5", l));
        assertTrue(gift.isCorrect());
        PromotionsResponse expired = call((ApiListener<PromotionsResponse> l) -> w.promotion("VERANO", l));
        assertFalse(expired.isCorrect());
        assertEquals("NOPROMOTION", expired.getReason());
        assertEquals("5", call((ApiListener<PointsResponse> l) -> w.points(l)).getTotalCredit());
        // The promotions list is expected to hold a single entry, named "Bienvenida", even though
        // REGALO5 was redeemed.
        List<PromotionsResponse> promotions = call((ApiListener<List<PromotionsResponse>> l) -> w.getPromotions(l));
        assertEquals(1, promotions.size());
        assertEquals("Bienvenida", promotions.get(0).getPromotionName());

        // After these two calls the same credentials are expected to log in only as
        // USER_NOT_VALIDATED again.
        assertTrue(call((ApiListener<Boolean> l) -> w.configuracion(false, l)));
        assertTrue(call((ApiListener<Boolean> l) -> w.updatePhone("611000099", l)));
        assertEquals(LoginResponseType.USER_NOT_VALIDATED, call((ApiListener<LoginResponseType> l) -> w.login("lucia@example.com", "clave123", l)));
    }
}
