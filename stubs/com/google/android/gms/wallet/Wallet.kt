// Stand-in for Google Pay (com.google.android.gms.wallet, play-services-wallet), which is not served here:
// only the members the SDK calls. A plain stand-in: no Google Pay service is reached.
package com.google.android.gms.wallet

import android.content.Context

/**
 * Entry point of the Wallet API: hands out a [PaymentsClient] for the given options.
 */
object Wallet {

    @JvmStatic
    fun getPaymentsClient(context: Context, options: WalletOptions): PaymentsClient =
        PaymentsClient(options.environment)

    /**
     * Options of a [PaymentsClient]; only the environment is held.
     */
    class WalletOptions private constructor(val environment: Int) {

        class Builder {
            private var environment: Int = WalletConstants.ENVIRONMENT_PRODUCTION

            fun setEnvironment(environment: Int): Builder {
                this.environment = environment
                return this
            }

            fun build(): WalletOptions = WalletOptions(environment)
        }
    }
}
