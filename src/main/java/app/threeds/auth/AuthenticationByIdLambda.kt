/*
 * Fetches one 3DS authentication by id through the repository's unityService and returns its
 * NetworkResult, turning any thrown exception into a NetworkResult.Error with code "exception".
 */
package app.threeds.auth

import com.melnetor.checkout.services.network.NetworkResult
import com.melnetor.checkout.services.repositories.ThreeDsRepository

class AuthenticationByIdLambda(
    val repository: ThreeDsRepository,
    val authenticationId: String
) {

    suspend operator fun invoke(): NetworkResult<*> = try {
        repository.unityService.get3dsAuthenticationById(authenticationId)
    } catch (e: Exception) {
        NetworkResult.Error(errorCode = "exception", errorMessage = e.message ?: "Unknown error occurred")
    }
}
