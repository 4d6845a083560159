/*
 * Adapts a list of HelpOptionType values to rows, each row showing the option's text from its
 * string resource id.
 */
package com.garnonex.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnonex.android.R;
import com.garnonex.android.enums.HelpOptionType;

import java.util.List;

public class HelpOptionsAdapter extends BaseAdapter {

    private Context context;
    private List<HelpOptionType> helpOptionTypeList;

    public HelpOptionsAdapter(Context context, List<HelpOptionType> helpOptionTypeList) {
        this.context = context;
        this.helpOptionTypeList = helpOptionTypeList;
    }

    @Override
    public int getCount() {
        // The list is held without copying, so the count follows later changes the caller makes to
        // it.
        return helpOptionTypeList.size();
    }

    @Override
    public HelpOptionType getItem(int position) {
        return helpOptionTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; inflating with parent but attachToRoot false keeps the
        // parent's layout params without adding the row to it.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.view_help_option, parent, false);
        }

        HelpOptionType helpOptionType = getItem(position);

        TextView textView = (TextView) convertView.findViewById(R.id.textView);
        // getStringID gives a resource id, so setText looks the text up as a string resource.
        textView.setText(helpOptionType.getStringID());

        return convertView;
    }
}
