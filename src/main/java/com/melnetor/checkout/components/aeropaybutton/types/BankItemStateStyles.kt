package com.melnetor.checkout.components.aeropaybutton.types

// Paired container of the default (non-selected) and selected styles.
//
// `resolved(isSelected)` parameter:
//   - isSelected=false: returns `base` (or an empty style when unset)
//   - isSelected=true:  returns `base.merging(selected)`

class BankItemStateStyles(
    var base: BankItemStyle? = null,
    var selected: BankItemStyle? = null,
) {
    fun resolved(isSelected: Boolean): BankItemStyle {
        val baseStyle = base ?: BankItemStyle()
        // The unselected state ignores `selected` entirely, so values set only in `selected` never
        // reach the default appearance.
        if (!isSelected) return baseStyle
        return baseStyle.merging(selected)
    }
}
