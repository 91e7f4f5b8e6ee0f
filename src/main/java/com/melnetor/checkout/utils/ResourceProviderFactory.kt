/*
 * Builds ResourceProvider instances: either a Context-backed AndroidResourceProvider or an
 * anonymous stub. getOrCreateMock picks between them depending on whether a context was supplied.
 */
package com.melnetor.checkout.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable

/**
 * Factory for creating ResourceProvider implementations
 */
object ResourceProviderFactory {
    
    /**
     * Create ResourceProvider from Android Context
     */
    fun fromContext(context: Context): ResourceProvider {
        return AndroidResourceProvider(context)
    }
    
    /**
     * Create mock ResourceProvider for testing
     */
    fun createMock(): ResourceProvider {
        // The stub ignores the id and any format arguments and returns fixed empty, zero, false or
        // null values.
        return object : ResourceProvider {
            override fun getString(resourceId: Int): String = ""
            override fun getString(resourceId: Int, vararg formatArgs: Any): String = ""
            override fun getDrawable(resourceId: Int): Drawable? = null
            override fun getColor(resourceId: Int): Int = 0
            override fun getDimension(resourceId: Int): Float = 0f
            override fun getBoolean(resourceId: Int): Boolean = false
            override fun getInteger(resourceId: Int): Int = 0
            /**
             * Any code that reaches for a Context through the stub fails at runtime.
             */
            override fun getContext(): Context = throw UnsupportedOperationException("getContext not implemented in MockResourceProvider")
            /**
             * System resources contain only framework resources, not the app's own.
             */
            override val resources: Resources
                get() = Resources.getSystem()
        }
    }
    
    /**
     * Create ResourceProvider with fallback to mock if context is null
     */
    fun getOrCreateMock(context: Context?): ResourceProvider {
        // A null context selects the stub, so lookups quietly return empty values instead of
        // failing. The one exception is getContext.
        return if (context != null) {
            fromContext(context)
        } else {
            createMock()
        }
    }
}
