/*
 * Checks that NothingSelectedSpinnerAdapter puts a prompt from a string resource at position 0 and
 * shifts the inner adapter's items up by one. This holds for getItem, getView and getDropDownView.
 * An empty inner adapter yields no rows at all, and the array constructor builds the items from an
 * array resource.
 */
package org.holoeverywhere;

import android.app.Application;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnonex.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NothingSelectedSpinnerAdapterTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The parent passed to getView and getDropDownView when rows are inflated.
     */
    private final FrameLayout parent = new FrameLayout(context);

    @Test
    public void promptIsAtZeroAndItemsFollowFromOne() {
        ArrayAdapter<CharSequence> inner = new ArrayAdapter<CharSequence>(context, R.layout.spinner_simple_item);
        inner.add("T1");
        inner.add("T2");
        NothingSelectedSpinnerAdapter adapter = new NothingSelectedSpinnerAdapter(inner, context, R.string.viajeros_terminal_ida);

        // Two inner items plus the prompt give 3.
        assertEquals(3, adapter.getCount());
        // Row 0 renders the prompt string, not an inner item.
        assertEquals(context.getString(R.string.viajeros_terminal_ida), ((TextView) adapter.getView(0, null, parent)).getText().toString());
        // Position 1 maps to inner position 0.
        assertEquals("T1", adapter.getItem(1));
        assertEquals("T2", ((TextView) adapter.getView(2, null, parent)).getText().toString());
        // Drop-down rows use the same one-position shift.
        assertEquals("T2", ((TextView) adapter.getDropDownView(2, null, parent)).getText().toString());
    }

    @Test
    public void emptyInnerAdapterGivesNoRows() {
        ArrayAdapter<CharSequence> inner = new ArrayAdapter<CharSequence>(context, R.layout.spinner_simple_item);
        // The prompt is not shown alone: zero inner items gives a count of 0, not 1.
        assertEquals(0, new NothingSelectedSpinnerAdapter(inner, context, R.string.seleccione_matricula).getCount());
    }

    @Test
    public void arrayConstructorPutsMonthNAtPositionN() {
        NothingSelectedSpinnerAdapter adapter = new NothingSelectedSpinnerAdapter(context, R.string.mes_caducidad, R.array.meses);

        // The twelve array entries plus the prompt give 13.
        assertEquals(13, adapter.getCount());
        assertEquals(context.getString(R.string.mes_caducidad), ((TextView) adapter.getView(0, null, parent)).getText().toString());
        // As the test name says, entry N sits at position N, so position 3 shows "03".
        assertEquals("03", ((TextView) adapter.getView(3, null, parent)).getText().toString());
        assertEquals("12", adapter.getItem(12).toString());
    }
}
