package com.melnetor.checkout.models.threeds

/**
 * Challenge Response for 3D Secure 2.x authentication.
 * 
 * Represents the result of a 3DS challenge flow.
 * 
 * @property messageType Message type identifier ("CRes" for challenge response)
 * @property messageVersion 3DS protocol version (e.g., "2.2.0")
 * @property transStatus Final transaction status ("Y", "N", "U", "A", "R", "I")
 * @property threeDSServerTransID 3DS server transaction ID for correlation
 * @property challengeCompletionInd Challenge completion status indicator
 * @property acsTransID ACS transaction ID for correlation with issuer systems
 * @property errorMessage Optional error message for failed authentications
 * @property errorCode Optional error code for failed authentications
 * @property authenticationId Authentication ID for payment linking
 * @property completionEventName Completion event identifier
 */
data class ChallengeResponse(
    val messageType: String,
    val messageVersion: String,
    val transStatus: String,
    val threeDSServerTransID: String?,
    val challengeCompletionInd: String,
    val acsTransID: String,
    val errorMessage: String? = null,
    val errorCode: String? = null,
    val authenticationId: String? = null,
    val completionEventName: String? = null
) {
    companion object {
        /**
         * Creates a successful challenge response.
         * 
         * @param messageVersion 3DS protocol version
         * @param threeDSServerTransID 3DS server transaction ID
         * @param acsTransID ACS transaction ID
         * @param transactionId Transaction ID (not stored in the response)
         * @param authenticationId Authentication ID for payment linking
         * @param completionEventName Completion event name from challenge
         * @return Success ChallengeResponse instance
         */
        fun success(
            messageVersion: String = "2.2.0",
            threeDSServerTransID: String? = null,
            acsTransID: String = "",
            transactionId: String? = null,
            authenticationId: String? = null,
            completionEventName: String? = null
        ): ChallengeResponse {
            // The error fields stay null and transStatus is fixed to Y, so isSuccess() is true for
            // every response built here.
            return ChallengeResponse(
                messageType = "CRes",
                messageVersion = messageVersion,
                transStatus = "Y",
                threeDSServerTransID = threeDSServerTransID,
                challengeCompletionInd = "Y",
                acsTransID = acsTransID,
                authenticationId = authenticationId,
                completionEventName = completionEventName
            )
        }
        
        /**
         * Creates a failed challenge response.
         * 
         * @param messageVersion 3DS protocol version
         * @param threeDSServerTransID 3DS server transaction ID
         * @param acsTransID ACS transaction ID
         * @param errorMessage Error message describing the failure
         * @param errorCode Error code for programmatic handling
         * @param transactionId Transaction ID (not stored in the response)
         * @param authenticationId Authentication ID for payment linking
         * @param completionEventName Completion event name from challenge
         * @return Failed ChallengeResponse instance
         */
        fun failure(
            messageVersion: String = "2.2.0",
            threeDSServerTransID: String? = null,
            acsTransID: String = "",
            errorMessage: String? = null,
            errorCode: String? = null,
            transactionId: String? = null,
            authenticationId: String? = null,
            completionEventName: String? = null
        ): ChallengeResponse {
            // The completion indicator is still Y, meaning the challenge ran but authentication
            // did not pass. Both isFailure() and isChallengeAttempted() are therefore true.
            return ChallengeResponse(
                messageType = "CRes",
                messageVersion = messageVersion,
                transStatus = "N",
                threeDSServerTransID = threeDSServerTransID,
                challengeCompletionInd = "Y",
                acsTransID = acsTransID,
                errorMessage = errorMessage,
                errorCode = errorCode,
                authenticationId = authenticationId,
                completionEventName = completionEventName
            )
        }
    }
    
    /**
     * Determines if the challenge was successful based on the transaction status.
     * 
     * @return true if the status is Y or A
     */
    fun isSuccess(): Boolean {
        // This status set and the one in isFailure() do not overlap. I, or any unlisted or
        // lowercase status, makes both false, so callers need a third branch. C is reported only
        // by isChallengeRequired().
        return transStatus == "Y" || transStatus == "A"
    }
    
    /**
     * Determines if the challenge failed based on the transaction status.
     * 
     * @return true if authentication failed (N=Not Authenticated, U=Unable, R=Rejected)
     */
    fun isFailure(): Boolean {
        // R is also reported by isRejected(), so a rejected response is both a failure and a
        // rejection.
        return transStatus == "N" || transStatus == "U" || transStatus == "R"
    }
    
    /**
     * Determines if a challenge was required for this transaction.
     * 
     * @return true if the status is C
     */
    fun isChallengeRequired(): Boolean {
        return transStatus == "C"
    }
    
    /**
     * Determines if the challenge was attempted based on the completion indicator.
     * 
     * @return true if the challenge completion indicator is Y
     */
    fun isChallengeAttempted(): Boolean {
        // This reads only the completion indicator, independent of transStatus. Both factories
        // always set it to Y.
        return challengeCompletionInd == "Y"
    }
    
    /**
     * Determines if the challenge response indicates an incomplete authentication.
     * 
     * @return true if the status is I
     */
    fun isIncomplete(): Boolean {
        // Incomplete is neither success nor failure under the checks above.
        return transStatus == "I"
    }
    
    /**
     * Determines if the challenge was rejected by the issuer.
     * 
     * @return true if authentication was rejected (R status)
     */
    fun isRejected(): Boolean {
        return transStatus == "R"
    }
}
