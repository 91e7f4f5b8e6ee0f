package com.melnetor.checkout.components.payoutsubmission

/**
 * State data class for the Payout Submission component.
 */
data class PayoutSubmissionState(
    /** Flag indicating if the submission is in progress */
    val isSubmitting: Boolean = false,

    /** Flag indicating if the component is loading */
    val isLoading: Boolean = false,

    /** Error message to display when submission fails */
    val errorMessage: String? = null,

    /** Flag indicating if the submission was successful */
    val isSuccess: Boolean = false,

    /** Transaction ID returned from successful submission */
    val transactionId: String? = null
)
