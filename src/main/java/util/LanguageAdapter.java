/*
 * Shows the language names as single-choice rows and ticks the row whose position equals
 * LanguageManager's stored index.
 */
package util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

/**
 * The language rows, with the chosen one checked.
 */
public class LanguageAdapter extends ArrayAdapter<String> {
    public LanguageAdapter(Context context, String[] languages) {
        super(context, android.R.layout.simple_list_item_single_choice, languages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view built by ArrayAdapter from simple_list_item_single_choice is a CheckedTextView,
        // which makes this cast hold.
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        // The stored index is read on every bind, so after a new choice a refresh moves the tick.
        view.setChecked(position == LanguageManager.getSelectedIndex());
        return view;
    }
}
