/*
 * A themed dialog that asks why a purchase failed, with nine radio options and a help text.
 * onCreate binds the views and attaches the listeners. onCheckedChanged turns the checked radio
 * into an option number in selectedIndex. A tap on the help text reads that number, closes the
 * dialog and, for some options, opens an alert that offers a help page in the app's language.
 */
package com.ralrobex.speed.operation.booster.android.iab;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;

import bootstrap.LocaleHelper;

public class PurchaseFailedDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Zero means no option is chosen yet. Options are numbered 1 to 9.
     */
    private int selectedIndex;

    private TextView helpLink;
    private RadioGroup radioGroup;
    private RadioButton firstRadio;
    private RadioButton secondRadio;
    private RadioButton thirdRadio;
    private RadioButton fourthRadio;
    private RadioButton fifthRadio;
    private RadioButton sixthRadio;
    private RadioButton seventhRadio;
    private RadioButton eighthRadio;
    private RadioButton ninthRadio;

    /**
     * Only this constructor is offered, so the dialog always uses the R.style.l3 theme.
     */
    public PurchaseFailedDialog(@NonNull Context context) {
        super(context, R.style.l3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout cc holds the group, the nine radios and the help text bound next.
        setContentView(R.layout.cc);

        // Views must be bound before listeners are attached, or the calls below hit null fields.
        bindViews();

        radioGroup.setOnCheckedChangeListener(this);
        // The dialog is the click listener only for helpLink, so onClick runs only from that view.
        helpLink.setOnClickListener(this);
    }

    private void bindViews() {
        // All radio fields are assigned here, but only the group and helpLink get listeners.
        radioGroup = findViewById(R.id.e6);
        firstRadio = findViewById(R.id.q8);
        secondRadio = findViewById(R.id.q9);
        thirdRadio = findViewById(R.id.q_);
        fourthRadio = findViewById(R.id.qa);
        fifthRadio = findViewById(R.id.qb);
        sixthRadio = findViewById(R.id.qc);
        seventhRadio = findViewById(R.id.qd);
        eighthRadio = findViewById(R.id.qe);
        ninthRadio = findViewById(R.id.qf);

        helpLink = findViewById(R.id.qg);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each radio id maps to a fixed option number. An unknown id keeps the previous choice.
        switch (checkedId) {
            case R.id.q8:
                selectedIndex = 1;
                break;
            case R.id.q9:
                selectedIndex = 2;
                break;
            case R.id.q_:
                selectedIndex = 3;
                break;
            case R.id.qa:
                selectedIndex = 4;
                break;
            case R.id.qb:
                selectedIndex = 5;
                break;
            case R.id.qc:
                selectedIndex = 6;
                break;
            case R.id.qd:
                selectedIndex = 7;
                break;
            case R.id.qe:
                selectedIndex = 8;
                break;
            case R.id.qf:
                selectedIndex = 9;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking before any option is picked does nothing and the dialog stays open.
        if (selectedIndex > 0) {
            // The dialog is dismissed first. The alert is built from getContext(), which stays
            // usable after dismiss.
            dismiss();

            // Only options 1, 2, 3 and 7 lead to the support dialog. Every other option just
            // closes this one.
            if ((selectedIndex <= 3 || selectedIndex == 7)) {
                showSupportDialog();
            }
        }
    }

    private void showSupportDialog() {
        // The OK button has no listener and just closes the alert. The negative button opens the
        // help page.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.kg)
                .setMessage(R.string.q8)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.pj, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The locale's language code sets the page language through the hl
                            // parameter, for example "de" gives hl=de.
                            String languageCode = LocaleHelper.getLocale(getContext()).getLanguage();
                            // ACTION_VIEW on an https address lets the system pick an app, such as
                            // a browser, to show the page.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://support.google.com/googleplay/answer/1267137?co=GENIE" +
                                    ".Platform%3DAndroid&hl="
                                    + languageCode));
                            // If no app can take the intent, startActivity throws and the catch
                            // drops the error, so the tap only closes the alert.
                            getContext().startActivity(intent);
                        } catch (Exception ignored) {
                        }
                    }
                })
                .create();

        // The alert is shown after this dialog was dismissed, so only the alert stays on screen.
        dialog.show();
    }
}
