/*
 * A mutable bag of bank selection settings, with linking a bank on payout turned off by default.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.melnetor.checkout.components.fieldcomponents.ButtonStateStyles

class BankSelectionConfig(
    var payButtonStyles: ButtonStateStyles? = null,
    var linkBankButtonStyles: ButtonStateStyles? = null,
    var bankItemStyles: BankItemStateStyles? = null,
    var allowLinkBankOnPayout: Boolean = false,
    var aerosyncTheme: AerosyncTheme? = null,
)
