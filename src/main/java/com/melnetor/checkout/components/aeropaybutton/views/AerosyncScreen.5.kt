package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayViewStyleConfig
import com.melnetor.checkout.components.aeropaybutton.types.BankItemStateStyles
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount

private val LinkedSectionSpacing = 12.dp
private val FundingBankItemSpacing = 12.dp
private val FundingBankRowHeight = 96.dp
private val FundingBankTitleToListSpacing = 24.dp
private val FundingBankListBottomPadding = 14.dp
private val FundingBankSelectedRowShadowOverflow = 12.dp

@Composable
private fun LinkedFundingBankHeader(
    aeropayError: String?,
    buttonResource: AeropayButtonComponentResource,
    shouldShowLinkMore: Boolean,
    shouldShowUseAnotherAccount: Boolean,
    location: String?,
    styleConfig: AeropayViewStyleConfig,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(LinkedSectionSpacing),
        horizontalAlignment = Alignment.Start
    ) {
        // The alert appears only for a non-null, non-empty error and sits above the title.
        if (!aeropayError.isNullOrEmpty()) {
            AeropayAccessibleErrorAlert(
                aeropayError,
                shouldShowLinkMore,
                shouldShowUseAnotherAccount,
                styleConfig = styleConfig,
            )
        }
        val fundingBankTitle = buttonResource.aerosyncFundingBankTitle.uppercase()
        val fundingBankHeaderTextStyle = aeropayTextStyle(
            fontSizeSp = 12f,
            fontWeight = FontWeight.SemiBold,
            location = location,
        )
        // Marking the title as a heading lets screen readers jump to the list section.
        Text(
            text = fundingBankTitle,
            modifier = Modifier
                .padding(bottom = FundingBankTitleToListSpacing)
                .semantics { heading() },
            color = AeropayColors.secondaryText,
            style = fundingBankHeaderTextStyle,
        )
    }
}

@Composable
private fun ScrollableBankList(
    banks: List<AeropayBankAccount>,
    selectedBankId: Int?,
    scrollState: ScrollState,
    buttonResource: AeropayButtonComponentResource,
    bankItemStateStyles: BankItemStateStyles,
    location: String?,
    onBankTapped: (AeropayBankAccount) -> Unit,
    modifier: Modifier = Modifier,
    maxHeight: Dp? = null,
    fillAvailableHeight: Boolean = false,
) {
    // The extra overflow keeps the selected row's shadow from being clipped at the end of the
    // list; together they give 14 + 12 = 26dp.
    val bottomPadding = FundingBankListBottomPadding +
        FundingBankSelectedRowShadowOverflow
    // Height the list would need to show every row without scrolling.
    val estimatedContentHeight = remember(banks.size) {
        // An empty list measures 0dp, so it can never exceed maxHeight and always takes the
        // uncapped branch. For 3 banks: 96×3 + 12×2 + 26 = 338dp.
        if (banks.isEmpty()) {
            0.dp
        } else {
            (FundingBankRowHeight * banks.size) +
                (FundingBankItemSpacing * (banks.size - 1).coerceAtLeast(0)) +
                bottomPadding
        }
    }

    // All three layouts share this lambda, so rows and bottom padding match whichever branch is
    // taken.
    val listContent: @Composable () -> Unit = {
        ScrollableBankListContent(
            banks = banks,
            selectedBankId = selectedBankId,
            buttonResource = buttonResource,
            bankItemStateStyles = bankItemStateStyles,
            location = location,
            onBankTapped = onBankTapped,
            bottomPadding = bottomPadding,
        )
    }

    when {
        // This flag wins over maxHeight, so any cap passed with it is ignored.
        fillAvailableHeight -> {
            Column(
                modifier = modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                listContent()
            }
        }

        // Only cap the height and scroll when the rows would overflow the limit.
        maxHeight != null && estimatedContentHeight > maxHeight -> {
            // The outer Box fixes the height and the inner Column scrolls inside it, so rows past
            // the cap are reached by scrolling.
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .height(maxHeight),
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(scrollState),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    listContent()
                }
            }
        }

        else -> {
            // Shown at natural height without scrolling, so scrollState is not attached here.
            Box(
                modifier = modifier,
                contentAlignment = Alignment.TopStart,
            ) {
                listContent()
            }
        }
    }
}
