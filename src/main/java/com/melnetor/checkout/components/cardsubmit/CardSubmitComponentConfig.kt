/*
 * Holds the state flags, references to the sibling card field components, display options and
 * optional callbacks for the card submit component, as mutable properties on a subclass of
 * AuthenticationConfig. It runs no logic of its own. Every property starts at a default: true for
 * isEnabled and isVisible, false for the other flags, an empty list for validationResults and null
 * for everything else. Because the callbacks and sibling references are nullable, code that reads
 * them must handle each one being unset.
 */
package com.melnetor.checkout.components.cardsubmit

import com.melnetor.checkout.components.cardconsent.CardConsentComponent
import com.melnetor.checkout.components.cardcvc.CardCvcComponent
import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateComponent
import com.melnetor.checkout.components.cardholdername.CardHolderNameComponent
import com.melnetor.checkout.components.cardnumber.CardNumberComponent
import com.melnetor.checkout.components.cardonfile.CardOnFileComponent
import com.melnetor.checkout.components.cardsubmit.state.CardSubmitState
import com.melnetor.checkout.components.cardsubmit.types.PreAuthorisationData
import com.melnetor.checkout.components.cardsubmit.types.TransactionInitiationData
import com.melnetor.checkout.components.clickonce.standalone.ClickOnceStandaloneComponent
import com.melnetor.checkout.components.newCard.NewCardComponent
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.services.models.cardtoken.CardTokenisationResult
import com.melnetor.checkout.types.AuthenticationConfig

/**
 * Configuration class for CardSubmit component
 * Contains all properties, state, and callbacks used across the component
 */
class CardSubmitComponentConfig : AuthenticationConfig() {
    // Component state
    var isEnabled: Boolean = true
    var isVisible: Boolean = true
    var isRequired: Boolean = false
    /**
     * Starts empty, so there are no results until a list is assigned, and a changed set of results
     * means assigning a whole new read-only list.
     */
    var validationResults: List<ValidationResult> = emptyList()
    var onValidationPassed: ((List<ValidationResult>) -> Unit)? = null
    var onValidationFailed: ((List<ValidationResult>) -> Unit)? = null
    var onTriggerFieldValidation: ((ValidationResult) -> Unit)? = null

    // Sibling components
    var cardNumberComponent: CardNumberComponent? = null
    /**
     * Each sibling reference here stays null until assigned, so code reading them must allow any
     * subset of the fields to be absent.
     */
    var cardExpiryDateComponent: CardExpiryDateComponent? = null
    var cardCvcComponent: CardCvcComponent? = null
    var cardHolderNameComponent: CardHolderNameComponent? = null
    var newCardComponent: NewCardComponent? = null
    var cardOnFileComponent: CardOnFileComponent? = null
    var clickOnceStandaloneComponent: ClickOnceStandaloneComponent? = null
    var cardConsentComponent: CardConsentComponent? = null

    // Configuration options
    var billingAddressComponents: BillingAddressComponents? = null
    /**
     * Both flags default to false, so card-on-file use and avsRequest are opt-in.
     */
    var useCardOnFile: Boolean = false
    var avsRequest: Boolean = false
    var hideSubmitButton: Boolean = false
    var disableUntilValidated: Boolean = false
    var validateOnBlur: Boolean = false
    var errorMessage: String? = null
    var style: CardSubmitStyle? = null
    var buttonText: String? = null
    var loadingText: String? = null

    var fingerprintCallbackUrl: String? = null

    // Callbacks
    var onCustomValidation: (() -> Boolean)? = null
    /**
     * Like onCustomValidation, this returns a Boolean rather than Unit, so an unset callback
     * (null) is a separate case from one that returns false.
     */
    var onPreTokenisation: (() -> Boolean)? = null
    var onPostTokenisation: ((CardTokenisationResult) -> Unit)? = null
    var onSubmit: (() -> Unit)? = null
    var onChange: ((CardSubmitState) -> Unit)? = null
    var onValidation: ((List<ValidationResult>) -> Unit)? = null
    var onConsentChanged: ((Boolean) -> Unit)? = null
    var onSubmitError: ((BaseSdkException) -> Unit)? = null
    var onCollectStart: (() -> Unit)? = null
    var onCollectEnd: (() -> Unit)? = null
    /**
     * Unlike the notification callbacks, this one returns a TransactionInitiationData built from
     * the given PreAuthorisationData; null refuses the payment, and no transaction is sent.
     */
    var onPreAuthorisation: ((PreAuthorisationData) -> TransactionInitiationData?)? = null
    var onPostAuthorisation: ((SubmitResult) -> Unit)? = null
    /**
     * The Any? return type puts no constraint on what this callback hands back, so the code
     * reading the result must check its type and nullness itself.
     */
    var onPreRetrySoftDecline: ((SubmitResult) -> Any?)? = null

    // Callback for when submit button starts submitting
    var onStartSubmit: (() -> Unit)? = null
}
