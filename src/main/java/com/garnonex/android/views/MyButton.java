/*
 * Compound button inflated from my_button, holding a label, a second text view text_O and an arrow
 * image. The constructor reads a text resource attribute and an integer type attribute, then
 * getViews looks up the children and initViews applies the label and a style chosen by type. Types
 * 1 to 4 set the background, the arrow and text_O visibility, and the text size; any other type,
 * including an unset 0, gets only the enter background. Style is fixed at construction, since
 * nothing changes it afterwards.
 */
package com.garnonex.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnonex.android.R;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.fontables.FontableTextView;

public class MyButton extends RelativeLayout {

    private FontableTextView text, text_O;
    private ImageView arrow;
    private int stringID, type;

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.my_button, this);

        // The 15dp padding replaces all four sides only when bottom padding is 0; a layout that
        // sets only top padding therefore loses it, while one that sets any bottom padding keeps
        // its own values.
        int padd = Utils.dpToPixels(getContext(), 15);
        if (getPaddingBottom() == 0) {
            setPadding(padd, padd, padd, padd);
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyButton);
        // Only attributes present in the XML are visited, so stringID and type keep the Java
        // default 0 for any that are missing.
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            // getIndex returns a position within R.styleable.MyButton, the index that MyButton_text
            // or MyButton_type names.
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.MyButton_text: // text resource
                    // When the attribute is absent stringID stays 0 (-1 when it holds no
                    // resource), and initViews then leaves the label empty.
                    stringID = a.getResourceId(attr, -1);
                    break;
                case R.styleable.MyButton_type: // button type
                    // An absent type leaves 0, which initViews treats like -1, through the default
                    // branch.
                    type = a.getInt(attr, -1);
                    break;
            }
        }
        // Values are read into fields before recycle, since the TypedArray must not be used
        // afterwards.
        a.recycle();

        getViews();
        initViews();
    }

    private void getViews() {
        text = (FontableTextView) findViewById(R.id.text);
        text_O = (FontableTextView) findViewById(R.id.text_O);
        arrow = (ImageView) findViewById(R.id.arrow);
    }

    private void initViews() {
        // The check rejects both 0 and -1, so the label keeps its layout text in either case.
        if (stringID > 0)
            text.setText(stringID);
        switch (type) {
            case 1:
                setBackgroundResource(R.drawable.btn_login_register_later_states);
                arrow.setVisibility(View.GONE);
                Utils.setSpanColor(text, getResources().getColor(android.R.color.white),
                        getResources().getColor(R.color.default_blue_text_color));
                text_O.setTextColor(getResources().getColor(R.color.default_blue_text_color));
                // setTextSize(float) takes scaled-pixel (sp) units, so 38 scales with the user's
                // font-size setting.
                text.setTextSize(38.0f);
                text_O.setTextSize(38.0f);

                break;
            case 2:
                arrow.setVisibility(View.GONE);
                setBackgroundResource(R.drawable.btn_login_enter_states);
                text.setTextSize(18.0f);
                text_O.setTextSize(18.0f);

                break;
            // Type 3 and the default branch leave the arrow as the layout inflated it.
            case 3:
                text_O.setVisibility(View.GONE);

                setBackgroundResource(R.drawable.btn_login_enter_states);
                break;
            case 4:
                arrow.setVisibility(View.GONE);
                text_O.setVisibility(View.GONE);

                setBackgroundResource(R.drawable.btn_login_enter_states);
                text.setTextSize(18.0f);
                // text_O is hidden in this branch, but its size is still set.
                text_O.setTextSize(18.0f);
                break;
            default:
                setBackgroundResource(R.drawable.btn_login_enter_states);
                break;
        }
    }

}
