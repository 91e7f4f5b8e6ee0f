/*
 * Assembles a 3DS initiate-authentication call from a loose params map and optional browser data,
 * mostly through ThreeDsRepository helper methods. It sends the call via
 * unityService.initiateIntegratedAuthentication and returns whatever processInitiateResult makes
 * of the response. InitiateAuthenticationException escapes to the caller, and any other exception
 * is turned into a result by handleGenericError.
 */
package app.threeds.auth

import com.melnetor.checkout.models.threeds.BrowserData
import com.melnetor.checkout.services.exceptions.validation.InitiateAuthenticationException
import com.melnetor.checkout.services.models.authentication.InitiateAuthenticationData
import com.melnetor.checkout.services.models.authentication.InitiateAuthenticationRequest
import com.melnetor.checkout.services.models.authentication.data.BillingAddress
import com.melnetor.checkout.services.models.authentication.data.ShippingAddress
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.services.repositories.ThreeDsRepository

class InitiateAuthenticationLambda(
    val repository: ThreeDsRepository,
    val params: Map<String, Any>?,
    val browserData: BrowserData?,
    val authenticationId: String
) {

    suspend operator fun invoke(): NetworkResult<*> = try {
        val requestData = repository.extractInitiateRequestData(params)
        val requestBrowserData = repository.createRequestBrowserData(browserData, params)
        val shopperData = repository.createShopperData(params)
        val requestShopper = repository.createRequestShopper(params)
        val requestRecurring = repository.createRecurringData(params)
        // Addresses are read from params by key with a safe cast, so null params, a missing key or
        // a value of another type gives null instead of throwing.
        val billingAddress = params?.get("billingAddress") as? BillingAddress
        val shippingAddress =
            params?.get("shippingAddress") as? ShippingAddress

        InitiateAuthenticationRequest.create(
            merchantCountryNumericCode = requestData.merchantCountryNumericCode,
            merchantLegalName = requestData.merchantLegalName,
            challengeWindowSize = requestData.challengeWindowSize,
            requestorChallengeIndicator = requestData.requestorChallengeIndicator,
            challengeCallbackUrl = requestData.challengeCallbackUrl,
            browserData = requestBrowserData,
            shopperData = requestShopper,
            recurringData = requestRecurring
        )

        // The service call gets its own form of browser data, built from the same browserData and
        // params as the request version above.
        val browserDataForService = repository.createServiceBrowserData(browserData, params)

        // Recurring data reaches the service by converting the request-shaped value, so both forms
        // come from the one createRecurringData call.
        val recurringDataForService = repository.convertRecurringData(requestRecurring)

        // The service payload uses shopperData from createShopperData, not requestShopper,
        // alongside the same five merchant settings.
        val authenticationData = InitiateAuthenticationData(
            merchantCountryNumericCode = requestData.merchantCountryNumericCode,
            merchantLegalName = requestData.merchantLegalName,
            challengeWindowSize = requestData.challengeWindowSize,
            requestorChallengeIndicator = requestData.requestorChallengeIndicator,
            challengeCallbackUrl = requestData.challengeCallbackUrl,
            shopperData = shopperData,
            recurringData = recurringDataForService,
            billingAddress = billingAddress,
            shippingAddress = shippingAddress
        )

        val result = repository.unityService.initiateIntegratedAuthentication(
            authenticationId = authenticationId,
            browserData = browserDataForService,
            authenticationData = authenticationData
        )

        repository.processInitiateResult(result, authenticationId)

    } catch (e: InitiateAuthenticationException) {
        // This clause comes before the generic Exception clause so validation failures propagate
        // unchanged; swapping the two clauses would send them to handleGenericError.
        throw e
    } catch (e: Exception) {
        repository.handleGenericError(e, "initiate authentication")
    }
}
