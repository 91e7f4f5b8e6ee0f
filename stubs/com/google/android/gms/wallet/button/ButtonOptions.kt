// Stand-in for Google Pay (com.google.android.gms.wallet, play-services-wallet), which is not served here:
// only the members the SDK calls.
package com.google.android.gms.wallet.button

/**
 * How a [PayButton] looks: button type and theme codes, corner radius (dp) and the allowed payment
 * methods JSON.
 */
class ButtonOptions private constructor(
    val buttonType: Int,
    val buttonTheme: Int,
    val cornerRadius: Int,
    val allowedPaymentMethods: String
) {

    class Builder internal constructor() {
        private var buttonType: Int = 1
        private var buttonTheme: Int = 1
        private var cornerRadius: Int = 100
        private var allowedPaymentMethods: String = "[]"

        fun setButtonType(buttonType: Int): Builder = apply { this.buttonType = buttonType }

        fun setButtonTheme(buttonTheme: Int): Builder = apply { this.buttonTheme = buttonTheme }

        fun setCornerRadius(cornerRadius: Int): Builder = apply { this.cornerRadius = cornerRadius }

        fun setAllowedPaymentMethods(allowedPaymentMethods: String): Builder =
            apply { this.allowedPaymentMethods = allowedPaymentMethods }

        fun build(): ButtonOptions =
            ButtonOptions(buttonType, buttonTheme, cornerRadius, allowedPaymentMethods)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
