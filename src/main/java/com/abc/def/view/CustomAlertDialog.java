/*
 * Builds a themed alert dialog with up to two buttons from an inflated layout. Builder collects a
 * message, button labels and click listeners through chainable setters. create() turns them into a
 * CustomAlertDialog whose style and layout are looked up by name through ResourceHelper. A button
 * whose label was never set is hidden, and each visible button dismisses the dialog before calling
 * its listener.
 */
package com.abc.def.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.def.utils.ResourceHelper;

public class CustomAlertDialog extends Dialog {

	public CustomAlertDialog(Context context) {
		super(context);
	}

	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each setter overwrites the earlier value, so the last call for a field wins; the int
	 * overloads resolve their text from the builder's Context at call time.
	 */
	public static class Builder {
		private Context mContext;
		private String msg;
		private String positiveButtonText;
		private String negativeButtonText;
		private android.content.DialogInterface.OnClickListener positiveButtonClickListener;
		private android.content.DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setMsg(int msgTextId) {
			msg = mContext.getString(msgTextId);
			return this;
		}

		public Builder setMsg(String msgText) {
			msg = msgText;
			return this;
		}

		public Builder setPositiveButton(
				int positiveButtonTextId,
				android.content.DialogInterface.OnClickListener listener) {
			positiveButtonText = mContext.getString(positiveButtonTextId);
			positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(
				int negativeButtonTextId,
				android.content.DialogInterface.OnClickListener listener) {
			negativeButtonText = mContext.getString(negativeButtonTextId);
			negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Can be called more than once; each call inflates a fresh layout and builds a new dialog
		 * from the builder's current state.
		 */
		public CustomAlertDialog create() {
			final CustomAlertDialog dialog = new CustomAlertDialog(mContext,
					ResourceHelper.getIdByName(mContext, "style",
							"mht_dialog_style"));
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(ResourceHelper.getIdByName(
					mContext, "layout", "mht_custom_alert"), null);
			dialog.addContentView(layout, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));

			Button positiveButton = ((Button) layout.findViewById(ResourceHelper
					.getIdByName(mContext, "id", "positive")));
			Button negativeButton = ((Button) layout.findViewById(ResourceHelper
					.getIdByName(mContext, "id", "negative")));

			// A null label means the positive button was never set, or was set to null, so the
			// button is removed with GONE instead of showing the layout's default text.
			if (positiveButtonText != null) {
				positiveButton.setText(positiveButtonText);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Dismissing before the callback means the listener receives a dialog that
						// is already dismissed; with a null listener the button only closes the
						// dialog. The listener receives BUTTON_POSITIVE as its which argument.
						dialog.dismiss();
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			} else {
				positiveButton.setVisibility(View.GONE);
			}
			if (negativeButtonText != null) {
				negativeButton.setText(negativeButtonText);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			} else {
				negativeButton.setVisibility(View.GONE);
			}

			// With no message set, the msg view keeps whatever text the layout defines.
			if (msg != null) {
				((TextView) layout
						.findViewById(ResourceHelper.getIdByName(mContext, "id",
								"msg"))).setText(msg);
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
