/*
 * Shows a two-button dialog that closes itself and then reports which button was pressed to one
 * optional listener. The views are looked up in onCreate, which the platform runs when the dialog
 * is first shown, so the click handlers exist only after show().
 */
package com.ralrobex.speed.operation.booster.android.mo.asu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;

public class FeedbackDialog extends Dialog {

    private Context context;
    private TextView cancelView;
    private TextView confirmView;
    /**
     * Read at click time, so it may be set after show(); when it is null, clicks only close the
     * dialog.
     */
    private OnResultListener listener;


    public FeedbackDialog(@NonNull Context context) {
        super(context, R.style.f8);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba);
        initViews();
    }

    public void initViews() {
        cancelView = findViewById(R.id.mj);
        confirmView = findViewById(R.id.mk);

        // Cancel reports false and confirm reports true, and both dismiss before reporting.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onResult(true);
                }
            }
        });
    }


    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    public interface OnResultListener {
        void onResult(boolean isYes);
    }
}
