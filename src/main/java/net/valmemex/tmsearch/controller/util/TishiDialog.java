/*
 * Builds a two-button prompt. The Builder collects a title, a message, and a text and listener for
 * each button. create() then inflates the dialog_tishi layout into a new dialog with the Dialog
 * style and fills in those values. Each button is wired to call its listener with the dialog and
 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. A click never closes the dialog on its own,
 * so a listener that should close it must dismiss it. SearchJobsTest's cancel tap shows the prompt
 * closing that way.
 */
package net.valmemex.tmsearch.controller.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.valmemex.tmsearch.R;

/**
 * 提示对话框: a title, a message and an OK and a cancel button.
 */
public class TishiDialog extends Dialog {

	public TishiDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Reads the builder's fields once into a fresh dialog. Calls to the setters after create()
		 * do not reach a dialog already built.
		 */
		public TishiDialog create() {
			final TishiDialog dialog = new TishiDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_tishi, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			// Both buttons share one helper and differ only in text, listener and the which value
			// passed on.
			bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * The which argument lets a single listener serve both buttons and still tell them apart.
		 */
		private void bindButton(final TishiDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
