/*
 * Handles the merchant's post-authorisation result for Paze: Paze interaction is unlocked, the
 * optional custom callback sees the result, and only then does the drop-in process it.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.CheckoutDropIn
import com.melnetor.checkout.checkoutdropin.types.PaymentMethod
import com.melnetor.checkout.components.checkoutdropincomponent.CheckoutDropInComponent
import com.melnetor.checkout.models.MerchantSubmitResult

class PazePostAuthLambda (
    private val component: CheckoutDropInComponent,
    private val function: (suspend (MerchantSubmitResult) -> Unit)?,
    private val checkoutDropIn: CheckoutDropIn
) {
    /**
     * Because the callback is awaited first, the drop-in handles the result only after the
     * callback finishes, and a failure thrown there stops that handling.
     */
    suspend operator fun invoke(submitResult: MerchantSubmitResult) {
        // unlock Paze interaction
        component.unlockInteraction(PaymentMethod.PAZE)
        // invoke custom callback
        function?.invoke(submitResult)
        // handle MerchantSubmitResult
        checkoutDropIn.handlePazePostAuthorisation(submitResult)
    }
}
