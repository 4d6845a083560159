/*
 * Decorates another spinner adapter by shifting every position up by one and answering position 0
 * itself with an inflated, tagged prompt row. Each position-based method checks for 0 first, and
 * otherwise forwards position - 1 to the wrapped adapter. Observers and the view-type count come
 * straight from the wrapped adapter, so its change notices reach the spinner unchanged. The tag on
 * prompt views keeps a recycled prompt row from ever being handed to the wrapped adapter as a view
 * to reuse.
 */
package org.holoeverywhere;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.garnonex.android.R;

/**
 * Wraps a spinner adapter and puts a prompt row at position 0, so a spinner starts with nothing
 * chosen. The wrapped items follow from position 1: position n shows inner item n - 1. An empty
 * inner adapter gives no rows at all, not even the prompt.
 */
public class NothingSelectedSpinnerAdapter implements SpinnerAdapter, ListAdapter {

    /**
     * A private sentinel compared by identity, so no tag that the wrapped adapter's own views
     * carry can match it.
     */
    private static final Object PROMPT_TAG = new Object();

    private final SpinnerAdapter adapter;
    private final Context context;
    private final int promptStringRes;

    public NothingSelectedSpinnerAdapter(SpinnerAdapter adapter, Context context, int promptStringRes) {
        this.adapter = adapter;
        this.context = context;
        this.promptStringRes = promptStringRes;
    }

    /**
     * Wraps the items of a string array, shown in the app's spinner rows.
     */
    public NothingSelectedSpinnerAdapter(Context context, int promptStringRes, int stringArrayRes) {
        // The items use the same row and drop-down layouts as the prompt rows, so both kinds of
        // row look alike.
        this(createArrayAdapter(context, stringArrayRes), context, promptStringRes);
    }

    private static ArrayAdapter<CharSequence> createArrayAdapter(Context context, int stringArrayRes) {
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(context, stringArrayRes, R.layout.spinner_simple_item);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        return arrayAdapter;
    }

    @Override
    public int getCount() {
        int count = adapter.getCount();
        // One is added only when there are items, so an empty list shows no prompt. For example, 3
        // items give 4 rows and 0 items give 0 rows.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public Object getItem(int position) {
        // The prompt has no item behind it, so position 0 gives null; position 1 gives inner item
        // 0.
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The prompt gets id -1, and every other id is passed through from position - 1.
        return position == 0 ? -1 : adapter.getItemId(position - 1);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return getPromptView(R.layout.spinner_simple_item, parent);
        }
        // convertView may be a recycled prompt row; reusable turns that into null so the wrapped
        // adapter builds its own view.
        return adapter.getView(position - 1, reusable(convertView), parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return getPromptView(R.layout.spinner_dropdown_item, parent);
        }
        return adapter.getDropDownView(position - 1, reusable(convertView), parent);
    }

    /**
     * The spinner's drop-down list recycles any row into any position, so a prompt row is never
     * handed to the inner adapter.
     */
    private View reusable(View convertView) {
        // Only views tagged with the sentinel are dropped; any other view, tagged or not, is
        // passed on for reuse.
        return convertView != null && convertView.getTag() == PROMPT_TAG ? null : convertView;
    }

    private View getPromptView(int layout, ViewGroup parent) {
        // A new view is inflated on every call, and attachToRoot is false because the parent list
        // attaches the row itself.
        TextView prompt = (TextView) LayoutInflater.from(context).inflate(layout, parent, false);
        prompt.setText(promptStringRes);
        prompt.setTag(PROMPT_TAG);
        return prompt;
    }

    @Override
    public int getItemViewType(int position) {
        // Prompt rows are built apart and never recycled through the list.
        return position == 0 ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - 1);
    }

    @Override
    public int getViewTypeCount() {
        // The prompt's IGNORE_ITEM_VIEW_TYPE is not counted, so the count is exactly the wrapped
        // adapter's.
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returns false because position 0 is disabled, which makes the list ask isEnabled for
        // each row.
        return false;
    }

    /**
     * The prompt cannot be picked from the drop-down list.
     */
    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Forwarding is enough because getCount and every position are recomputed from the wrapped
        // adapter on each call.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
