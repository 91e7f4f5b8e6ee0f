/*
 * Forwards resource lookups by ID to the wrapped Context, so code that depends on ResourceProvider
 * needs no direct Android calls. Drawable and color lookups go through ContextCompat so they
 * behave the same across API levels; the rest call Context or its Resources. Results follow the
 * Context's current configuration, such as locale, theme and density.
 */
package com.melnetor.checkout.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable

import androidx.annotation.BoolRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * Android-specific implementation of ResourceProvider.
 * Provides access to Android resources using the Context.
 *
 * @param context The Android context for resource access
 */
class AndroidResourceProvider(private val context: Context) : ResourceProvider {

    override fun getString(@StringRes resourceId: Int): String {
        // An unknown ID throws Resources.NotFoundException; there is no fallback string.
        return context.getString(resourceId)
    }

    override fun getString(@StringRes resourceId: Int, vararg formatArgs: Any): String {
        // The arguments fill the string's format placeholders; too few arguments make formatting
        // throw.
        return context.getString(resourceId, *formatArgs)
    }

    override fun getDrawable(@DrawableRes resourceId: Int): Drawable? {
        // Resolves against this context's theme; the result is nullable.
        return ContextCompat.getDrawable(context, resourceId)
    }

    override fun getColor(@ColorRes resourceId: Int): Int {
        // Returns a packed ARGB color value, not the resource ID.
        return ContextCompat.getColor(context, resourceId)
    }

    override fun getDimension(@DimenRes resourceId: Int): Float {
        // The value is already scaled to pixels; for example, 8dp at density 2.0 gives 16.0f.
        return context.resources.getDimension(resourceId)
    }

    override fun getBoolean(@BoolRes resourceId: Int): Boolean {
        return context.resources.getBoolean(resourceId)
    }

    override fun getInteger(@IntegerRes resourceId: Int): Int {
        return context.resources.getInteger(resourceId)
    }

    override val resources: Resources
        get() = context.resources

    override fun getContext(): Context {
        return context
    }
}
