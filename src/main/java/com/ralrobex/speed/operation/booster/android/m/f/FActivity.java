/*
 * Builds the topic rows at runtime from TOPICS into a LinearLayout and keeps each row in
 * topicViews in the same order, which send reads back. send turns the marked topics into lines of
 * the mail body, follows them with a blank line and the trimmed text, and hands the result to a
 * mail app with ACTION_SENDTO. The activity closes only once a mail app has started; otherwise it
 * stays open with the input intact.
 */
package com.ralrobex.speed.operation.booster.android.m.f;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brivetix.app.view.FeedBackItemView;
import com.brivetix.common.base.BaseActivity;
import com.ralrobex.speed.operation.booster.R;

import java.util.ArrayList;
import java.util.List;

import app.bootstrap.DensityUtils;

/**
 * Feedback form, opened from the review prompt and the drawer: the user marks topics (a tap
 * toggles a row's red point), writes a few words, and sends both to the support address through
 * a mail app.
 */
public class FActivity extends BaseActivity {
    /**
     * The order here is the order of the rows on screen and of the topic lines in the mail body.
     */
    private static final int[] TOPICS = {R.string.feedback_topic_junk, R.string.feedback_topic_boost,
            R.string.feedback_topic_battery, R.string.feedback_topic_ads, R.string.feedback_topic_other};

    private final List<FeedBackItemView> topicViews = new ArrayList<>();
    private EditText textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_topics_text_and_send);
        Toolbar toolbar = findViewById(R.id.fi);
        toolbar.setTitle(R.string.feedback_yes);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout list = findViewById(R.id.feedback_topic_list);
        for (int topic : TOPICS) {
            final FeedBackItemView item = new FeedBackItemView(this);
            item.setTitle(topic);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The red point itself is the selection state. send reads it back, so no
                    // separate flag is kept.
                    item.setRedPointVisible(!item.isRedPointVisible());
                }
            });
            // Each row is full width and as tall as dimen returns for 48.
            list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) DensityUtils.dimen(this, 48)));
            topicViews.add(item);
        }
        textView = findViewById(R.id.feedback_text);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        StringBuilder body = new StringBuilder();
        for (FeedBackItemView item : topicViews) {
            if (item.isRedPointVisible()) {
                body.append("- ").append(item.getTitle()).append('\n');
            }
        }
        String text = textView.getText().toString().trim();
        // Example: no topic marked and only spaces typed give an empty body and empty text, so a
        // toast shows and nothing is sent.
        if (body.length() == 0 && text.isEmpty()) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // E.g. topics A and B marked with text "slow" give "- A\n- B\n\nslow". With no topic
        // marked, the body starts with a blank line.
        body.append('\n').append(text);
        // A mailto: URI with ACTION_SENDTO offers only mail apps. The address comes from a string
        // resource, and the subject is formatted with string ut.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject, getString(R.string.ut)))
                .putExtra(Intent.EXTRA_TEXT, body.toString());
        try {
            startActivity(mail);
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.feedback_no_mail_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow just closes the form, with no parent navigation.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
