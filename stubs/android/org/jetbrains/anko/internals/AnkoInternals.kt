/* Stand-in for the org.jetbrains.anko helpers (not served): builds the intent for the activity
   helpers. A null value is put as a null extra; a List whose items are all Parcelable is put as an
   ArrayList<Parcelable>. */
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {

    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        ctx.startActivity(createIntent(ctx, activity, params))
    }

    @PublishedApi
    internal fun createIntent(ctx: Context, clazz: Class<out Any>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        for ((key, value) in params) {
            // Unlike Anko, which accepts Char, Short and arrays and throws AnkoException for other
            // types, this stub rejects those with IllegalArgumentException and puts a List of
            // Parcelables as a parcelable ArrayList.
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is String -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is List<*> -> if (value.all { it is Parcelable }) {
                    intent.putParcelableArrayListExtra(key, ArrayList(value.map { it as Parcelable }))
                } else if (value is Serializable) {
                    intent.putExtra(key, value as Serializable)
                } else {
                    throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
                }
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
        }
        return intent
    }
}
