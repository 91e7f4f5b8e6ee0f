/*
 * Holds the 16 sp button text size; JvmName fixes its Java class name.
 */
@file:JvmName("PayPalPayoutOAuthSubmissionStyleKt")

package com.melnetor.checkout.components.paypalpayoutauthsubmission

import androidx.compose.ui.unit.sp

internal val PAYPAL_OAUTH_SUBMISSION_TEXT_SIZE = 16.sp
