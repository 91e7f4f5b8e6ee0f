/*
 * Delegates card pre-authorisation to the drop-in and returns its suspended result unchanged.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.CheckoutDropIn

suspend fun CardPreAuthorisationCallback(
    dropIn: CheckoutDropIn,
) = dropIn.handleCardPreAuthorisation()
