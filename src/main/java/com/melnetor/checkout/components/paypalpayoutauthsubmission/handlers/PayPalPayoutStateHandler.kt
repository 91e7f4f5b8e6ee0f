package com.melnetor.checkout.components.paypalpayoutauthsubmission.handlers

import com.melnetor.checkout.components.paypalpayoutauthsubmission.PayPalOAuthFlowState
import com.melnetor.checkout.components.paypalpayoutauthsubmission.PayPalPayoutOAuthSubmissionEvent
import com.melnetor.checkout.components.paypalpayoutauthsubmission.PayPalPayoutOAuthSubmissionState

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Handler for PayPal Payout OAuth state transitions
 * 
 * Single Responsibility: Handle state transitions and state updates based on events
 */
internal class PayPalPayoutStateHandler(
    private val state: MutableStateFlow<PayPalPayoutOAuthSubmissionState>
) {
    
    companion object {
        private const val TAG = "PayPalPayoutStateHandler"
    }
    
    /**
     * Handles the complete event flow and updates the state accordingly
     */
    internal fun handleEvent(event: PayPalPayoutOAuthSubmissionEvent) {
        // update retries this lambda if another thread changed the state between read and write,
        // so every handler below must stay a pure function of the current state and event, with no
        // side effects.
        state.update { currentState ->
            when (event) {
                is PayPalPayoutOAuthSubmissionEvent.StartOAuth -> handleStartOAuth(currentState)
                is PayPalPayoutOAuthSubmissionEvent.OAuthStarted -> handleOAuthStarted(currentState)
                is PayPalPayoutOAuthSubmissionEvent.OAuthCancel -> handleOAuthCancel(currentState)
                is PayPalPayoutOAuthSubmissionEvent.OAuthCompleted -> handleOAuthCompleted(currentState, event)
                is PayPalPayoutOAuthSubmissionEvent.PayoutProcessingStarted -> handlePayoutProcessingStarted(currentState)
                is PayPalPayoutOAuthSubmissionEvent.PayoutCancel -> handlePayoutCancel(currentState)
                is PayPalPayoutOAuthSubmissionEvent.PayoutCompleted -> handlePayoutCompleted(currentState, event)
                is PayPalPayoutOAuthSubmissionEvent.OAuthFailed -> handleOAuthFailed(currentState, event)
                is PayPalPayoutOAuthSubmissionEvent.PayoutFailed -> handlePayoutFailed(currentState, event)
                is PayPalPayoutOAuthSubmissionEvent.ResetToIdle -> handleResetToIdle()
                is PayPalPayoutOAuthSubmissionEvent.EnableComponent -> handleEnableComponent(currentState)
                is PayPalPayoutOAuthSubmissionEvent.DisableComponent -> handleDisableComponent(currentState)
            }
        }
    }
    
    /**
     * Handles StartOAuth event - transitions to OAUTH_START from ready/ error states
     */
    private fun handleStartOAuth(currentState: PayPalPayoutOAuthSubmissionState): PayPalPayoutOAuthSubmissionState {
        // Keeps a flow in progress from being restarted: in any other state, such as OAUTH_START,
        // OAUTH_COMPLETED, PAYOUT_START or PAYOUT_COMPLETED, the event is ignored and the same
        // state is returned.
        return when (currentState.flowState) {
            PayPalOAuthFlowState.READY,
            PayPalOAuthFlowState.OAUTH_ERROR,
            PayPalOAuthFlowState.OAUTH_CANCEL,
            PayPalOAuthFlowState.PAYOUT_ERROR,
            PayPalOAuthFlowState.PAYOUT_CANCEL -> {
                currentState.copy(
                    flowState = PayPalOAuthFlowState.OAUTH_START,
                    isLoading = true,
                    isEnabled = false,
                    errorMessage = null
                )
            }
            else -> currentState
        }
    }
    
    /**
     * Handles OAuthStarted event - marks OAuth process as active
     */
    private fun handleOAuthStarted(currentState: PayPalPayoutOAuthSubmissionState): PayPalPayoutOAuthSubmissionState {
        // Unlike StartOAuth, this has no guard and leaves errorMessage and transactionId as they were.
        return currentState.copy(
            flowState = PayPalOAuthFlowState.OAUTH_START,
            isLoading = true,
            isEnabled = false
        )
    }
    
    /**
     * Handles OAuthCancel event - transitions to OAUTH_CANCEL state
     */
    private fun handleOAuthCancel(currentState: PayPalPayoutOAuthSubmissionState): PayPalPayoutOAuthSubmissionState {
        // Cancelling ends processing and clears any error, so the state again accepts StartOAuth.
        return currentState.copy(
            flowState = PayPalOAuthFlowState.OAUTH_CANCEL,
            isLoading = false,
            isEnabled = true,
            errorMessage = null
        )
    }
    
    /**
     * Handles OAuthCompleted event - transitions to OAUTH_COMPLETED state
     */
    private fun handleOAuthCompleted(
        currentState: PayPalPayoutOAuthSubmissionState,
        event: PayPalPayoutOAuthSubmissionEvent.OAuthCompleted
    ): PayPalPayoutOAuthSubmissionState {
        // Stays processing and disabled; a later cancel, failure, payout completion, reset or
        // EnableComponent turns the component back on. The event's own fields are not stored.
        return currentState.copy(
            flowState = PayPalOAuthFlowState.OAUTH_COMPLETED,
            isLoading = true,
            isEnabled = false,
            errorMessage = null
        )
    }
    
    /**
     * Handles PayoutProcessingStarted event - transitions to PAYOUT_START state
     */
    private fun handlePayoutProcessingStarted(currentState: PayPalPayoutOAuthSubmissionState): PayPalPayoutOAuthSubmissionState {
        // Keeps any earlier errorMessage and transactionId; only StartOAuth, a cancel, a completion or
        // a reset clears it.
        return currentState.copy(
            flowState = PayPalOAuthFlowState.PAYOUT_START,
            isLoading = true,
            isEnabled = false
        )
    }
    
    /**
     * Handles PayoutCancel event - transitions to PAYOUT_CANCEL state
     */
    private fun handlePayoutCancel(currentState: PayPalPayoutOAuthSubmissionState): PayPalPayoutOAuthSubmissionState {
        return currentState.copy(
            flowState = PayPalOAuthFlowState.PAYOUT_CANCEL,
            isLoading = false,
            isEnabled = true,
            errorMessage = null
        )
    }
    
    /**
     * Handles PayoutCompleted event - transitions to PAYOUT_COMPLETED state
     */
    private fun handlePayoutCompleted(
        currentState: PayPalPayoutOAuthSubmissionState,
        event: PayPalPayoutOAuthSubmissionEvent.PayoutCompleted
    ): PayPalPayoutOAuthSubmissionState {
        // This is the only place transactionId is set; every later transition except ResetToIdle
        // carries it forward.
        return currentState.copy(
            flowState = PayPalOAuthFlowState.PAYOUT_COMPLETED,
            isLoading = false,
            isEnabled = true,
            errorMessage = null,
            transactionId = event.transactionId
        )
    }
    
    /**
     * Handles OAuthFailed event - transitions to OAUTH_ERROR state
     */
    private fun handleOAuthFailed(
        currentState: PayPalPayoutOAuthSubmissionState,
        event: PayPalPayoutOAuthSubmissionEvent.OAuthFailed
    ): PayPalPayoutOAuthSubmissionState {
        // The event's error stays until a cancel, a completion, StartOAuth or a reset clears it.
        return currentState.copy(
            flowState = PayPalOAuthFlowState.OAUTH_ERROR,
            isLoading = false,
            isEnabled = true,
            errorMessage = event.error
        )
    }
    
    /**
     * Handles PayoutFailed event - transitions to PAYOUT_ERROR state
     */
    private fun handlePayoutFailed(
        currentState: PayPalPayoutOAuthSubmissionState,
        event: PayPalPayoutOAuthSubmissionEvent.PayoutFailed
    ): PayPalPayoutOAuthSubmissionState {
        return currentState.copy(
            flowState = PayPalOAuthFlowState.PAYOUT_ERROR,
            isLoading = false,
            isEnabled = true,
            errorMessage = event.error
        )
    }
    
    /**
     * Handles ResetToIdle event - resets to the default state
     */
    private fun handleResetToIdle(): PayPalPayoutOAuthSubmissionState {
        // Returns a fresh default state, dropping errorMessage and transactionId whatever the current
        // flow state.
        return PayPalPayoutOAuthSubmissionState()
    }
    
    /**
     * Handles EnableComponent event - marks component as enabled
     */
    private fun handleEnableComponent(currentState: PayPalPayoutOAuthSubmissionState): PayPalPayoutOAuthSubmissionState {
        // Changes only isEnabled, so the component can become enabled while isLoading is still
        // true.
        return currentState.copy(isEnabled = true)
    }
    
    /**
     * Handles DisableComponent event - marks component as disabled
     */
    private fun handleDisableComponent(currentState: PayPalPayoutOAuthSubmissionState): PayPalPayoutOAuthSubmissionState {
        return currentState.copy(isEnabled = false)
    }
}
