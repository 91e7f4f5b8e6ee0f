/*
 * Passes each submit result straight to the drop-in's Paze submit-error handling; invoke is not an
 * operator here, so callers must call it by name.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.CheckoutDropIn
import com.melnetor.checkout.models.SubmitResult

class SubmitResultLambda (
    private val checkoutDropIn: CheckoutDropIn
) {
    suspend fun invoke(submitResult: SubmitResult) {
        checkoutDropIn.handlePazeSubmitError(submitResult)
    }
}
