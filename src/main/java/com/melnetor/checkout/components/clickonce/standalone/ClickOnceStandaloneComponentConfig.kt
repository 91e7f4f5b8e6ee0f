package com.melnetor.checkout.components.clickonce.standalone

import androidx.compose.runtime.internal.StabilityInferred
import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.components.cardcvc.CardCvcComponentConfig
import com.melnetor.checkout.components.cardcvc.DefaultCardCvcComponentConfig
import com.melnetor.checkout.components.clickonce.types.NotificationConfig
import com.melnetor.checkout.models.CardBrandImages
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.models.CardTokenFilter
import com.melnetor.checkout.models.CardTokenMapping
import com.melnetor.checkout.models.CardTokenOrder
import com.melnetor.checkout.models.TransactionInitiatorType
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.styles.ClickOnceStyle

/**
 * Configuration for Standalone ClickOnce component.
 * 
 * Provides all necessary properties to configure the Standalone ClickOnce component.
 */
@StabilityInferred(parameters = 0)
open class ClickOnceStandaloneComponentConfig(
    /** Title displayed in the header (default: "PAY WITH YOUR LAST USED CARD") */
    var headerTitle: String = "PAY WITH YOUR LAST USED CARD",
    
    /** Optional submit button text */
    var submitText: String? = null,
    
    /** Optional submit processing text (default: "Processing payment") */
    var submitProcessingText: String? = "Processing payment",
    
    /** Text for select card button (default: "Select card") */
    var selectCardText: String = "Select card",
    
    /** Optional expired text override */
    var expiredText: String? = null,
    
    /** Optional valid thru text override (default: "VALID THRU") */
    var validThruText: String? = "VALID THRU",
    
    /** Hide card brand logo (default: false) */
    var hideCardBrandLogo: Boolean = false,
    
    /** Disable card selection (default: false) */
    var disableCardSelection: Boolean = false,
    
    /** Render last purchase card (default: true) */
    var isRenderLastPurchaseCard: Boolean = true,
    
    /** Render last payout card (default: true) */
    var isRenderLastPayoutCard: Boolean = true,
    
    /** Is CVC required for card validation (default: true) */
    var isCvcRequired: Boolean = true,
    
    /** Use transparent card brand image (default: true) */
    var useTransparentCardBrandImage: Boolean = true,
    
    /** Process next step on card click (default: true) */
    var isProcessNextStepOnCardClick: Boolean = true,
    
    /** CVC component configuration */
    var cvcComponentConfig: CardCvcComponentConfig? = DefaultCardCvcComponentConfig(),
    
    /** Notification configuration */
    var notificationConfig: NotificationConfig = NotificationConfig(),
    
    /** Override card brand images */
    var cardBrandImages: CardBrandImages? = null,
    
    /** Filter cards to render */
    var filterBy: CardTokenFilter = CardTokenFilter(),
    
    /** Sort rendered cards */
    var orderBy: CardTokenOrder = CardTokenOrder(),
    
    /** Maximum number of cards to render */
    var limitTokens: Int? = null,
    
    /** Styling properties */
    var style: ClickOnceStyle = ClickOnceStyle(),
    
    /** Optional handler invoked when a card is clicked */
    var onOnceCardClick: (() -> Unit)? = null,
    
    /** Optional callback applied before rendering tokens */
    var onPreRenderTokens: ((List<CardToken>) -> List<CardTokenMapping>)? = null,
    
    /** Transaction initiator override for ClickOnce flows */
    var transactionInitiatorType: TransactionInitiatorType? = null,
    
    /** Common component properties */
    var isEnabled: Boolean = true,
    var isVisible: Boolean = true,
    var isRequired: Boolean = false,
    var validationResults: List<ValidationResult> = emptyList(),
    
    /** Validation event handlers */
    var onValidationPassed: ((List<ValidationResult>) -> Unit)? = null,
    var onValidationFailed: ((List<ValidationResult>) -> Unit)? = null,
    var onTriggerFieldValidation: ((ValidationResult) -> Unit)? = null
) : BaseComponentConfig() {
    
    // The class is open, but create() always builds this base type, so a subclass needs its own
    // constructor call to get its overrides.
    companion object {
        /**
         * Creates a default configuration
         */
        fun create(): ClickOnceStandaloneComponentConfig {
            // Kotlin evaluates default arguments on every call, so each config gets its own CVC
            // config, notification config, filter, order and style objects, and changing one
            // config's nested objects leaves other configs untouched. The result renders both last
            // purchase and last payout cards, requires CVC, has no token limit and no callbacks.
            return ClickOnceStandaloneComponentConfig()
        }
    }
}
