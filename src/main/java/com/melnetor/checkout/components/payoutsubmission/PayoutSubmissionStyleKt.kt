/*
 * Defines the 16 sp size that PayoutSubmissionStyle's default button text style uses.
 */
@file:JvmName("PayoutSubmissionStyleKt")

package com.melnetor.checkout.components.payoutsubmission

import androidx.compose.ui.unit.sp

internal val PAYOUT_SUBMISSION_TEXT_SIZE = 16.sp
