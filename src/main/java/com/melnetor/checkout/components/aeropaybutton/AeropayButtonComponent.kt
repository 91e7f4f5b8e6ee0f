package com.melnetor.checkout.components.aeropaybutton

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.FirstNameFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.FirstNameFieldComponentConfig
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.FirstNameValidationResource
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.LastNameFieldComponent
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.LastNameFieldComponentConfig
import com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.LastNameValidationResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentConfig
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayCardConsumerDataCollectionResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayEmailAddressFieldResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayFirstNameFieldResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayLastNameFieldResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayPhoneNumberFieldResource
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataField
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataFieldValidationState
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupActionButtonIds
import com.melnetor.checkout.components.button.ButtonComponent
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.AeropayIntentType
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.services.IUnityService
import com.melnetor.checkout.types.localisations.AeropayEmailAddressFieldLocalisation
import com.melnetor.checkout.types.localisations.AeropayFirstNameFieldLocalisation
import com.melnetor.checkout.types.localisations.AeropayLastNameFieldLocalisation
import com.melnetor.checkout.types.localisations.AeropayPhoneNumberFieldLocalisation
import com.melnetor.checkout.types.resources.BaseResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class AeropayButtonComponent(
    config: AeropayButtonComponentConfig,
    sdkConfig: PxpSdkConfig = DependencyProvider.provideSdkConfig(),
    private val unityService: IUnityService = DependencyProvider.provideUnityService()
) : ButtonComponent<AeropayButtonComponentConfig, AeropayButtonComponentResource>(
    COMPONENT_TYPE,
    sdkConfig,
    config
) {
    companion object {
        const val COMPONENT_TYPE = "aeropay-button"
        private val DEFAULT_SHEET_CORNER_RADIUS = Dp(24f)
    }

    /**
     * Public reads go through the base-class override, but only this class may replace the config.
     * The constructor parameter of the same name seeds it.
     */
    override var config = config
        private set

    override val componentType = COMPONENT_TYPE
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     * Main.immediate runs work at once when the caller is already on the main thread, instead of
     * posting it.
     */
    internal val componentScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Kotlin runs property initializers in declaration order, so these four run before state and
     * the validation flags below are assigned. Anything the create functions call must not rely on
     * properties declared further down.
     */
    private var firstNameFieldComponent = createFirstNameFieldComponent()
    private var lastNameFieldComponent = createLastNameFieldComponent()
    private var emailAddressFieldComponent = createEmailAddressFieldComponent()
    private var phoneNumberFieldComponent = createPhoneNumberFieldComponent()
    private var isSheetPresented by mutableStateOf(false)
    private var popupPresentationKey by mutableIntStateOf(0)

    private var payByBankPopup: PayByBankPopup? = null
    private var popupActionButtonIds: PayByBankPopupActionButtonIds? = null

    private var sheetDismissalKind: AeropaySheetDismissalKind = AeropaySheetDismissalKind.NONE

    /**
     * The popup state starts from user data taken from the constructor config, not from any later
     * config value.
     */
    private var state by mutableStateOf(
        PayByBankPopup.getInitialState(
            createAeropayUserDataFromConfig(config)
        )
    )

    private var hasUserInteractedWithConsumerDataContinue by mutableStateOf(false)
    private var consumerDataFieldValidationState by mutableStateOf(ConsumerDataFieldValidationState())

    /**
     * The init block runs after every property initializer above it, so binding sees the four
     * field components already built. onButtonMounted runs only after binding.
     */
    init {
        bindConsumerDataFieldComponents()
        onButtonMounted()
    }

    /**
     * Only a Payout intent gets the withdraw text. A null intent, a null aeropay value or any
     * other type falls back to the pay text.
     */
    private fun resolvedAerosyncActionButtonText(): String {
        val intent = sdkConfig.transactionData.intent
        val actionText = when (intent?.aeropay) {
            AeropayIntentType.Payout -> buttonResource.aerosyncWithdrawButtonText
            else -> buttonResource.aerosyncPayButtonText
        }
        // Trimmed so padding in a configured or localised string does not reach the button label.
        return actionText.trim()
    }

    private fun resolveFirstNameFieldResource(
        fieldLocalisation: AeropayFirstNameFieldLocalisation?,
        fallback: AeropayFirstNameFieldResource
    ): AeropayFirstNameFieldResource {
        // Fallback is per message key, not per field. If the localisation sets only FN02, FN01 and
        // FN03 keep their default text, and a null localisation keeps all three.
        val resolvedValidations = fallback.validations.copy(
            FN01 = fieldLocalisation?.validations?.FN01 ?: fallback.validations.FN01,
            FN02 = fieldLocalisation?.validations?.FN02 ?: fallback.validations.FN02,
            FN03 = fieldLocalisation?.validations?.FN03 ?: fallback.validations.FN03
        )

        // Each display string is resolved on its own, so a localisation that sets only label still
        // takes placeholder, guideText and accessibilityLabel from the defaults.
        return fallback.copy(
            label = fieldLocalisation?.label ?: fallback.label,
            placeholder = fieldLocalisation?.placeholder ?: fallback.placeholder,
            guideText = fieldLocalisation?.guideText ?: fallback.guideText,
            validations = resolvedValidations,
            accessibilityLabel = fieldLocalisation?.accessibilityLabel ?: fallback.accessibilityLabel
        )
    }

    private fun resolveLastNameFieldResource(
        fieldLocalisation: AeropayLastNameFieldLocalisation?,
        fallback: AeropayLastNameFieldResource
    ): AeropayLastNameFieldResource {
        val resolvedValidations = fallback.validations.copy(
            LN01 = fieldLocalisation?.validations?.LN01 ?: fallback.validations.LN01,
            LN02 = fieldLocalisation?.validations?.LN02 ?: fallback.validations.LN02,
            LN03 = fieldLocalisation?.validations?.LN03 ?: fallback.validations.LN03
        )

        return fallback.copy(
            label = fieldLocalisation?.label ?: fallback.label,
            placeholder = fieldLocalisation?.placeholder ?: fallback.placeholder,
            guideText = fieldLocalisation?.guideText ?: fallback.guideText,
            validations = resolvedValidations,
            accessibilityLabel = fieldLocalisation?.accessibilityLabel ?: fallback.accessibilityLabel
        )
    }

    private fun resolveEmailAddressFieldResource(
        fieldLocalisation: AeropayEmailAddressFieldLocalisation?,
        fallback: AeropayEmailAddressFieldResource
    ): AeropayEmailAddressFieldResource {
        val resolvedValidations = fallback.validations.copy(
            EA01 = fieldLocalisation?.validations?.EA01 ?: fallback.validations.EA01,
            EA02 = fieldLocalisation?.validations?.EA02 ?: fallback.validations.EA02,
            EA03 = fieldLocalisation?.validations?.EA03 ?: fallback.validations.EA03
        )

        return fallback.copy(
            label = fieldLocalisation?.label ?: fallback.label,
            placeholder = fieldLocalisation?.placeholder ?: fallback.placeholder,
            guideText = fieldLocalisation?.guideText ?: fallback.guideText,
            validations = resolvedValidations,
            accessibilityLabel = fieldLocalisation?.accessibilityLabel ?: fallback.accessibilityLabel
        )
    }

    private fun resolvePhoneNumberFieldResource(
        fieldLocalisation: AeropayPhoneNumberFieldLocalisation?,
        fallback: AeropayPhoneNumberFieldResource
    ): AeropayPhoneNumberFieldResource {
        // The phone number validations have only two keys, PN01 and PN02, unlike the three used by
        // the other fields.
        val resolvedValidations = fallback.validations.copy(
            PN01 = fieldLocalisation?.validations?.PN01 ?: fallback.validations.PN01,
            PN02 = fieldLocalisation?.validations?.PN02 ?: fallback.validations.PN02
        )

        return fallback.copy(
            label = fieldLocalisation?.label ?: fallback.label,
            placeholder = fieldLocalisation?.placeholder ?: fallback.placeholder,
            guideText = fieldLocalisation?.guideText ?: fallback.guideText,
            validations = resolvedValidations,
            accessibilityLabel = fieldLocalisation?.accessibilityLabel ?: fallback.accessibilityLabel
        )
    }

    /**
     * Reads the base-class resource each time, typed as this component's resource.
     */
    private val buttonResource: AeropayButtonComponentResource
        get() = resource

    // Values from the SDK config localisation take precedence over the default resources.
    private val consumerDataResources: AeropayCardConsumerDataCollectionResource
        get() {
            val aeropayLocalisation = defaultAeropayLocalisation().aeropay
            val configuredAeropayLocalisation = sdkConfig.localisation?.aeropay

            return AeropayCardConsumerDataCollectionResource(
                firstName = resolveFirstNameFieldResource(
                    fieldLocalisation = configuredAeropayLocalisation?.cardConsumerDataCollection?.firstName,
                    fallback = aeropayLocalisation.cardConsumerDataCollection.firstName
                ),
                lastName = resolveLastNameFieldResource(
                    fieldLocalisation = configuredAeropayLocalisation?.cardConsumerDataCollection?.lastName,
                    fallback = aeropayLocalisation.cardConsumerDataCollection.lastName
                ),
                emailAddress = resolveEmailAddressFieldResource(
                    fieldLocalisation = configuredAeropayLocalisation?.cardConsumerDataCollection?.emailAddress,
                    fallback = aeropayLocalisation.cardConsumerDataCollection.emailAddress
                ),
                phoneNumber = resolvePhoneNumberFieldResource(
                    fieldLocalisation = configuredAeropayLocalisation?.cardConsumerDataCollection?.phoneNumber,
                    fallback = aeropayLocalisation.cardConsumerDataCollection.phoneNumber
                )
            )
        }

    /**
     * The defaults depend on sdkConfig.locale, so the resolved resources follow the locale current
     * at each call.
     */
    private fun defaultAeropayLocalisation(): BaseResource {
        return getDefaultLocalisation(sdkConfig.locale)
    }

    /**
     * The value is set after construction, so the component starts with initialValue, which is
     * empty by default. The field is disabled whenever isConsumerDataFieldEditable reports the
     * field as not editable.
     */
    private fun createFirstNameFieldComponent(initialValue: String = ""): FirstNameFieldComponent {
        return FirstNameFieldComponent(
            config = applyConsumerDataFieldStyles(
                FirstNameFieldComponentConfig(
                    label = consumerDataResources.firstName.label,
                    placeholder = consumerDataResources.firstName.placeholder,
                    guideText = consumerDataResources.firstName.guideText,
                    accessibilityLabel = consumerDataResources.firstName.accessibilityLabel,
                    validations = FirstNameValidationResource(
                        required = consumerDataResources.firstName.validations.FN01,
                        invalid = consumerDataResources.firstName.validations.FN02
                    ),
                    isDisabled = !isConsumerDataFieldEditable(ConsumerDataField.FIRST_NAME)
                )
            )
        ).also { firstNameComponent ->
            firstNameComponent.setValueProgrammatically(initialValue)
        }
    }

    private fun createLastNameFieldComponent(initialValue: String = ""): LastNameFieldComponent {
        return LastNameFieldComponent(
            config = applyConsumerDataFieldStyles(
                LastNameFieldComponentConfig(
                    label = consumerDataResources.lastName.label,
                    placeholder = consumerDataResources.lastName.placeholder,
                    guideText = consumerDataResources.lastName.guideText,
                    accessibilityLabel = consumerDataResources.lastName.accessibilityLabel,
                    validations = LastNameValidationResource(
                        required = consumerDataResources.lastName.validations.LN01,
                        invalid = consumerDataResources.lastName.validations.LN02
                    ),
                    isDisabled = !isConsumerDataFieldEditable(ConsumerDataField.LAST_NAME)
                )
            )
        ).also { lastNameComponent ->
            lastNameComponent.setValueProgrammatically(initialValue)
        }
    }

}
