/*
 * Builds, shows and returns the progress dialog in a single static call. Callers keep the returned
 * dialog so they can dismiss it later.
 */
package com.projects.mymodule.yementrack.app.UtilityClasses;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.projects.mymodule.yementrack.app.R;

/**
 * The progress dialog the background tasks show while they work: a spinner and an optional
 * message. A cancelable one calls the listener when the user cancels it.
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context) {
		super(context);
	}

	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context);
		// Android rejects window features requested after content is added, so the title is
		// removed before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.progress_hud);
		TextView txtMessage = (TextView) dialog.findViewById(R.id.message);
		// A null or empty message hides the text view, leaving only the spinner in the dialog.
		if (message == null || message.length() == 0) {
			txtMessage.setVisibility(View.GONE);
		} else {
			txtMessage.setText(message);
		}
		// When indeterminate is false the spinner is hidden too. Combined with an empty message,
		// this leaves a blank dialog.
		dialog.findViewById(R.id.spinner).setVisibility(indeterminate ? View.VISIBLE : View.GONE);
		dialog.setCancelable(cancelable);
		// A null listener is accepted. In that case cancelling only closes the dialog.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
