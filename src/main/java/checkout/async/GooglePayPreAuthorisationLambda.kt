/*
 * Runs the drop-in's Google Pay pre-authorisation handler and returns its suspended result.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.CheckoutDropIn
import com.melnetor.checkout.components.cardsubmit.types.PreAuthorisationData

suspend fun GooglePayPreAuthorisationLambda(
    dropIn: CheckoutDropIn,
    data: PreAuthorisationData,
) = dropIn.handleGooglePayPreAuthorisation()
