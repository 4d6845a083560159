/*
 * Builds the help menu as a list of option types and acts on the tapped option. Suggestion,
 * tutorial and FAQ always appear in that order. The settings entry is appended last, only when
 * Utils.isLogout reports false. The activity is its own item click listener and switches on the
 * option type to open settings, compose an email, start the tutorial or open the FAQ page.
 */
package com.garnonex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.adapters.HelpOptionsAdapter;
import com.garnonex.android.enums.HelpOptionType;
import com.garnonex.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class HelpOptionsActivity extends CustomActionBarActivity implements AdapterView.OnItemClickListener{

    @InjectView(R.id.listView) ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_options);
        ButterKnife.inject(this);

        List<HelpOptionType> helpOptionTypes = new ArrayList<HelpOptionType>();
        helpOptionTypes.add(HelpOptionType.SUGERENCIA);
        helpOptionTypes.add(HelpOptionType.TUTORIAL);
        helpOptionTypes.add(HelpOptionType.FAQ);
        if(!Utils.isLogout(this)) {
            helpOptionTypes.add(HelpOptionType.CONFIGURACION);
        }
        mListView.setAdapter(new HelpOptionsAdapter(this, helpOptionTypes));
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast requires the adapter to return HelpOptionType items; HelpOptionsAdapter is
        // built from such a list in onCreate.
        final HelpOptionType item = (HelpOptionType)adapterView.getItemAtPosition(position);
        Intent intent;
        switch (item) {
            case CONFIGURACION:
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case SUGERENCIA:
                Utils.sendEmail(this, R.string.sugenrecia_subject);
                break;
            case TUTORIAL:
                intent = new Intent(this, TutorialActivity.class);
                // EXTRA_MENU is set to true on every tutorial start made from this menu.
                intent.putExtra(TutorialActivity.EXTRA_MENU, Boolean.TRUE);
                startActivity(intent);
                break;
            case FAQ:
                Utils.openUrl(this, "http://www.parking-app.example/es/preguntas-frecuentes");
                break;
        }
    }

    @Override
    public String getScreenName() {
        return "MENU_HELP";
    }
}
