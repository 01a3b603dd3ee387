/*
 * Shows a full-screen, frameless message dialog with an optional title, one primary button and an
 * optional negative button. DialogBuilder writes the fragment's fields before show(), and
 * onCreateView reads them to set the text, gravity and buttons, while the button listeners reach
 * back into the package-private callback fields. Tapping the background dismisses with no
 * callbacks. The primary button runs its callback and then dismisses, and the negative button
 * dismisses and then runs its callback. Any dismiss listener runs before the framework's own
 * dismissal handling.
 */
package com.cyvovel.android.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvovel.android.R;

public class SystemDialogFragment extends DialogFragment {

    /**
     * Read by the button click listeners; either may be null, and then its button only dismisses.
     */
    View.OnClickListener negativeListener;
    View.OnClickListener positiveListener;
    private String title;
    private Spanned message;
    private boolean hasNegativeButton;
    private boolean hasPositiveButton;
    private String negativeText;
    private String positiveText;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Defaults to 0, which equals Gravity.NO_GRAVITY, so an unset gravity is skipped in
     * onCreateView.
     */
    private int messageGravity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog frame, so the inflated layout draws the whole dialog.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Light_Panel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.system_dialog_fragment, container, false);
        // A tap on the root view, outside any button that handles its own click, closes the
        // dialog.
        view.setOnClickListener(new DialogDismissClickListener(this));
        TextView textView = (TextView) view.findViewById(R.id.title_text_view);
        // Without a title the layout's own text is kept.
        if (title != null) {
            textView.setText(title);
        }
        textView = (TextView) view.findViewById(R.id.message_text_view);
        if (textView != null) {
            textView.setText(message);
        }
        // No gravity means unset and keeps the layout's own gravity.
        if (messageGravity != Gravity.NO_GRAVITY) {
            textView.setGravity(messageGravity);
        }
        setupPrimaryButton(view);
        setupNegativeButton(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizes the dialog window to the full display width and height in pixels each time it
        // resumes, for example 1080 by 1920 on such a screen.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismiss listener is called before the superclass handles the dismissal.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    private void setupPrimaryButton(View view) {
        TextView textView;
        // With a negative button the primary uses the yes button beside it, and otherwise the
        // standalone ok button; the primary is shown even if setPositiveButton was never called.
        if (hasNegativeButton) {
            textView = (TextView) view.findViewById(R.id.yes_button);
        } else {
            textView = (TextView) view.findViewById(R.id.ok_button);
        }
        textView.setVisibility(View.VISIBLE);
        // A null text keeps the layout's default label.
        if (positiveText != null) {
            textView.setText(positiveText);
        }
        textView.setOnClickListener(new DialogPositiveClickListener(this));
    }

    private void setupNegativeButton(View view) {
        if (hasNegativeButton) {
            TextView textView = (TextView) view.findViewById(R.id.no_button);
            textView.setVisibility(View.VISIBLE);
            if (negativeText != null) {
                textView.setText(negativeText);
            }
            textView.setOnClickListener(new DialogNegativeClickListener(this));
        }
    }

    /**
     * Fluent builder in which each setter writes straight into one fragment instance, so every
     * setting must be made before show().
     */
    public static class DialogBuilder {
        private SystemDialogFragment dialog;
        private android.support.v4.app.FragmentActivity activity;

        public DialogBuilder(android.support.v4.app.FragmentActivity activity) {
            this.dialog = new SystemDialogFragment();
            this.activity = activity;
        }

        /**
         * Resource-id setters resolve their strings through the activity at call time.
         */
        public DialogBuilder setTitle(int title) {
            this.dialog.title = activity.getString(title);
            return this;
        }

        public DialogBuilder setMessage(Spanned message) {
            this.dialog.message = message;
            return this;
        }

        public DialogBuilder setMessageText(String message) {
            // Plain text is wrapped as a SpannableString, so every message is held as Spanned.
            this.dialog.message = new SpannableString(message);
            return this;
        }

        public DialogBuilder setMessageRes(int message) {
            this.dialog.message = new SpannableString(activity.getString(message));
            return this;
        }

        public DialogBuilder setGravity(int gravity) {
            this.dialog.messageGravity = gravity;
            return this;
        }

        public DialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
            this.dialog.hasPositiveButton = true;
            this.dialog.positiveText = text;
            this.dialog.positiveListener = listener;
            return this;
        }

        public DialogBuilder setPositiveButtonRes(int text, View.OnClickListener listener) {
            return setPositiveButton(activity.getString(text), listener);
        }

        public DialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
            this.dialog.hasNegativeButton = true;
            this.dialog.negativeText = text;
            this.dialog.negativeListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButtonRes(int text, View.OnClickListener listener) {
            return setNegativeButton(activity.getString(text), listener);
        }

        public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dialog.dismissListener = listener;
            return this;
        }

        public DialogFragment show() {
            // Uses the activity's framework fragment manager, matching the android.app
            // DialogFragment base, with a fixed tag.
            dialog.show(activity.getFragmentManager(), "SystemDialogFragment");
            return dialog;
        }
    }
}
