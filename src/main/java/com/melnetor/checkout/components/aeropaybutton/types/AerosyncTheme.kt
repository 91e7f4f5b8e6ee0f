/*
 * Maps the public light or dark choice onto the Aerosync SDK theme, with light as the default.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.aerosync.bank_link_sdk.Theme

enum class AerosyncTheme {
    LIGHT,
    DARK,
    ;

    internal fun toSdkTheme(): Theme = when (this) {
        LIGHT -> Theme.LIGHT
        DARK -> Theme.DARK
    }

    companion object {
        /**
         * A null config or an unset theme falls back to LIGHT.
         */
        internal fun resolve(bankSelectionConfig: BankSelectionConfig?): Theme =
            bankSelectionConfig?.aerosyncTheme?.toSdkTheme() ?: Theme.LIGHT
    }
}
