/*
 * Chooses and builds the payment handler for a card submission from the config, transaction
 * service, submit component and data collection service given at construction.
 * getHandlerForCurrentConfiguration checks card-on-file first, then ClickOnce, then
 * caller-supplied new-card data, and passes the winning data to the matching create method. Each
 * create call builds a fresh handler: the card-on-file and ClickOnce handlers get the submit
 * component, while the new-card handler gets the consent flag and data collection service. A null
 * result means no handler could be built.
 */
package com.melnetor.checkout.components.cardsubmit.handlers

import com.melnetor.checkout.components.cardonfile.CardOnFileComponentData
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponent
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.services.DataCollectionService
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponent
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponentData
import com.melnetor.checkout.models.CardComponentData
import com.melnetor.checkout.services.ITransactionService

/**
 * Factory for creating payment handlers based on configuration
 * Encapsulates the logic for determining which handler to use
 */
internal class PaymentHandlerFactory(
    private val config: CardSubmitComponentConfig,
    private val transactionService: ITransactionService,
    private val cardSubmitComponent: CardSubmitComponent,
    private val dataCollectionService: DataCollectionService
) {

    /**
     * Safely extract ClickOnce component data
     */
    private fun getClickOnceComponentData(clickOnceComponent: ClickOnceStandaloneComponent): ClickOnceStandaloneComponentData? {
        // Any exception thrown by getValue is caught here and treated as having no ClickOnce data,
        // so a failing component gives null instead of an error.
        return try {
            val value = clickOnceComponent.getValue() as? ClickOnceStandaloneComponentData
            // A value of the wrong type, or one whose sessionId is null or empty, also gives null,
            // so only data with a session id reaches a handler.
            if (value?.sessionId.isNullOrEmpty()) null else value
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Creates a NewCardPaymentHandler for new card transactions
     */
    fun createNewCardPaymentHandler(
        cardComponentData: CardComponentData,
        hasConsent: Boolean
    ): NewCardPaymentHandler {
        return NewCardPaymentHandler(
            config = config,
            transactionService = transactionService,
            cardComponentData = cardComponentData,
            hasConsent = hasConsent,
            dataCollectionService = dataCollectionService
        )
    }

    /**
     * Creates a CardOnFilePaymentHandler for saved card transactions
     */
    fun createCardOnFilePaymentHandler(): CardOnFilePaymentHandler? {
        // Returns null when no card-on-file component is configured or its value is not
        // CardOnFileComponentData, so callers must handle a missing handler.
        val cardOnFileComponent = config.cardOnFileComponent ?: return null
        val cardOnFileData = cardOnFileComponent.value as? CardOnFileComponentData ?: return null

        return CardOnFilePaymentHandler(
            config = config,
            transactionService = transactionService,
            cardOnFileData = cardOnFileData,
            cardSubmitComponent = cardSubmitComponent
        )
    }

    /**
     * Creates a ClickOncePaymentHandler for ClickOnce transactions
     */
    fun createClickOncePaymentHandler(
        clickOnceData: ClickOnceStandaloneComponentData
    ): ClickOncePaymentHandler {
        return ClickOncePaymentHandler(
            config = config,
            transactionService = transactionService,
            clickOnceData = clickOnceData,
            cardSubmitComponent = cardSubmitComponent
        )
    }

    /**
     * Creates the appropriate handler based on the current configuration
     * Auto-detects payment type and returns the correct handler
     */
    fun getHandlerForCurrentConfiguration(
        cardComponentData: CardComponentData? = null,
        hasConsent: Boolean = false
    ): BasePaymentHandler? {
        // The first matching branch decides, and later branches are not tried. For example, with
        // useCardOnFile false, a ClickOnce component whose sessionId is empty, and
        // cardComponentData given, the result is null rather than a new-card handler.
        return when {
            // Card on File takes priority
            config.useCardOnFile && config.cardOnFileComponent != null -> {
                createCardOnFilePaymentHandler()
            }

            // ClickOnce second priority
            config.clickOnceStandaloneComponent != null -> {
                val clickOnceData = getClickOnceComponentData(config.clickOnceStandaloneComponent!!)
                if (clickOnceData != null) {
                    createClickOncePaymentHandler(clickOnceData)
                } else null
            }

            // New Card as final fallback
            cardComponentData != null -> {
                createNewCardPaymentHandler(cardComponentData, hasConsent)
            }

            else -> null
        }
    }
}
