/*
 * Holds the settings for a click-once card payment component: texts, display flags, CVC and submit
 * sub-configs, token filtering, ordering and limit, styling and callbacks. Every constructor
 * argument except the card-submit config goes unchanged to ClickOnceStandaloneComponentConfig, and
 * this class keeps the card-submit config as its own mutable property. After the superclass is
 * built, CVC is forced to be required. An instance reaches a running component through
 * ClickOnceComponentEvent.UpdateConfig.
 */
package com.melnetor.checkout.components.clickonce

import com.melnetor.checkout.components.cardcvc.CardCvcComponentConfig
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentConfig
import com.melnetor.checkout.components.clickonce.types.NotificationConfig
import com.melnetor.checkout.models.CardBrandImages
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.models.CardTokenFilter
import com.melnetor.checkout.models.CardTokenMapping
import com.melnetor.checkout.models.CardTokenOrder
import com.melnetor.checkout.models.TransactionInitiatorType
import com.melnetor.checkout.styles.ClickOnceStyle

/**
 * The class is open, and any subclass init block runs after the one below, so it already sees
 * isCvcRequired set to true.
 */
open class ClickOnceComponentConfig(
    headerTitle: String = "PAY WITH YOUR LAST USED CARD",
    submitText: String? = null,
    submitProcessingText: String? = "Processing payment",
    selectCardText: String = "Select card",
    expiredText: String? = null,
    validThruText: String? = "VALID THRU",
    hideCardBrandLogo: Boolean = false,
    disableCardSelection: Boolean = false,
    isRenderLastPurchaseCard: Boolean = true,
    isRenderLastPayoutCard: Boolean = true,
    isCvcRequired: Boolean = true,
    useTransparentCardBrandImage: Boolean = true,
    isProcessNextStepOnCardClick: Boolean = true,
    cvcComponentConfig: CardCvcComponentConfig? = null,
    cardSubmitComponentConfig: CardSubmitComponentConfig? = null,
    notificationConfig: NotificationConfig = NotificationConfig(),
    cardBrandImages: CardBrandImages? = null,
    filterBy: CardTokenFilter = CardTokenFilter(),
    orderBy: CardTokenOrder = CardTokenOrder(),
    limitTokens: Int? = null,
    style: ClickOnceStyle = ClickOnceStyle(),
    onOnceCardClick: (() -> Unit)? = null,
    onPreRenderTokens: ((List<CardToken>) -> List<CardTokenMapping>)? = null,
    transactionInitiatorType: TransactionInitiatorType? = null,
) : ClickOnceStandaloneComponentConfig(
    headerTitle = headerTitle,
    submitText = submitText,
    submitProcessingText = submitProcessingText,
    selectCardText = selectCardText,
    expiredText = expiredText,
    validThruText = validThruText,
    hideCardBrandLogo = hideCardBrandLogo,
    disableCardSelection = disableCardSelection,
    isRenderLastPurchaseCard = isRenderLastPurchaseCard,
    isRenderLastPayoutCard = isRenderLastPayoutCard,
    isCvcRequired = isCvcRequired,
    useTransparentCardBrandImage = useTransparentCardBrandImage,
    isProcessNextStepOnCardClick = isProcessNextStepOnCardClick,
    cvcComponentConfig = cvcComponentConfig,
    notificationConfig = notificationConfig,
    cardBrandImages = cardBrandImages,
    filterBy = filterBy,
    orderBy = orderBy,
    limitTokens = limitTokens,
    style = style,
    onOnceCardClick = onOnceCardClick,
    onPreRenderTokens = onPreRenderTokens,
    transactionInitiatorType = transactionInitiatorType
) {

    // The click-once component always requires a CVC, whatever was passed in
    init {
        // This runs only after the superclass constructor, so superclass initialization that reads
        // isCvcRequired still sees the passed value, for example false. Because the property is
        // assignable, code can still set it back to false after construction.
        this.isCvcRequired = true
    }

    // It is not forwarded to the superclass, so only this class holds it, and it is null unless
    // one is given.
    var cardSubmitComponentConfig: CardSubmitComponentConfig? = cardSubmitComponentConfig

    companion object {
        /**
         * Builds an instance with every default, for example headerTitle "PAY WITH YOUR LAST USED
         * CARD" and isCvcRequired true.
         */
        fun create(): ClickOnceComponentConfig = ClickOnceComponentConfig()
    }
}
