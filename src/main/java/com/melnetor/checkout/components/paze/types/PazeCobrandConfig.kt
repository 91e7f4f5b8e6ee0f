package com.melnetor.checkout.components.paze.types

/**
 * Paze co-brand configuration.
 */
data class PazeCobrandConfig(
  val cobrandName: String,
  val benefitsOffered: Boolean? = null,
)
