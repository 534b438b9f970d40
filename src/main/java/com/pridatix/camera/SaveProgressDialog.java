/*
 * Shows a non-cancelable progress dialog with a text taken from its arguments, an accent-tinted
 * progress bar and a Cancel button. The hosting context must implement SaveProgressObserver;
 * onAttach keeps it as observer. Both the button and a cancel of the dialog report onSaveCancelled
 * to it. The window is resized from dimension resources on every resume.
 */
package com.pridatix.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

public class SaveProgressDialog extends DialogFragment implements View.OnClickListener {

    public SaveProgressObserver observer;
    public ProgressBar progressBar;

    @Override
    @SuppressWarnings("deprecation")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it belongs in onCreate.
        int style = STYLE_NO_TITLE;
        int theme = R.style.DialogStyle;
        if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
            Log.d("FragmentManager", "Setting style and theme for DialogFragment "
                    + this + " to " + style + ", " + theme);
        }
        setStyle(style, theme);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_progress, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The dialog is made non-cancelable; the dialog can still be null at this point, so it is checked
        // first.
        setCancelable(false);
        Dialog dialog = getDialog();
        if (dialog != null)
            dialog.setCancelable(false);

        // requireArguments throws if the fragment has no arguments; a missing "text" key gives
        // null, which shows an empty label.
        String text = requireArguments().getString("text");
        TextView tv = view.findViewById(R.id.dialog_text);
        tv.setText(text);

        Button button = view.findViewById(R.id.button_cancel);
        button.setOnClickListener(this);

        progressBar = view.findViewById(R.id.progress);
        int color = ContextCompat.getColor(requireContext(), R.color.colorAccent);
        // mutate gives this bar its own drawable state, so the MULTIPLY tint does not spread to
        // other bars sharing the drawable.
        Drawable d = progressBar.getProgressDrawable().mutate();
        d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        progressBar.setProgressDrawable(d);
    }

    @Override
    public final void onClick(View v) {
        // The observer hears of the cancel before dismiss() runs.
        observer.onSaveCancelled();
        dismiss();
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Reports a cancel that comes from the dialog itself rather than from the button.
        observer.onSaveCancelled();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Failing here keeps observer non-null for the button and cancel handlers.
        if (context instanceof SaveProgressObserver)
            observer = (SaveProgressObserver) context;
        else
            throw new ClassCastException("Activity must implement SaveProgressDialog.Observer");
    }

    @Override
    public final void onDetach() {
        // observer is non-null only between onAttach() and onDetach().
        observer = null;
        super.onDetach();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Dimensions come as float pixels and are rounded, so 270.6 becomes 271; getDialog must be
        // non-null here.
        int width = Math.round(requireContext().getResources().getDimension(R.dimen.progress_dialog_width));
        int height = Math.round(requireContext().getResources().getDimension(R.dimen.progress_dialog_height));
        getDialog().getWindow().setLayout(width, height);
    }
}
