package com.melnetor.checkout.services.transaction.builders

import com.melnetor.checkout.components.cardonfile.CardOnFileComponentData
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentData
import com.melnetor.checkout.services.models.transaction.CardData
import com.melnetor.checkout.services.models.transaction.FundingData

/**
 * Builder responsible for creating different types of funding data
 * Single Responsibility: Build funding data for different transaction types
 */
internal class FundingDataBuilder {

    /**
     * Build funding data for card-on-file transactions
     * @param cardOnFileData The stored card data to use for the transaction
     * @return Funding data with tokenized card information
     */
    fun buildCardOnFileFundingData(cardOnFileData: CardOnFileComponentData): FundingData {
        // Maps the stored token pair into CardData: the gateway token becomes gatewayTokenId and
        // the scheme token becomes schemeTokenId, with the security code passed as the component
        // holds it.
        return FundingData(
            card = CardData(
                gatewayTokenId = cardOnFileData.gatewayTokenId,
                schemeTokenId = cardOnFileData.schemeTokenId,
                cardVerificationCode = cardOnFileData.cardVerificationCode,
                holderName = cardOnFileData.cardHolderName
            )
        )
    }

    /**
     * Build funding data for click once transactions
     * @param clickOnceData The saved card data to use for the transaction
     * @return Funding data with tokenized card information
     */
    fun buildClickOnceFundingData(clickOnceData: ClickOnceStandaloneComponentData): FundingData {
        // Same mapping as card-on-file, but no cardholder name is passed, so CardData keeps its
        // own default for that field.
        return FundingData(
            card = CardData(
                gatewayTokenId = clickOnceData.gatewayTokenId,
                schemeTokenId = clickOnceData.schemeTokenId,
                cardVerificationCode = clickOnceData.cardVerificationCode
            )
        )
    }
}
