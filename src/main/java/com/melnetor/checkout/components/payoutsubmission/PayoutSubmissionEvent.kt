package com.melnetor.checkout.components.payoutsubmission

/**
 * Events that can occur in the Payout Submission component.
 */
internal sealed class PayoutSubmissionEvent {
    /** Event triggered when submit button is clicked */
    object Submit : PayoutSubmissionEvent()

    /** Event to set loading state */
    data class SetLoading(val isLoading: Boolean) : PayoutSubmissionEvent()

    /** Event to update error message */
    data class UpdateErrorMessage(val errorMessage: String?) : PayoutSubmissionEvent()

    /** Event to reset submission state */
    object ResetSubmitState : PayoutSubmissionEvent()
}
