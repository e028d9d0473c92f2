/*
 * A dialog with quit and go actions, a message and an icon, whose content comes from a Builder.
 * The constructor only copies the builder's values. The views are looked up and filled in
 * onCreate, after which refresh() can swap in a new builder's values. Both buttons dismiss the
 * dialog before calling the listener.
 */
package app.bootstrap;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.speed.operation.booster.R;

public class ExitDialog extends Dialog {
    private Context context;

    private ImageView iconView;
    private TextView messageView;
    private TextView quitView;
    private TextView goView;

    private String quitText;
    private String goText;
    private String message;
    private int iconRes;
    private ExitDialogListener listener = null;

    public ExitDialog(@NonNull Context context, Builder builder) {
        super(context, R.style.f8);
        this.context = context;
        readBuilder(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_);
        setup();
        // Touching outside cancels the dialog without calling either listener method.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Must run only after onCreate, since bindData writes to the views that findViews sets there.
     * The click handlers need no rebinding because they read the listener field at click time.
     */
    public void refresh(Builder builder) {
        readBuilder(builder);
        bindData();
    }

    private void readBuilder(Builder builder) {
        this.quitText = builder.quitText;
        this.goText = builder.goText;
        this.message = builder.message;
        this.iconRes = builder.iconRes;
        this.listener = builder.listener;
    }

    public void setup() {
        findViews();
        bindData();
        bindClicks();
    }

    private void findViews() {
        iconView = findViewById(R.id.me);
        messageView = findViewById(R.id.mg);
        quitView = findViewById(R.id.mh);
        goView = findViewById(R.id.mi);
    }

    private void bindData() {
        quitView.setText(quitText);
        goView.setText(goText);
        messageView.setText(message);
        iconView.setImageResource(iconRes);
    }

    private void bindClicks() {
        quitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Click_Quit");
                // Dismissing first means the dialog is gone before the listener finishes the
                // activity or starts another screen.
                dismiss();
                if (listener != null) {
                    listener.onQuit();
                }
            }
        });
        goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Click_Go");
                dismiss();
                if (listener != null) {
                    listener.onGo();
                }
            }
        });
    }

    /**
     * Collects the dialog's values through chained setters. Unset texts stay null, and with no
     * listener both buttons only log and dismiss.
     */
    public static class Builder {
        private Context context;
        private String quitText;
        private String goText;
        private String message;
        private int iconRes;
        private ExitDialogListener listener = null;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setQuitText(String quitText) {
            this.quitText = quitText;
            return this;
        }

        public Builder setGoText(String goText) {
            this.goText = goText;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setListener(ExitDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates a separate dialog from the builder's current values.
         */
        public ExitDialog build() {
            return new ExitDialog(context, this);
        }
    }

    public static interface ExitDialogListener {
        void onQuit();
        void onGo();
    }
}
