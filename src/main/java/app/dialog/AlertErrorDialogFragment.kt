/*
 * Builds an alert dialog that shows the "message" argument, or the error_message resource when
 * that argument is missing, with an OK button that only dismisses it. The builder is kept in a
 * field from dialog creation until onDestroy clears it.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.pelrotia.fumofumo.R

class AlertErrorDialogFragment : DialogFragment() {
    private var builder: AlertDialog.Builder? = null
    override fun onDestroy() {
        super.onDestroy()
        builder = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This throws if the fragment was shown without an arguments bundle.
        val bundle = requireArguments()
        // The fallback is also used when the key is present but maps to null.
        val errorMessage = bundle.getString("message", getString(R.string.error_message))
        builder = AlertDialog.Builder(context)
        builder!!.setMessage(errorMessage)
        // A null listener means a tap just closes the dialog.
        builder!!.setPositiveButton(getString(R.string.ok), null)
        return builder!!.create()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
