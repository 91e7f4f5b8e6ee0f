package com.melnetor.checkout.components.aeropaybutton

import com.melnetor.checkout.components.aeropaybutton.types.AeropayResult
import com.melnetor.checkout.components.aeropaybutton.types.AeropayUserData
import com.melnetor.checkout.components.aeropaybutton.types.AerosyncScreenCallbacks
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataField
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataFormValue
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataScreenResult
import com.melnetor.checkout.components.aeropaybutton.types.OtpVerificationScreenResult
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupConfig
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupScreen
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupState
import com.melnetor.checkout.components.aeropaybutton.types.PopupScreenResult
import com.melnetor.checkout.components.aeropaybutton.types.VerifyUserResult
import com.melnetor.checkout.services.models.aeropay.AeropayCreateUserResponseSuccess

import kotlinx.coroutines.CompletableDeferred

/**
 * Abstraction over the PayByBank popup view.
 *
 * Manages the flow state transitions through the owner.
 */
internal class PayByBankPopup(
  private val config: PayByBankPopupConfig,
  owner: AeropayButtonComponent,
) {
  var isVisible: Boolean = false
    private set

  private var owner: AeropayButtonComponent? = owner
  private var dismissContinuation: CompletableDeferred<Unit>? = null

  fun applyStateUpdate(update: (PayByBankPopupState) -> PayByBankPopupState) {
    // Once owner is null, every update is dropped and reads of state fall back to getInitialState.
    val owner = owner ?: return
    owner.state = update(owner.state)
  }

  private suspend fun initializeConsumerData() {
    applyShopperDataToState(config.consumerData)
    updateInitialScreen()
  }

  private fun applyShopperDataToState(consumerData: ConsumerDataFormValue) {
    setConsumerDataField(ConsumerDataField.FIRST_NAME, consumerData.firstName)
    setConsumerDataField(ConsumerDataField.LAST_NAME, consumerData.lastName)
    setConsumerDataField(ConsumerDataField.EMAIL, consumerData.email)
    setConsumerDataField(ConsumerDataField.PHONE_NUMBER, consumerData.phoneNumber)
  }

  private fun setConsumerDataField(
    field: ConsumerDataField,
    value: String,
  ) {
    val trimmed = value.trim()
    // Blank or whitespace-only values are skipped, leaving the field as it was. Stored values are
    // trimmed, so " Ann " becomes "Ann".
    if (trimmed.isEmpty()) return

    applyStateUpdate { currentState ->
      // Only fields that are not editable are tainted.
      val taint = !isEditableField(field)
      val updatedConsumerData =
        when (field) {
          ConsumerDataField.FIRST_NAME ->
            currentState.consumerData.copy(
              firstName = currentState.consumerData.firstName.copy(value = trimmed, disabled = taint),
            )
          ConsumerDataField.LAST_NAME ->
            currentState.consumerData.copy(
              lastName = currentState.consumerData.lastName.copy(value = trimmed, disabled = taint),
            )
          ConsumerDataField.EMAIL ->
            currentState.consumerData.copy(
              email = currentState.consumerData.email.copy(value = trimmed, disabled = taint),
            )
          ConsumerDataField.PHONE_NUMBER ->
            currentState.consumerData.copy(
              phoneNumber =
                currentState.consumerData.phoneNumber.copy(value = trimmed, disabled = taint),
            )
        }
      currentState.copy(consumerData = updatedConsumerData)
    }
  }

  private fun isEditableField(field: ConsumerDataField): Boolean {
    // With no collection config or no editable list, every prefilled field counts as non-editable
    // and is tainted.
    val editableFields = config.consumerDataCollectionConfig?.editableFields ?: return false
    return editableFields.any { it == field }
  }

  private fun updateInitialScreen() {
    when {
      // initialScreen takes precedence over skipConsumerDataCollection when both are set.
      config.initialScreen != null -> {
        applyStateUpdate { currentState -> currentState.copy(currentScreen = config.initialScreen) }
      }
      config.skipConsumerDataCollection -> {
        applyStateUpdate { currentState ->
          currentState.copy(currentScreen = PayByBankPopupScreen.OTP_VERIFICATION)
        }
      }
      else -> Unit // start at default (CONSUMER_DATA_COLLECTION)
    }
  }

  // MARK: - Screen Completion Handlers

  private suspend fun handleConsumerDataScreenCompleted(
    screenResult: ConsumerDataScreenResult,
  ): PayByBankPopupScreenCompletionOutcome {
    // Persist final form values to state before calling onCreateUser
    setConsumerDataValues(screenResult.consumerData)

    // Create the user, then go directly to OTP_VERIFICATION
    val result =
      config.onCreateUser(
        screenResult.consumerData,
        screenResult.analyticsComponentId,
      )
    if (result.success) {
      applyStateUpdate { currentState ->
        currentState.copy(
          aeropayUserData = result.aeropayUserData,
        )
      }
      // The new user data is stored before navigating, so the OTP screen reads the created user.
      goToScreen(PayByBankPopupScreen.OTP_VERIFICATION)
      return PayByBankPopupScreenCompletionOutcome.Navigated
    } else {
      return PayByBankPopupScreenCompletionOutcome.CreateUserFailed(result)
    }
  }

  private suspend fun handleOtpVerificationScreenCompleted(
    screenResult: OtpVerificationScreenResult,
  ): PayByBankPopupScreenCompletionOutcome {
    applyStateUpdate { currentState ->
      currentState.copy(
        otp = screenResult.otp,
      )
    } // also ensures otp in state

    // A missing onVerifyUser counts as a failed verification. The user id may be null if no user
    // data is in state. State already holds the OTP written above.
    val verifyResult =
      config.onVerifyUser?.invoke(
        state.aeropayUserData?.user?.id,
        screenResult.otp,
        screenResult.analyticsComponentId,
      )
        ?: VerifyUserResult(success = false)

    if (verifyResult.success) {
      goToScreen(PayByBankPopupScreen.AEROSYNC)
      return PayByBankPopupScreenCompletionOutcome.Navigated
    } else {
      return PayByBankPopupScreenCompletionOutcome.VerifyUserFailed(verifyResult)
    }
  }

  private fun setConsumerDataValues(values: ConsumerDataFormValue) {
    // Unlike setConsumerDataField, values are stored untrimmed, empty ones included, and each
    // field keeps its current taint.
    applyStateUpdate { currentState ->
      currentState.copy(
        consumerData =
          currentState.consumerData.copy(
            firstName =
              currentState.consumerData.firstName.copy(
                value = values.firstName,
              ),
            lastName =
              currentState.consumerData.lastName.copy(
                value = values.lastName,
              ),
            email =
              currentState.consumerData.email.copy(
                value = values.email,
              ),
            phoneNumber =
              currentState.consumerData.phoneNumber.copy(
                value = values.phoneNumber,
              ),
          ),
      )
    }
  }

  /**
   * A second call finds no deferred and only clears isVisible again.
   */
  private fun cleanup() {
    isVisible = false
    dismissContinuation?.complete(Unit)
    dismissContinuation = null
  }

  /**
   * Exposes aerosync callbacks from config for the popup host.
   */
  internal val aerosyncCallbacks: AerosyncScreenCallbacks
    get() = config.aerosyncCallbacks

  /**
   * Without an owner, a new initial state is built on each read, so earlier updates are not
   * visible here.
   */
  val state: PayByBankPopupState
    get() = owner?.state ?: getInitialState(config.aeropayUserData)

  companion object {
    fun getInitialState(aeropayUserData: AeropayUserData?): PayByBankPopupState =
      PayByBankPopupState(
        currentScreen = PayByBankPopupScreen.CONSUMER_DATA_COLLECTION,
        aeropayUserData = aeropayUserData,
      )
  }

  /**
   * Calling show while already visible hides first, which completes the earlier deferred so the
   * previous show call returns before this one starts waiting.
   */
  suspend fun show() {
    // Guarantee clean state — hide older popup if already visible.
    if (isVisible) hide()
    // Reset state to initial (preserving aeropayUserData from config if available).
    owner?.resetPopupState(config.aeropayUserData)
    // Runs after the reset so config values are written over fresh initial state rather than over
    // values from an earlier presentation.
    initializeConsumerData()
    isVisible = true
    // Bump the presentation key.
    owner?.popupPresentationKey = (owner?.popupPresentationKey ?: 0) + 1
    // The key grows by one per show, giving each presentation a distinct value. With no owner,
    // none of these owner updates run.
    owner?.isSheetPresented = true
    // Field components are synced only after initializeConsumerData has put the prefilled values
    // into state, and validation follows the sync.
    owner?.syncConsumerDataFieldComponentsFromState()
    owner?.validatePrefilledConsumerDataFields()
    // Suspends the caller until hide or notifyDismissed runs cleanup; the deferred is stored
    // before awaiting so either path can complete it.
    val continuation = CompletableDeferred<Unit>()
    dismissContinuation = continuation
    continuation.await()
  }

  fun hide() {
    if (!isVisible) return
    // Tell the owner the dismissal is programmatic.
    owner?.markSheetDismissalProgrammatic()
    // The programmatic mark is set before isSheetPresented is cleared, so it is already in place
    // when the flag changes.
    owner?.isSheetPresented = false
    cleanup()
  }

  /**
   * Called by the view when the popup is dismissed. Clears visibility and resumes the pending
   * [show] call.
   */
  fun notifyDismissed() {
    cleanup()
  }

  fun goToScreen(screen: PayByBankPopupScreen) {
    applyStateUpdate { currentState ->
      currentState.copy(currentScreen = screen)
    }
  }

  /**
   * Processes a typed popup screen result and updates state accordingly.
   *
   * View components call this instead of manipulating state directly.
   */
  suspend fun handleScreenCompleted(
    result: PopupScreenResult,
  ): PayByBankPopupScreenCompletionOutcome {
    return when (result) {
      is PopupScreenResult.ConsumerDataCollection ->
        handleConsumerDataScreenCompleted(result.value)
      is PopupScreenResult.OtpVerification ->
        handleOtpVerificationScreenCompleted(result.value)
    }
  }

  /**
   * Handles OTP resend: calls onCreateUser with current state consumer data, updates state with the
   * new result, and returns the failure, or null on success.
   */
  suspend fun handleOtpResend(
    analyticsComponentId: String,
  ): AeropayResult<AeropayCreateUserResponseSuccess>? {
    // Resend rebuilds the form from state, so it sends the values last saved by the consumer data
    // screen, not the config values.
    val consumerData =
      ConsumerDataFormValue(
        firstName = state.consumerData.firstName.value,
        lastName = state.consumerData.lastName.value,
        email = state.consumerData.email.value,
        phoneNumber = state.consumerData.phoneNumber.value,
      )
    val result = config.onCreateUser(consumerData, analyticsComponentId)
    return if (result.success) {
      applyStateUpdate { currentState ->
        currentState.copy(
          aeropayUserData = result.aeropayUserData,
        )
      }
      // Null means success; a result is returned only when user creation failed.
      null
    } else {
      result
    }
  }

  /**
   * Test-only wrapper: initializes consumer data from config (applies values to state, performs
   * screen navigation). Production flow does this in [show].
   */
  suspend fun initializeConsumerDataForTesting() {
    initializeConsumerData()
  }
}
