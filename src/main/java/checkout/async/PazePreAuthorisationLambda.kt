/*
 * Delegates Paze pre-authorisation to the drop-in and returns its suspended result.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.CheckoutDropIn

suspend fun PazePreAuthorisationLambda(
    dropIn: CheckoutDropIn,
) = dropIn.handlePazeOnPreAuthorisation()
