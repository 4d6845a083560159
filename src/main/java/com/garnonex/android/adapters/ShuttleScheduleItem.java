/*
 * Holds one schedule row: its line type, either a list of cell texts or a single text, and an
 * optional phone that the adapter sets only on footer rows.
 */
package com.garnonex.android.adapters;

import com.garnonex.android.enums.ShuttleScheduleLineType;

import java.util.ArrayList;
import java.util.List;

public class ShuttleScheduleItem {

    private ShuttleScheduleLineType lineType;
    private List<String> strings;
    private String text;
    private String phone;

    public ShuttleScheduleItem(ShuttleScheduleLineType lineType, List<String> strings) {
        this.lineType = lineType;
        this.strings = strings;
    }

    public ShuttleScheduleItem(ShuttleScheduleLineType lineType, String text) {
        this.lineType = lineType;
        this.text = text;
    }


    public ShuttleScheduleLineType getLineType() {
        return lineType;
    }

    /**
     * A text-only row is turned into a one-element list on the first call and cached, so callers
     * can read every row as a list.
     */
    public List<String> getStrings() {
        if(strings == null) {
            strings = new ArrayList<String>();
            strings.add(text);
        }
        return strings;
    }

    public String getPhone() {
        return phone;
    }

    public ShuttleScheduleItem setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
