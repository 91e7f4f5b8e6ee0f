/*
 * Marks card authentication as requested on the drop-in, then returns fixed
 * integrated-authentication settings for the challenge step.
 */
package checkout.async

import com.melnetor.checkout.checkoutdropin.CheckoutDropIn
import com.melnetor.checkout.components.threeds.ChallengeWindowSize
import com.melnetor.checkout.services.models.authentication.InitiateIntegratedAuthenticationData

suspend fun IntegratedAuthenticationLambda(
    dropIn: CheckoutDropIn,
): InitiateIntegratedAuthenticationData {
    // The flag is set first, so it is already true when the data is returned.
    dropIn.cardAuthenticationRequested = true
    return InitiateIntegratedAuthenticationData(
        challengeCallbackUrl = "https://checkout.example/",
        challengeWindowSize = ChallengeWindowSize.IFRAME_390x400,
    )
}
