/*
 * The Builder collects the title, message, button texts and listeners. create inflates
 * custom_dialog, fills the title and message, wires both buttons through setupButton and sets the
 * layout as content. The dialog is returned without being shown. A null title hides the title
 * view, and a button whose text is null is hidden.
 */
package com.privaria.project.gamehall.WaveBlazer.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.project.gamehall.WaveBlazer.R;

/**
 * The hall's confirmation dialog (layout custom_dialog): an optional title, a message and two
 * buttons. A button hands the dialog and BUTTON_POSITIVE / BUTTON_NEGATIVE to its listener and
 * does not dismiss the dialog by itself; the listeners do that.
 */
public class CustomDialog extends Dialog {

	/**
	 * Private, so instances come only from Builder.create; the UserDialog style is applied here.
	 */
	private CustomDialog(Context context) {
		super(context, R.style.UserDialog);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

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

		/**
		 * The resource id is resolved through context at once and must name a string.
		 */
		public Builder setMessage(int messageId) {
			this.message = context.getString(messageId);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * The text is resolved immediately and delegated to the String overload.
		 */
		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(textId), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(textId), listener);
		}

		public CustomDialog create() {
			// Final because the click listeners built in setupButton capture it.
			final CustomDialog dialog = new CustomDialog(context);
			// Inflated without a parent; setContentView then attaches the root.
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);

			TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
			if (title != null) {
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
			}
			((TextView) layout.findViewById(R.id.dialog_message)).setText(message);

			// The positive button reports DialogInterface.BUTTON_POSITIVE (-1), and the negative
			// one BUTTON_NEGATIVE (-2).
			setupButton((Button) layout.findViewById(R.id.dialog_positive), positiveText,
					positiveListener, dialog, DialogInterface.BUTTON_POSITIVE);
			setupButton((Button) layout.findViewById(R.id.dialog_negative), negativeText,
					negativeListener, dialog, DialogInterface.BUTTON_NEGATIVE);

			dialog.setContentView(layout);
			return dialog;
		}

		/** A button without text is hidden. */
		private void setupButton(Button button, String text, final DialogInterface.OnClickListener listener,
				final CustomDialog dialog, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A button with text but no listener does nothing on click, and the dialog
					// stays open.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
