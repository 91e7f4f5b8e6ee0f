package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayViewStyleConfig
import com.melnetor.checkout.components.aeropaybutton.types.BankItemStateStyles
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount
import kotlinx.coroutines.delay

// Builds the linked funding bank content: sizes the bank list, scrolls to the selected bank
// and lays out the header and the bank list.
@Composable
private fun LinkedFundingBankContent(
    bankAccounts: List<AeropayBankAccount>,
    account: AeropayBankAccount?,
    showHeaderIcon: Boolean,
    showHeaderDivider: Boolean,
    title: String,
    resource: AeropayButtonComponentResource,
    styles: BankItemStateStyles,
    selectionKey: Int,
    subtitle: String,
    config: AeropayViewStyleConfig,
    showLinkBankButton: Boolean,
    modifier: Modifier = Modifier,
    onBankSelected: (AeropayBankAccount) -> Unit,
) {
    val scrollState = rememberScrollState()
    val selectedBankId = account?.bankAccountId
    val contentMaxHeight = localAeropayPopupContentMaxHeight.current
    val configuration = LocalConfiguration.current
    val navigationBarPadding =
        WindowInsets.navigationBars
            .asPaddingValues()
            .calculateBottomPadding()

    val listMaxHeight =
        linkedFundingBankListMaxHeight(
            contentMaxHeight = contentMaxHeight,
            screenHeightDp = configuration.screenHeightDp,
            navigationBarPadding = navigationBarPadding.value,
            showLinkBankButton = showLinkBankButton,
        )

    // Whether the list scrolls depends on the bank count and on the content and list height
    // limits.
    val shouldScroll =
        shouldScrollLinkedFundingBankList(
            bankCount = bankAccounts.size,
            contentMaxHeight = contentMaxHeight,
            listMaxHeight = listMaxHeight,
        )

    // selectionKey is a key so the effect reruns when the same bank is picked again, not only when
    // the id or list changes.
    LaunchedEffect(bankAccounts, selectedBankId, selectionKey) {
        // With no selected bank or an empty list there is nothing to scroll to.
        if (selectedBankId == null || bankAccounts.isEmpty()) {
            return@LaunchedEffect
        }

        val selectedIndex =
            bankAccounts.indexOfFirst { bankAccount ->
                bankAccount.bankAccountId == selectedBankId
            }
        // A selected id that is not in the list gives -1, and nothing is scrolled.
        if (selectedIndex < 0) {
            return@LaunchedEffect
        }

        delay(50) // short pause before scrolling to the last bank
        // Only a selection of the last bank scrolls, to the bottom of the scroll range; any other
        // selection leaves the position unchanged.
        if (selectedIndex == bankAccounts.lastIndex) {
            scrollState.animateScrollTo(scrollState.maxValue)
        }
    }

    Column(
        modifier
            .then(
                if (shouldScroll) {
                    // The column fills the height only when scrolling, so the weighted list below
                    // has a bounded height to share.
                    Modifier.fillMaxHeight()
                } else {
                    Modifier.fillMaxWidth()
                },
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LinkedFundingBankHeader(
            title = title,
            resource = resource,
            showHeaderIcon = showHeaderIcon,
            showHeaderDivider = showHeaderDivider,
            subtitle = subtitle,
            config = config,
        )

        ScrollableBankList(
            bankAccounts = bankAccounts,
            selectedBankId = selectedBankId,
            scrollState = scrollState,
            resource = resource,
            styles = styles,
            subtitle = subtitle,
            onBankSelected = onBankSelected,
            modifier =
                if (shouldScroll) {
                    // weight(1f) gives the list whatever height the header leaves, so it scrolls
                    // inside that space instead of growing the column.
                    Modifier
                        .weight(1f)
                        .fillMaxWidth()
                } else {
                    Modifier.fillMaxWidth()
                },
            isScrollable = shouldScroll,
        )
    }
}
