/*
 * Holds optional styling for the parts of a bank row and layers a caller's override over it, field
 * by field. A field left null on either side keeps whatever lies beneath it. The resolved helpers
 * then fill any remaining gaps from BankItemStyleDefaults.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import androidx.compose.ui.graphics.Color

data class BankItemStyle(
    val containerStyle: BankItemContainerStyle? = null,
    val selectionIndicatorColor: Color? = null,
    val bankNameStyle: BankItemTextStyle? = null,
    val accountSummaryStyle: BankItemTextStyle? = null,
    val accountNameStyle: BankItemTextStyle? = null,
) {

    /**
     * With a non-null override, the result always has non-null container and text styles, even
     * when this instance had nulls.
     */
    fun merging(override: BankItemStyle?): BankItemStyle {
        // A null override returns this same instance unchanged.
        if (override == null) return this
        // An empty container style stands in for a missing base, so the override's container
        // fields still merge onto something.
        val resolvedContainer = (containerStyle ?: BankItemContainerStyle()).merging(override.containerStyle)
        // The override wins when non-null. For example, a base of accent with a null override
        // keeps accent.
        val resolvedSelection = override.selectionIndicatorColor ?: selectionIndicatorColor
        val resolvedBankName = (bankNameStyle ?: BankItemTextStyle()).merging(override.bankNameStyle)
        val resolvedAccountSummary = (accountSummaryStyle ?: BankItemTextStyle()).merging(override.accountSummaryStyle)
        val resolvedAccountName = (accountNameStyle ?: BankItemTextStyle()).merging(override.accountNameStyle)
        return BankItemStyle(
            containerStyle = resolvedContainer,
            selectionIndicatorColor = resolvedSelection,
            bankNameStyle = resolvedBankName,
            accountSummaryStyle = resolvedAccountSummary,
            accountNameStyle = resolvedAccountName,
        )
    }

    /**
     * Resolves the container for the given selection state, passing in the indicator color, which
     * is this style's own color or else the default.
     */
    internal fun resolvedContainer(isSelected: Boolean): ResolvedBankItemContainerStyle {
        val indicator = resolvedSelectionIndicatorColor()
        return (containerStyle ?: BankItemContainerStyle()).resolved(isSelected, indicator)
    }

    internal fun resolvedSelectionIndicatorColor(
        fallback: Color = BankItemStyleDefaults.selectionIndicatorColor
    ): Color = selectionIndicatorColor ?: fallback
}
