package com.melnetor.checkout.analytics

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Singleton provider for analytics Gson instance with custom serializers.
 *
 * This provider lazily creates a Gson instance configured with the PazeAnalyticsEvent adapter.
 */
object AnalyticsGsonProvider {
    /**
     * Gson instance with custom serializers for analytics events.
     * Lazily initialized and cached for reuse.
     * Configured with:
     * - Pretty printing
     * - PazeAnalyticsEventJsonSerializer for type hierarchy support
     */
    private val gsonInstance: Gson by lazy {
        // Kotlin's default lazy is synchronized, so concurrent first calls still build only one
        // Gson instance.
        createGson()
    }

    /**
     * Creates the Gson instance with all custom serializers registered.
     */
    private fun createGson(): Gson {
        // The type hierarchy adapter sends PazeAnalyticsEvent and all its subclasses through the
        // custom serializer, while other events use Gson's default reflective output. Pretty
        // printing makes the JSON span several lines.
        return GsonBuilder()
            .setPrettyPrinting()
            .registerTypeHierarchyAdapter(
                PazeAnalyticsEvent::class.java,
                PazeAnalyticsEventJsonSerializer()
            )
            .create()
    }

    /**
     * Get the Gson instance. Creates it lazily on first access.
     * Subsequent calls return the cached instance.
     *
     * @return Gson instance configured for analytics
     */
    fun getGson(): Gson = gsonInstance

    /**
     * Serializes the given event to a JSON string.
     */
    fun toJson(event: BaseAnalyticsEvent): String {
        // Gson serializes by the event's runtime class, so subclass fields are included even
        // though the parameter type is BaseAnalyticsEvent.
        return gsonInstance.toJson(event)
    }
}
