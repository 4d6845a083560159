/*
 * Walks one new user through the card and billing flow against the local backend. It covers no
 * cards or billing data at first, a refused card, an accepted card, billing data tied to that
 * card, and deleting the card. The has-cards flag in the app preferences is checked after each
 * add.
 */
package backend;

import android.content.Context;

import api.wrappers.ApiListener;
import api.wrappers.card.CardWrapper;
import api.wrappers.card.CardsResponse;
import api.wrappers.facturacion.Facturacion;
import api.wrappers.facturacion.FacturacionResponse;
import api.wrappers.facturacion.FacturacionWrapper;

import com.garnonex.android.configuration.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static backend.BackendTestHelper.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CardWrapperTest {

    @Test
    public void cardsAreCheckedByThePaymentStepAndCarryInvoiceData() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        BackendTestHelper.newUser(c, "jordi@example.com", "611000003", null, "2222CCC");
        final CardWrapper cards = new CardWrapper(c);
        final FacturacionWrapper billing = new FacturacionWrapper(c);
        // With no cards, the wrapper is expected to answer null rather than an empty list.
        assertNull(call((ApiListener<List<CardsResponse>> l) -> cards.getCards(l)));
        assertNull(call((ApiListener<List<FacturacionResponse>> l) -> billing.getData(l)));

        AppPreferences preferences = new AppPreferences(c);
        // This number must be refused by the payment step with a message containing "rechazada",
        // and the has-cards flag must stay false.
        BackendTestHelper.Result<String> rejected = BackendTestHelper.addCard(c, "4111111111111112");
        assertTrue(rejected.failure.contains("rechazada"));
        assertFalse(preferences.isHasCards());
        // The accepted card's id comes back as the value, and the preferences flag turns true.
        BackendTestHelper.Result<String> added = BackendTestHelper.addCard(c, "4111111111111111");
        assertNull(added.failure);
        final String id = added.value;
        assertNotNull(id);
        assertTrue(preferences.isHasCards());
        List<CardsResponse> list = call((ApiListener<List<CardsResponse>> l) -> cards.getCards(l));
        assertEquals(1, list.size());
        assertEquals(id, list.get(0).getIdCard());
        // Only the last four digits of the card are listed.
        assertEquals("1111", list.get(0).getCard());

        final Facturacion data = new Facturacion();
        data.setCardId(id);
        data.setName("Puig SL");
        data.setVat("B12345678");
        data.setAddress("Carrer Gran, 1");
        assertTrue(call((ApiListener<Boolean> l) -> billing.setData(data, l)));
        // Billing data for the card id "0", which is not the user's card, must be refused.
        data.setCardId("0");
        assertFalse(call((ApiListener<Boolean> l) -> billing.setData(data, l)));
        List<FacturacionResponse> saved = call((ApiListener<List<FacturacionResponse>> l) -> billing.getData(l));
        assertEquals(1, saved.size());
        assertEquals(id, saved.get(0).getCfCard());
        assertEquals("Puig SL", saved.get(0).getInvoiceName());

        assertTrue(call((ApiListener<Boolean> l) -> cards.deleteCard(id, l)));
        // Deleting the same id a second time must answer false.
        assertFalse(call((ApiListener<Boolean> l) -> cards.deleteCard(id, l)));
        // After the only card is deleted, the list must be null again.
        assertNull(call((ApiListener<List<CardsResponse>> l) -> cards.getCards(l)));
    }
}
