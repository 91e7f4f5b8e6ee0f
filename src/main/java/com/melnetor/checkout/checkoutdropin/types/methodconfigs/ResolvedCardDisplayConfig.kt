/*
 * Holds resolved card display flags and derives whether the card panel shows.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

/**
 * Resolved card display config.
 */
data class ResolvedCardDisplayConfig(
  val showCOF: Boolean,
  val showNewCard: Boolean,
) {
  /**
   * False only when both flags are false.
   */
  val isCardPanelVisible: Boolean get() = showCOF || showNewCard
}
