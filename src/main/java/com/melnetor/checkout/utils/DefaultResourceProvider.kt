/*
 * Implements ResourceProvider over the Context passed to the constructor, which it keeps for its
 * whole lifetime. Strings, dimensions and integers are read from the Context and its Resources,
 * while drawables and colours go through ContextCompat so the calls work across API levels.
 */
package com.melnetor.checkout.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * Default implementation of ResourceProvider using Android's Context
 */
class DefaultResourceProvider(private val context: Context) : ResourceProvider {
    
    override fun getString(resourceId: Int): String {
        return context.getString(resourceId)
    }
    
    /**
     * formatArgs is spread into Context.getString, so the arguments fill the resource's format
     * specifiers in order.
     */
    override fun getString(resourceId: Int, vararg formatArgs: Any): String {
        return context.getString(resourceId, *formatArgs)
    }
    
    /**
     * The result is nullable because ContextCompat.getDrawable can return null.
     */
    override fun getDrawable(resourceId: Int): Drawable? {
        return ContextCompat.getDrawable(context, resourceId)
    }
    
    override fun getColor(resourceId: Int): Int {
        return ContextCompat.getColor(context, resourceId)
    }
    
    /**
     * Resources.getDimension returns the value scaled to pixels for the current display metrics as
     * an unrounded Float.
     */
    override fun getDimension(resourceId: Int): Float {
        return context.resources.getDimension(resourceId)
    }
    
    override fun getBoolean(resourceId: Int): Boolean {
        throw UnsupportedOperationException("Method not implemented")
    }
    
    override fun getInteger(resourceId: Int): Int {
        return context.resources.getInteger(resourceId)
    }
    
    /**
     * Read from the Context on every access instead of being cached.
     */
    override val resources: Resources
        get() = context.resources
    
    override fun getContext(): Context {
        return context
    }
}
