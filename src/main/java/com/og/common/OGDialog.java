/*
 * A themed progress dialog. createDialog builds one with the CustomProgressDialog style and the
 * ogprogressdialog layout, centers its window and stores it in a static field. setMessage writes
 * into that stored dialog, so createDialog must run first.
 */
package com.og.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.og.gdy.R;

public class OGDialog extends Dialog {
	private static OGDialog customProgressDialog = null;
	private Context context = null;
	
	public OGDialog(Context context) {
		super(context);
		this.context = context;
	}

	public OGDialog(Context context, int theme) {
		super(context, theme);
	}

	public static OGDialog createDialog(Context context) {
		customProgressDialog = new OGDialog(context, R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.ogprogressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	public OGDialog setMessage(String message) {
		// Sets the text in the dialog last built by createDialog and gives the text view's
		// background alpha 0, which makes it fully transparent.
		TextView tvMsg = customProgressDialog.findViewById(R.id.tv_tiptext);
		if (tvMsg != null) {
			tvMsg.setText(message);
			tvMsg.getBackground().setAlpha(0);
		}
		return customProgressDialog;
	}
}
