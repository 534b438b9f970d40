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

/**
 * Save progress dialog; both the cancel button and onCancel report to the host through
 * SaveProgressObserver.
 */
public class SaveProgressDialog extends androidx.fragment.app.l_2 implements View.OnClickListener {

    public SaveProgressObserver observer;
    public ProgressBar progressBar;

    @Override
    @SuppressWarnings("deprecation")
    public final void z(Bundle savedInstanceState) {
        super.z(savedInstanceState);
        int style = 1;
        int theme = R.style.DialogStyle;
        if (androidx.fragment.app.I_2.F(2)) {
            Log.d("FragmentManager", "Setting style and theme for DialogFragment "
                    + this + " to " + style + ", " + theme);
        }
        q0 = style;
        r0 = theme;
    }

    @Override
    public final View A(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_progress, container);
    }

    @Override
    public final void I(View view) {
        // The dialog is made non-cancelable; x0 can still be null at this point, so it is checked
        // first.
        s0 = false;
        Dialog dialog = x0;
        if (dialog != null)
            dialog.setCancelable(false);

        String text = y_3.getString("text");
        TextView tv = view.findViewById(R.id.dialog_text);
        tv.setText(text);

        Button button = view.findViewById(R.id.button_cancel);
        button.setOnClickListener(this);

        progressBar = view.findViewById(R.id.progress);
        int color = y.b_2.a(n(), R.color.colorAccent);
        // mutate gives this bar its own drawable, so the MULTIPLY tint does not reach other users
        // of the same drawable.
        Drawable d = progressBar.getProgressDrawable().mutate();
        d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        progressBar.setProgressDrawable(d);
    }

    @Override
    public final void onClick(View v) {
        // The observer hears of the cancel before P(false, false) runs.
        observer.onSaveCancelled();
        P(false, false);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        observer.onSaveCancelled();
    }

    @Override
    public final void y(Context context) {
        super.y(context);
        // The context must implement SaveProgressObserver; anything else throws
        // ClassCastException.
        if (context instanceof SaveProgressObserver)
            observer = (SaveProgressObserver) context;
        else
            throw new ClassCastException("Activity must implement SaveProgressDialog.Observer");
    }

    @Override
    public final void C() {
        // observer is non-null only between y() and C().
        observer = null;
        super.C();
    }

    @Override
    public final void E() {
        V = true;
        // Dimensions are rounded to whole pixels, so 280.6 becomes 281.
        int width = Math.round(L().getResources().getDimension(R.dimen.progress_dialog_width));
        int height = Math.round(L().getResources().getDimension(R.dimen.progress_dialog_height));
        x0.getWindow().setLayout(width, height);
    }
}
