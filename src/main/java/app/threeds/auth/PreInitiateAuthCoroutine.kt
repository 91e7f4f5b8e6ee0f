package app.threeds.auth

import com.melnetor.checkout.models.threeds.PreInitiateAuthenticationResponse
import com.melnetor.checkout.services.exceptions.validation.PreInitiateAuthenticationException
import com.melnetor.checkout.services.models.transaction.TransactionData
import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.services.repositories.ThreeDsRepository

/**
 * Pre-initiates 3DS authentication for a reference and its metadata.
 * Validation failures are rethrown; any other error is turned into a generic error result.
 */
class PreInitiateAuthCoroutine(
    val repository: ThreeDsRepository,
    val reference: String?,
    val metadata: Map<String, Any?>,
    val amount: Double,
    val currency: String,
    val returnUrl: String?,
    val callbackUrl: String?
) {
    /**
     * Null reference and URLs are sent to the service as empty strings. The original, possibly
     * null, reference is what result processing receives.
     */
    suspend operator fun invoke(): NetworkResult<PreInitiateAuthenticationResponse> {
        return try {
            // Create pre-authentication data
            val preInitiateData = repository.createPreInitiateAuthData(reference, metadata)

            // Create transaction data
            val transaction = TransactionData(
                amount = amount,
                currency = currency
            )

            // Call the unity service
            val result = repository.unityService.preInitiateIntegratedAuthentication(
                transaction = transaction,
                successUrl = returnUrl ?: "", // Handle null successUrl
                failUrl = callbackUrl ?: "",   // Handle null failUrl
                reference = reference ?: "",
                authenticationData = preInitiateData
            )

            // Process result and return appropriate response
            repository.processPreInitiateResult(result, reference)
        } catch (e: PreInitiateAuthenticationException) {
            // This clause must stay above the Exception catch. Otherwise the validation failure
            // would be swallowed into a generic error result instead of reaching the caller.
            throw e
        } catch (e: Exception) {
            // Every other exception becomes a returned result, so callers only see thrown
            // validation failures.
            repository.handleGenericError(e, "pre-initiate authentication")
        }
    }
}
