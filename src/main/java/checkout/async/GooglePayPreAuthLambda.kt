/*
 * Locks Google Pay interaction on the drop-in component before running an optional suspend
 * callback, then hands the callback the pre-authorisation data and returns its transaction init
 * data.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.types.PaymentMethod
import com.melnetor.checkout.components.cardsubmit.types.PreAuthorisationData
import com.melnetor.checkout.components.checkoutdropincomponent.CheckoutDropInComponent
import com.melnetor.checkout.components.googlepay.types.GooglePayTransactionInitData

class GooglePayPreAuthLambda(
    private val component: CheckoutDropInComponent,
    private val function: (suspend (PreAuthorisationData) -> GooglePayTransactionInitData?)?
) {
    suspend operator fun invoke(preAuth: PreAuthorisationData): GooglePayTransactionInitData? {
        component.lockInteraction(PaymentMethod.GOOGLE_PAY)
        // Returns null when no callback was given, and this method does not undo the lock either
        // way.
        return function?.invoke(preAuth)
    }
}
