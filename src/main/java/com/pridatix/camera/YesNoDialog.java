/*
 * Yes/no confirmation dialog fragment that reports the answer to its host through YesNoObserver.
 * onAttach requires the host to implement it and stores it, and onDetach drops it. onCreateDialog
 * builds an AlertDialog with localized yes and no labels and the messageResId text, and wires both
 * buttons to ConfirmClickListener. Cancelling reports no.
 */
package com.pridatix.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class YesNoDialog extends androidx.fragment.app.DialogFragment {
	public int messageResId;
	public YesNoObserver observer;

	// DialogFragment

	@Override
	public final void onDetach() {
		// Clearing it keeps the fragment from holding the detached activity.
		observer = null;
		super.onDetach();
	}

	@Override
	public final void onStart() {
		super.onStart();

		// AlertDialog buttons exist only once the dialog is shown, which super.onStart does, so
		// they are recolored after it.
		int color = ContextCompat.getColor(requireContext(), R.color.cam_white);
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without a host the context is null and getResources throws. The catch then keeps the English
		// defaults.
		Context context = getContext();

		String yes = "Yes";
		String no = "No";
		String question;

		try {
			Resources res = context.getResources();

			yes = res.getString(R.string.yes);
			no = res.getString(R.string.no);
			question = res.getString(messageResId);
		} catch (Exception e) {
			Log.e("dlgYesNo", "getString", e);

			// If only messageResId fails, yes and no keep their localized text and only the
			// question falls back.
			question = "Leave without saving?";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(question).
				setPositiveButton(yes, new ConfirmClickListener(this, 0)).
				setNegativeButton(no, new ConfirmClickListener(this, 1));

		return builder.create();
	}

	@Override
	public final void onCancel(DialogInterface dialog_) {
		observer.onChoice(false);
	}

	@Override
	public final void onAttach(Context context_) {
		super.onAttach(context_);

		// A host without YesNoObserver fails at attach time, before any answer has to be
		// delivered.
		if (!(context_ instanceof YesNoObserver))
			throw new ClassCastException("Activity must implement YesNoDialog.Observer");

		observer = (YesNoObserver) context_;
	}
}
