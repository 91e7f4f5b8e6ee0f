/*
 * Contract for a checkout UI piece: it draws itself as Compose content and accepts optional
 * updates to the transaction intent and amount.
 */
package com.melnetor.checkout.components.base

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnetor.checkout.models.TransactionIntentData

interface BaseComponent {
    @Composable
    fun buildContent(modifier: Modifier = Modifier)

    fun updateSdkConfig(
        intent: TransactionIntentData? = null,
        amount: Double? = null,
    )
}
