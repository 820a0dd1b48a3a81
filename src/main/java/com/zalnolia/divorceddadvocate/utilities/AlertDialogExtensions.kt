/*
 * Two Context.alert builders pass an AlertDialogHelper to a configuration lambda and return the
 * dialog it creates, and lazyFast is a shortcut for an unsynchronized lazy delegate.
 */
package com.zalnolia.divorceddadvocate.utilities

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

fun Context.alert(
    @StringRes titleId: Int = 0, @StringRes messageId: Int = 0,
    func: AlertDialogHelper.() -> Unit
): AlertDialog {
    // The default resource id of 0 means no title. The helper then gets null and create() hides
    // the empty title view.
    val title = if (titleId != 0) getString(titleId) else null
    val message = if (messageId != 0) getString(messageId) else null
    val alertDialogHelper = AlertDialogHelper(this, title, message)
    alertDialogHelper.func()
    return alertDialogHelper.create()
}

fun Context.alert(title: CharSequence? = null, message: CharSequence? = null,
    func: AlertDialogHelper.() -> Unit
): AlertDialog {
    val alertDialogHelper = AlertDialogHelper(this, title, message)
    alertDialogHelper.func()
    return alertDialogHelper.create()
}

fun <T> lazyFast(operation: () -> T): Lazy<T> {
    return lazy(LazyThreadSafetyMode.NONE) { operation() }
}
