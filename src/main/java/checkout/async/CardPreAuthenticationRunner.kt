/*
 * Suspends on the drop-in's card pre-authentication handler and passes its result through.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.CheckoutDropIn

suspend fun CardPreAuthenticationRunner(
    dropIn: CheckoutDropIn,
) = dropIn.handleCardPreAuthentication()
