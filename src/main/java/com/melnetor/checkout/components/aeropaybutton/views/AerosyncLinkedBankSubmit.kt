/*
 * Submits a payment for an already linked bank account from the AeroSync screen by connecting
 * submitLinkedBankPayment's callbacks to Compose state. The submission goes through
 * submitAerosyncScreenPayment, its error messages are stored in localErrorMessage, and progress
 * flags are stored in isPaymentInProgress.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.runtime.MutableState
import com.melnetor.checkout.components.aeropaybutton.AeropayButtonComponent
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount

// region AeroSync screen linked-bank payment submit

internal suspend fun submitLinkedBankAccount(
    bankAccount: AeropayBankAccount,
    component: AeropayButtonComponent,
    submitPayment: suspend (AeropayBankAccount, String) -> String,
    localErrorMessage: MutableState<String?>,
    isPaymentInProgress: MutableState<Boolean>,
) {
    // Each callback writes straight into its MutableState, so composables reading those states
    // recompose on each reported error or progress change.
    submitLinkedBankPayment(
        bankAccount = bankAccount,
        onSubmit = { account ->
            submitAerosyncScreenPayment(
                bankAccount = account,
                component = component,
                submitPayment = submitPayment,
                onLocalErrorMessage = { message ->
                    localErrorMessage.value = message
                },
            )
        },
        onPaymentInProgress = { inProgress ->
            isPaymentInProgress.value = inProgress
        },
    )
}

// endregion
