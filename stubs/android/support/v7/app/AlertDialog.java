/*
 * Stand-in for the Android support library's AlertDialog (appcompat-v7): a framework AlertDialog;
 * its Builder collects title, message and buttons and creates the real dialog, whose buttons call
 * the given listeners and then dismiss it.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * This class extends the framework AlertDialog. The support library's AlertDialog is instead an
 * AppCompatDialog and not a subclass of the framework class.
 */
public class AlertDialog extends android.app.AlertDialog {

    AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            return setTitle(this.context.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(this.context.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(this.context.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeText = this.context.getText(textId);
            this.negativeListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(this.context);
            dialog.setTitle(this.title);
            dialog.setMessage(this.message);
            if (this.positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.positiveText, this.positiveListener);
            }
            if (this.negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.negativeText, this.negativeListener);
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
