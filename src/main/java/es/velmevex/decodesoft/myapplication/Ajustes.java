package es.velmevex.decodesoft.myapplication;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** Settings screen: theme, genre, country and order (R.xml.settings). */
public class Ajustes extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
