// Stand-in for Google Pay (com.google.android.gms.wallet, play-services-wallet), which is not served here:
// only the members the SDK calls. A plain stand-in: no Google Pay service is reached.
package com.google.android.gms.wallet

/**
 * The environments a [PaymentsClient] can be built for.
 */
object WalletConstants {
    const val ENVIRONMENT_PRODUCTION: Int = 1
    const val ENVIRONMENT_TEST: Int = 3
}
