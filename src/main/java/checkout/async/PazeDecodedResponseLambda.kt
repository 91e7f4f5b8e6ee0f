/*
 * Saves the decoded Paze response on the drop-in as review data before an optional callback
 * decides the Boolean result, so the data is stored whatever the callback returns.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.CheckoutDropIn
import com.melnetor.checkout.components.paze.types.PazeCheckoutResult

class PazeDecodedResponseLambda(
    private val checkoutDropIn: CheckoutDropIn,
    private val function: ((suspend (PazeCheckoutResult) -> Boolean))?
) {
    suspend operator fun invoke(pazeResult: PazeCheckoutResult): Boolean {
        // save decoded response
        checkoutDropIn.pazeCheckoutReviewData = pazeResult.checkoutDecodedResponse
        // With no callback, the result defaults to true.
        return function?.invoke(pazeResult) ?: true
    }
}
