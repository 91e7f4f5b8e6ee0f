package app.threeds.auth

import com.melnetor.checkout.models.threeds.PreInitiateAuthenticationResponse
import com.melnetor.checkout.services.models.authentication.PreInitiateIntegratedAuthenticationData
import com.melnetor.checkout.services.models.transaction.TransactionData
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.services.repositories.ThreeDsRepository

/**
 * Pre-initiates 3DS authentication from integrated authentication data.
 * Any error is turned into a generic error result.
 */
class PreInitiateIntegratedCoroutine(
    val amount: Double,
    val currency: String,
    val repository: ThreeDsRepository,
    val authData: PreInitiateIntegratedAuthenticationData,
    val reference: String?,
    val returnUrl: String?,
    val callbackUrl: String?
) {
    /**
     * Null reference and URLs go to the service as empty strings. The possibly null reference is
     * kept for result processing.
     */
    suspend operator fun invoke(): NetworkResult<PreInitiateAuthenticationResponse> {
        return try {
            // Create transaction data
            val transaction = TransactionData(
                amount = amount,
                currency = currency
            )

            // Convert auth data to service library format
            val preAuthData = repository.convertToServiceAuthData(authData, reference)

            // Call the unity service
            val result = repository.unityService.preInitiateIntegratedAuthentication(
                transaction = transaction,
                successUrl = returnUrl ?: "", // Handle null successUrl
                failUrl = callbackUrl ?: "",   // Handle null failUrl
                reference = reference ?: "",
                authenticationData = preAuthData
            )

            // Process result and return appropriate response
            repository.processPreInitiateResult(result, reference)
        } catch (e: Exception) {
            // Unlike PreInitiateAuthCoroutine, no exception type is rethrown here. Failures from
            // the conversion step and from the service call both become a generic error result.
            repository.handleGenericError(e, "pre-initiate authentication")
        }
    }
}
