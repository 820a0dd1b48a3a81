/*
 * Builds a custom two-button AlertDialog from the dialog_two_button layout. The constructor
 * inflates the view and fills in the title and message, and the caller's lambda sets the button
 * labels and click handlers. create() then hides every empty text view and builds the dialog. The
 * built dialog is kept so that a button click can run its listener and then dismiss it.
 */
package com.zalnolia.divorceddadvocate.utilities

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.zalnolia.divorceddadvocate.R

@SuppressLint("InflateParams")
class AlertDialogHelper(context: Context, title: CharSequence?, message: CharSequence?) {
    private val dialogView by lazyFast { LayoutInflater.from(context).inflate(R.layout.dialog_two_button, null) }
    /**
     * Reading dialogView here forces the layout to inflate as soon as the helper is constructed.
     */
    private val builder = AlertDialog.Builder(context).setView(dialogView)
    private val title by lazyFast { dialogView.findViewById<TextView>(R.id.title) }
    private val message by lazyFast { dialogView.findViewById<TextView>(R.id.message) }
    /**
     * The positive button is the layout's left button, and the negative button is the right one.
     */
    private val positiveButton by lazyFast { dialogView.findViewById<Button>(R.id.left_btn) }
    private val negativeButton by lazyFast { dialogView.findViewById<Button>(R.id.right_btn) }
    private val separatorView by lazyFast { dialogView.findViewById<View>(R.id.separator) }
    private var cancelable: Boolean = false
    private var dialog: AlertDialog? = null
    init {
        this.title.text = title
        this.message.text = message
    }
    private fun goneIfTextEmpty(view: TextView) {
        view.visibility = if (view.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    fun positiveButton(@StringRes textId: Int, listener: (() -> Unit)? = null) {
        positiveButton.text = builder.context.getString(textId)
        setClickListenerToDialogButton(positiveButton, listener)
    }
    fun positiveButton(text: CharSequence, listener: (() -> Unit)? = null) {
        positiveButton.text = text
        setClickListenerToDialogButton(positiveButton, listener)
    }
    fun negativeButton(@StringRes textId: Int, listener: (() -> Unit)? = null) {
        negativeButton.text = builder.context.getString(textId)
        setClickListenerToDialogButton(negativeButton, listener)
    }
    fun negativeButton(text: CharSequence, listener: (() -> Unit)? = null) {
        negativeButton.text = text
        setClickListenerToDialogButton(negativeButton, listener)
    }
    private fun setClickListenerToDialogButton(button: Button, listener: (() -> Unit)?) {
        button.setOnClickListener {
            listener?.let { it() }
            // The listener runs first, then the dialog closes. dialog stays null until create()
            // runs, and in that case only the listener runs.
            dialog?.dismiss()
        }
    }
    fun create(): AlertDialog {
        goneIfTextEmpty(this.title)
        goneIfTextEmpty(this.message)
        // A button whose text was never set by one of the overloads stays hidden, as long as the
        // layout gives it no text.
        goneIfTextEmpty(this.positiveButton)
        goneIfTextEmpty(this.negativeButton)
        // Only a hidden negative button hides the separator. A hidden positive button leaves the
        // separator visible.
        if (this.negativeButton.visibility == View.GONE) {
            this.separatorView.visibility = View.GONE
        }
        // Each call builds a new dialog, and the button listeners dismiss only the latest one.
        dialog = builder.setCancelable(cancelable).create()
        return dialog!!
    }
}
