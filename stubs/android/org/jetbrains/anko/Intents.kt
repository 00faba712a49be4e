/* Stand-in for the org.jetbrains.anko helpers (not served): start an activity by its type, with
   the given pairs put as intent extras by their runtime type. */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    AnkoInternals.internalStartActivity(this, T::class.java, params)
}

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) {
    startActivityForResult(AnkoInternals.createIntent(this, T::class.java, params), requestCode)
}
