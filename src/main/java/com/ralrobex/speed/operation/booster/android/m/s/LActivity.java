/*
 * Lists the languages from a string-array resource and applies the one the user taps. A tap stores
 * the choice in preferences, sets the selected index, updates the app context's configuration,
 * redraws the list and then calls LanguageManager.notifyLanguageChanged.
 */
package com.ralrobex.speed.operation.booster.android.m.s;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrobex.speed.operation.booster.R;
import com.brivetix.common.base.BaseActivity;

import util.LanguageAdapter;
import util.LanguageManager;
import app.bootstrap.AppContextHolder;
import app.bootstrap.PrefUtil;

public class LActivity extends BaseActivity{

    private ListView listView;
    private String[] languages;
    private LanguageAdapter adapter;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aa);

        setupToolbar();
        // setupListView must run before setupAdapter, which sets the adapter on the list found
        // there.
        setupListView();
        setupAdapter();
    }

    private void setupAdapter() {
        languages = getResources().getStringArray(R.array.a);
        adapter = new LanguageAdapter(this, languages);
        listView.setAdapter(adapter);
    }

    private void setupListView(){
        listView = findViewById(R.id.gc);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first entry means the system default language
                if(position == 0) {
                    // Storing null rather than a name marks position 0 as the system default; any
                    // other position stores the string at that index of the same array the adapter
                    // shows.
                    PrefUtil.putString("language", null);
                }else {
                    PrefUtil.putString("language",
                            languages[position]);
                }
                LanguageManager.setSelectedIndex(position);
                LanguageManager.updateConfiguration(AppContextHolder.getContext());
                // The rows are redrawn only after the selected index and configuration have been
                // updated.
                adapter.notifyDataSetChanged();
                LanguageManager.notifyLanguageChanged(AppContextHolder.getContext());
            }
        });
    }


    private void setupToolbar() {
        toolbar = findViewById(R.id.fi);
        toolbar.setTitle(getString(R.string.lb));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
