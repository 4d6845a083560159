/*
 * Shows the profile menu: a list of ProfileOptionType entries, each opening its own screen when
 * tapped, topped by a savings message and a face icon. The message joins a savings span and a bold
 * branded span with a space. MySpannableString returns itself from its span setters so these can
 * be chained. The profile-data screen is started for a result; if it returns
 * RESULT_USER_NOT_VALIDATED, this activity passes that code to its own caller and finishes.
 */
package com.garnonex.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.adapters.ProfileOptionsAdapter;
import com.garnonex.android.enums.ProfileOptionType;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.CustomTypefaceSpan;
import com.garnonex.android.views.fontables.FontableTextView;
import com.garnonex.android.views.fontables.TypefaceHelper;

public class ProfileOptionsActivity extends CustomActionBarActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.listView)
    ListView mListView;
    @InjectView(R.id.ivFace)
    ImageView mIvFace;
    @InjectView(R.id.tvMessage)
    FontableTextView mTvMessage;

    private String saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_options);
        ButterKnife.inject(this);
        configureViews();
    }
	
    private void configureViews() {
    	// When saving is null, the message and icon keep whatever the layout gives them, and only
    	// the list is set up.
    	if(saving != null) {
    		SpannableString savingsMessage;
    		// The test compares text, so only the exact string "0" counts as zero. Values such as
    		// "0.0" take the happy branch.
    		if (saving.equals("0")) {
    			savingsMessage = new SpannableString(getString(R.string.profile_depressed));
    		} else {
    			savingsMessage = getSavingsSpan();
    		}

    		// TextUtils.concat keeps the spans of both parts, so the bold and colour styling
    		// survive the join.
    		mTvMessage.setText(TextUtils.concat(savingsMessage," ",getAparcaAndGoSpan()));

    		mIvFace.setImageResource(saving.equals("0") ? R.drawable.ic_face_depressed : R.drawable.ic_face_happy);
    	}
    	
        mListView.setAdapter(new ProfileOptionsAdapter(this));
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter's items must be ProfileOptionType values. Any type not listed in the switch
        // does nothing when tapped.
        ProfileOptionType optionType = (ProfileOptionType) adapterView.getItemAtPosition(position);

        switch(optionType) {
            case DATOS:
                // Only this screen is started for a result, with RESULT_PROFILE, so
                // onActivityResult can recognise its reply.
                startActivityForResult(new Intent(this, ProfileActivity.class), Constants.RESULT_PROFILE);
                break;
            case TARJETAS:
                startActivity(new Intent(this, CardsActivity.class));
                break;
            case PROMOCIONES:
                startActivity(new Intent(this, PromotionsActivity.class));
                break;
            case FACTURA:
                startActivity(new Intent(this, BillingActivity.class));
                break;
            case RECIBOS:
                startActivity(new Intent(this, HistorialActivity.class));
                break;
            case CUSTOMER_INVOICES:
                startActivity(new Intent(this, CustomerInvoicesActivity.class));
                break;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or result code leaves this screen open.
		if(requestCode == Constants.RESULT_PROFILE && resultCode == Constants.RESULT_USER_NOT_VALIDATED) {
			setResult(resultCode, new Intent());
			finish();
		}
	}

    /**
     * Bolds from the last space before the euro text through one character past its start. For
     * example, with "ahorro 12€" the euro sign is at index 9 and the space before it is at 6, so
     * indices 6 to 10 (" 12€") become bold. The euro text must occur in the string: otherwise both
     * indices are -1 and setSpan rejects them.
     */
    private SpannableString getSavingsSpan() {
        final String savingString = getString(R.string.profile_happy, saving);
        final String euroString = getString(R.string.euro);

        final int euroIndex = savingString.indexOf(euroString);
        final int startIndexToMakeBold = savingString.lastIndexOf(" ", euroIndex);
        return new MySpannableString(savingString).setBoldTypefaceSpan(startIndexToMakeBold, euroIndex + 1, ProfileOptionsActivity.this);
    }

    /**
     * The whole text is bold, and its first 7 characters are coloured default black. The string
     * must have at least 7 characters, or setSpan throws.
     */
    private SpannableString getAparcaAndGoSpan() {
        final String aparcaandgo = getString(R.string.profile_garnonex);
        return new MySpannableString(aparcaandgo)
                .setBoldTypefaceSpan(0, aparcaandgo.length(), ProfileOptionsActivity.this)
                .setForegroundColorSpan(0, 7, getResources().getColor(R.color.default_black_text_color));
    }

    @Override
    public String getScreenName() {
        return "MENU_PROFILE";
    }

    /**
     * Each setter returns this, so spans can be stacked in one expression.
     */
    private class MySpannableString extends SpannableString {

        public MySpannableString(CharSequence source) {
            super(source);
        }

        public MySpannableString setForegroundColorSpan(int start, int end, int color) {
            // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end joins the span, while
            // text inserted at its start does not.
            setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return this;
        }

        public MySpannableString setBoldTypefaceSpan(int start, int end, Context context) {
            // The bold font is fetched through TypefaceHelper from a raw resource on every call
            // and wrapped in a CustomTypefaceSpan.
            CustomTypefaceSpan tf = new CustomTypefaceSpan(TypefaceHelper.getFont(R.raw.vag_rounded_std_bold, context));
            setSpan(tf, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return this;
        }
    }
}
