/*
 * Builds an alert dialog whose message, and whether it has a neutral button, come from the
 * fragment arguments. Each button press goes to a DialogClickListener built from the host
 * activity, this fragment and a button index (0 for save, 1 for new copy). The buttons are tinted
 * once the dialog is showing, and a cancel is reported to the host activity as a dismissal under
 * this fragment's tag.
 */
package com.pridatix.camera

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.content.ContextCompat

/**
 * Message dialog with a positive button and an optional neutral button
 */
class ConfirmDialogFragment: androidx.fragment.app.DialogFragment() {

    override fun onStart() {
        super.onStart()
        // Buttons are looked up here rather than in onCreateDialog because AlertDialog creates its
        // button views only when the dialog is shown.
        val color = ContextCompat.getColor(requireContext(), R.color.dialog_button)
        (dialog as AlertDialog?)!!.run {
            getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color)
            getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color)
            getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color)       // optional
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity() as BaseActivity
        return activity.let { host ->   // host is the parent activity
            AlertDialog.Builder(host).run {
                setMessage(arguments!!.getString("message"))
                setPositiveButton(R.string.action_save,
                    DialogClickListener(host, this@ConfirmDialogFragment, 0))
                // Flags 0x03, for example, has bit 0 set and gets the neutral button, while 0x02
                // does not.
                if (arguments!!.getInt("flags") and 0x01 != 0) {   // bit 0: neutral button
                    setNeutralButton(R.string.action_new_copy,
                        DialogClickListener(host, this@ConfirmDialogFragment, 1))
                }
                create()
            }
        }
    }

    // This is called on all exits except when buttons are pressed
    override fun onCancel(dialog: DialogInterface) {
        val activity = activity as BaseActivity?
        activity!!.onDialogDismissed(tag!!)
    }
}
