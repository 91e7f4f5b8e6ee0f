package com.melnetor.checkout.components.clickonce.standalone.types

/**
 * IDs of the components used by the ClickOnce button builder flow.
 */
data class ClickOnceButtonBuilderElementIds internal constructor(
    val tokenImageId: String,
    val cardNumberId: String,
    val cvcComponentId: String,
    val payNowId: String,
)
