/*
 * Lists every ProfileOptionType constant in declaration order, each row with its text and icon,
 * reading the enum directly instead of a supplied list.
 */
package com.garnonex.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnonex.android.R;
import com.garnonex.android.enums.ProfileOptionType;

public class ProfileOptionsAdapter extends BaseAdapter {

    private Context context;

    public ProfileOptionsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // values() returns a new array on each call; count and item order follow the enum's
        // declaration order.
        return ProfileOptionType.values().length;
    }

    @Override
    public ProfileOptionType getItem(int position) {
        return ProfileOptionType.values()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Only new rows are inflated; a recycled row is rebound below with the text and image
            // for its new position.
            convertView = layoutInflater.inflate(R.layout.view_profile_option, parent, false);
        }

        ProfileOptionType profileOptionType = getItem(position);

        TextView textView = (TextView) convertView.findViewById(R.id.textView);
        textView.setText(profileOptionType.getStringID());

        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        // getImageID is applied as a drawable resource id.
        imageView.setImageResource(profileOptionType.getImageID());

        return convertView;
    }
}
