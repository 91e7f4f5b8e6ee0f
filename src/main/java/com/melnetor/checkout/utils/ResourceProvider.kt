/*
 * Looks up Android resources by integer id behind an interface, so callers can use either a
 * Context-backed implementation or a stub.
 */
package com.melnetor.checkout.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable

/**
 * Resource provider for accessing Android resources
 */
interface ResourceProvider {
    fun getString(resourceId: Int): String
    fun getString(resourceId: Int, vararg formatArgs: Any): String
    fun getDrawable(resourceId: Int): Drawable?
    fun getColor(resourceId: Int): Int
    fun getDimension(resourceId: Int): Float
    fun getBoolean(resourceId: Int): Boolean
    fun getInteger(resourceId: Int): Int
    /**
     * The factory's stub implementation throws here instead of returning a Context.
     */
    fun getContext(): Context
    val resources: Resources
}
