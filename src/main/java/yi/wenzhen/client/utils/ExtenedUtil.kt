/*
 * Context extensions that show or hide a view, setting visibility to VISIBLE or GONE only when it
 * differs from the target value.
 */
package yi.wenzhen.client.utils

import android.content.Context
import android.view.View

fun Context.showView(view: View) {
    if (view.visibility != View.VISIBLE) view.visibility = View.VISIBLE
}

fun Context.hidenView(view: View) {
    if (view.visibility != View.GONE) view.visibility = View.GONE
}
