package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.BankItemStateStyles
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount
import kotlinx.coroutines.delay

private val FundingBankItemSpacing = 12.dp

@Composable
private fun FundingBankListRows(
    accounts: List<AeropayBankAccount>,
    selectedBankAccountId: Int?,
    resource: AeropayButtonComponentResource,
    bankItemStateStyles: BankItemStateStyles,
    boundaryColor: String?,
    onSelectBank: (AeropayBankAccount) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(FundingBankItemSpacing)) {
        accounts.forEach { account ->
            val selected = selectedBankAccountId == account.bankAccountId
            // Keyed by account id, so a position in the list that now holds a different account
            // gets a fresh requester.
            val bringIntoViewRequester =
                remember(account.bankAccountId) { BringIntoViewRequester() }

            if (selected) {
                // Restarts when the list or the selection changes. It leaves composition when the
                // row is no longer selected, which cancels any pending scrolls.
                LaunchedEffect(accounts, selectedBankAccountId) {
                    // Short delay before the first scroll.
                    delay(50)
                    // Bring the row into view three times with growing delays in between.
                    repeat(3) {
                        bringIntoViewRequester.bringIntoView()
                        // Waits 100, 200, then 300 ms after the three scrolls, so the last scroll
                        // runs 350 ms after launch.
                        delay(100L * (it + 1))
                    }
                }
            }

            // Only the selected row gets the requester modifier, matching the effect above.
            FundingBankRow(
                account,
                selected,
                resource,
                bankItemStateStyles,
                boundaryColor,
                { onSelectBank(account) },
                Modifier.then(
                    if (selected) Modifier.bringIntoViewRequester(bringIntoViewRequester) else Modifier
                )
            )
        }
    }
}
