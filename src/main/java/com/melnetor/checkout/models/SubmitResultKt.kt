/*
 * Decides whether a submit result succeeded: authorized and captured results always do, and
 * merchant results only when transactionState is exactly "Authorised" or "Captured".
 */
@file:JvmName("SubmitResultKt")

package com.melnetor.checkout.models

fun SubmitResult.isAuthorisedOrCapturedSuccess(transactionState: String? = null): Boolean {
    return when (this) {
        is AuthorizedSubmitResult -> true
        is CapturedSubmitResult -> true
        is MerchantSubmitResult -> when (transactionState) {
            "Authorised", "Captured" -> true
            else -> false
        }
        else -> false
    }
}
