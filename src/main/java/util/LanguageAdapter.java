package util;

import android.content.Context;
import android.widget.ArrayAdapter;

public class LanguageAdapter extends ArrayAdapter<String> {
    public LanguageAdapter(Context context, String[] languages) {
        super(context, android.R.layout.simple_list_item_single_choice, languages);
    }
}
