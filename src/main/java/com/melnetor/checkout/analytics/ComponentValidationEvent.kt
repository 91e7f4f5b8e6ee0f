/*
 * Builds a component validation event whose data map reuses each constructor property's name as
 * its key and the property's current value as its value, under the type "COMPONENT_VALIDATION".
 */
package com.melnetor.checkout.analytics

internal data class ComponentValidationEvent(
    val componentId: String,
    val sessionId: String,
    val isValid: Boolean,
    val validationMessage: String?,
) : UnityAnalyticsEvent() {

    override val type: String = "COMPONENT_VALIDATION"

    override val data: Map<String, Any?> = buildMap {
        for (prop in listOf(
            this@ComponentValidationEvent::componentId,
            this@ComponentValidationEvent::sessionId,
            this@ComponentValidationEvent::isValid,
            this@ComponentValidationEvent::validationMessage,
        )) {
            // A null validationMessage is still put in the map, with a null value.
            put(prop.name, prop.get())
        }
    }
}
