package com.melnetor.checkout.components.cardonfile

import androidx.compose.runtime.Composable
import com.melnetor.checkout.R
import com.melnetor.checkout.components.cardcvc.CardCvcComponentConfig
import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateComponentConfig
import com.melnetor.checkout.components.cardonfile.ui.TokenBuilderLayoutScope
import com.melnetor.checkout.components.fieldcomponents.FieldComponentConfig
import com.melnetor.checkout.components.fieldcomponents.FieldInputStyle
import com.melnetor.checkout.models.CardBrandImages
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.models.CardTokenFilter
import com.melnetor.checkout.models.CardTokenMapping
import com.melnetor.checkout.models.CardTokenOrder
import com.melnetor.checkout.models.TransactionInitiatorType
import com.melnetor.checkout.services.models.cardtoken.BaseTokenData
import com.melnetor.checkout.services.models.cardtoken.DeleteCardTokenResponseFailed
import com.melnetor.checkout.services.models.cardtoken.DeleteCardTokenResponseSuccess
import com.melnetor.checkout.services.models.cardtoken.RetrieveCardTokensResponseFailed
import com.melnetor.checkout.services.models.cardtoken.RetrieveCardTokensResponseSuccess
import com.melnetor.checkout.services.models.cardtoken.UpdateCardTokenResponseFailed
import com.melnetor.checkout.services.models.cardtoken.UpdateCardTokenResponseSuccess
import com.melnetor.checkout.styles.CardOnFileStyle
import kotlinx.coroutines.CompletableDeferred

/**
 * Config class for cardOnFile component
 *
 * @property style CardOnFileStyle
 * @property cardOnFileInputStyle [FieldInputStyle]
 * @property deleteModal [DeleteModalConfig]
 * @property cvcComponentConfig [CardCvcComponentConfig]
 * @property expiryDateComponentConfig [CardExpiryDateComponentConfig]
 * @property validThruText String shown as the valid thru text
 * @property expiredText String shown as the expired text
 * @property onTokenSelected Callback called when the token is selected
 * @property onPreRenderTokens Callback called before the tokens are rendered to the UI
 * @property onRetrieveTokensFailed Callback called when the token retrieval failed
 * @property onDeleteTokenSuccess Callback called when token is deleted successfully
 * @property onDeleteTokenFailed Callback called when token delete is failed
 * @property onPreDeleteToken Callback called before token is deleted.
 * @property onUpdateTokenSuccess Callback called when the token update is successful
 * @property onUpdateTokenFailed Callback called when the token update failed
 * @property tokenLabelBuilder Callback called to customize the text of the token
 * @property tokenItemBuilder Callback called to customize the tokens.
 * @property limitTokens The limit of tokens shown on CardOnFile
 * @property filter Filter cards on file by [CardTokenFilter]
 * @property order Order the list of retrieved cards on file by [CardTokenOrder]
 * @property onTokensLoaded Callback called after retrieving and pre-rendering token successfully
 * @property isExpiryDateEditable to define if the expiry date is editable. Defaulted to false
 * @property isCvcRequired to define if the CVC is required. Defaulted to true
 * @property allowDeleteToken to define if the token can be deleted. Defaulted to false
 * @property deleteErrorMessage the text to display in an error toast when the token delete is failed
 * @property deleteSuccessMessage the text to display in a success toast when a token is successfully deleted
 * @property updateErrorMessage the text to display in an error toast when the token update is failed
 * @property updateSuccessMessage the text to display in a success toast when the token is successfully updated
 * @property cardBrandImages object with the images of the card brands
 * @property useTransparentCardBrandImage Boolean to enable or disable using the transparent version of the card logo, default is true
 * @property editCardInformationAriaLabel the message to be read by screen reader text for edit card button
 * @property saveCardInformationAriaLabel the message to be read by screen reader text for save button
 * @property cancelEditCardInformationAriaLabel the message to be read by screen reader text for cancel button
 * @property deleteCardButtonAriaLabel the message to be read by screen reader text for delete button
 * @property cardNumberAriaLabel the message to be read by screen reader text for card number field
 * @property cardExpiryDateAriaLabel the message to be read by screen reader text for expiry date field
 * @property iconDelete Resource id of the image used to display on the token's delete button
 * @property iconSave Resource id of the image used to display on the token save changes button
 * @property iconCancel Resource id of the image used to display on the token cancel button
 * @property iconEdit Resource id of the image used to display on the token edit button
 * @property notificationConfig Configs for notification
 */
public data class CardOnFileComponentConfig(
    /**
     * Styles for the card on file component.
     */
    public var style: CardOnFileStyle? = null,

    /**
     * Configuration of the input field
     */
    public var cardOnFileInputStyle: FieldInputStyle? = null,

    /**
     * Configs for the delete modal.
     */
    public var deleteModal: DeleteModalConfig = DeleteModalConfig(),

    /**
     * Configs for the cvc field.
     */
    public var cvcComponentConfig: CardCvcComponentConfig? = null,

    /**
     * Configs for the expiry date field.
     */
    public var expiryDateComponentConfig: CardExpiryDateComponentConfig? = null,

    /**
     * Callback after token selected.
     */
    public var onTokenSelected: ((token: CardToken) -> Unit)? = null,

    /**
     * Callback ran before the tokens are rendered to the UI.
     */
    public var onPreRenderTokens: ((result: RetrieveCardTokensResponseSuccess) -> List<CardTokenMapping>)? = null,

    /**
     * Callback called when the token retrieval failed
     */
    public var onRetrieveTokensFailed: ((error: RetrieveCardTokensResponseFailed) -> Unit)? = null,

    /**
     * Callback called when token is deleted successfully
     */
    public var onDeleteTokenSuccess: ((result: DeleteCardTokenResponseSuccess) -> Unit)? = null,

    /**
     * Callback called when token delete is failed
     */
    public var onDeleteTokenFailed: ((error: DeleteCardTokenResponseFailed) -> Unit)? = null,

    /**
     * Callback called before token is deleted.
     */
    public var onPreDeleteToken: ((token: BaseTokenData) -> CompletableDeferred<Boolean>)? = null,

    /**
     * Callback called when the token update failed
     */
    public var onUpdateTokenFailed: ((error: UpdateCardTokenResponseFailed) -> Unit)? = null,

    /**
     * Callback called when the token update is successful
     */
    public var onUpdateTokenSuccess: ((result: UpdateCardTokenResponseSuccess) -> Unit)? = null,

    /**
     * Callback triggered after the token retrieval and pre-rendering
     */
    public var onTokensLoaded: ((tokens: List<CardToken>) -> Unit)? = null,

    /**
     * Callback ran to change the text of the token.
     */
    public var tokenLabelBuilder: ((token: CardToken) -> String)? = null,

    /**
     * Composable of how the token will be shown to the user.
     */
    public var tokenItemBuilder: (
    @Composable
    (TokenBuilderLayoutScope.() -> Unit)
    )? = null,

    /**
     * The limit of tokens shown on CardOnFile
     */
    public var limitTokens: Int? = null,

    /**
     * Filter cards on file by a particular filtering criteria
     */
    public var filter: CardTokenFilter = CardTokenFilter(),

    /**
     * Order the list of retrieved cards on file by a particular ordering criteria.
     */
    public var order: CardTokenOrder = CardTokenOrder(),

    /**
     * Defines if the expiry date is allowed to be edited
     */
    public var isExpiryDateEditable: Boolean = false,

    /**
     * Defines if the CVC is required to be filled
     */
    public var isCvcRequired: Boolean = true,

    /**
     * Defines if the token can be deleted
     */
    public var allowDeleteToken: Boolean = false,

    /**
     * Text for displaying the valid thru text
     */
    public var validThruText: String = CardOnFileStrings.UI.VALID_THRU,

    /**
     * Text for displaying the expired text
     */
    public var expiredText: String = CardOnFileStrings.UI.EXPIRED,

    /**
     * The text to display in an error toast when the token delete is failed for any reason
     */
    public var deleteErrorMessage: String? = null,

    /**
     * The text to display in a success toast when a token is successfully deleted
     */
    public var deleteSuccessMessage: String? = null,

    /**
     * The text to display in an error toast when the token update is failed for any reason
     */
    public var updateErrorMessage: String? = null,

    /**
     * The text to display in a success toast when the token is successfully updated
     */
    public var updateSuccessMessage: String? = null,

    /**
     * Object with the images of the card brands
     */
    public var cardBrandImages: CardBrandImages? = null,

    /**
     * By default the transparent version of the card logo is used,
     * but if you wish to use the colorful version for your payment methods,
     * set this field to false
     **/
    public var useTransparentCardBrandImage: Boolean = true,

    /**
     * Message for screen reader text for the edit card button
     */
    public var editCardInformationAriaLabel: String = CardOnFileStrings.Accessibility.EDIT_CARD,

    /**
     * Message for screen reader text for the save edit card changes button
     */
    public var saveCardInformationAriaLabel: String = CardOnFileStrings.Accessibility.SAVE_CARD,

    /**
     * Message for screen reader text for the cancel edit card changes button
     */
    public var cancelEditCardInformationAriaLabel: String = CardOnFileStrings.Accessibility.CANCEL_EDIT,

    /**
     * Message for screen reader text for the delete card button
     */
    public var deleteCardButtonAriaLabel: String = CardOnFileStrings.Accessibility.DELETE_CARD,

    /**
     * Message for screen reader text for the card number field
     */
    public var cardNumberAriaLabel: String = CardOnFileStrings.Accessibility.CARD_NUMBER,

    /**
     * Message for screen reader text for the expiry date field
     */
    public var cardExpiryDateAriaLabel: String = CardOnFileStrings.Accessibility.CARD_EXPIRY,

    /**
     * Resource Id of the image to display on the token's delete button
     */
    public var iconDelete: Int = R.drawable.ic_delete,

    /**
     * Resource Id of the image to display on the token save changes button
     */
    public var iconSave: Int = R.drawable.ic_save,

    /**
     * Resource Id of the image to display on the token cancel button
     */
    public var iconCancel: Int = R.drawable.ic_cancel,

    /**
     * Resource Id of the image to display on the token edit button
     */
    public var iconEdit: Int = R.drawable.ic_edit,

    /**
     * Configs for Notification
     */
    public var notificationConfig: NotificationConfig = NotificationConfig(),

    /**
     * Type of the transaction initiator.
     */
    public var transactionInitiatorType: TransactionInitiatorType? = null,
) : FieldComponentConfig() {

    // Factory entry point. Without @JvmStatic, Java code reaches it as
    // CardOnFileComponentConfig.Companion.create().
    public companion object {
        /**
         * Returns a config with every constructor default. No callbacks are set, CVC is required,
         * the expiry date is not editable, and delete is off. It uses the transparent brand
         * images, the default resource icons, empty filter and order objects, and default delete
         * modal and notification configs. limitTokens and transactionInitiatorType are null. Every
         * property is a var, so callers usually adjust this result in place. Each call builds a
         * new object, so changing one config never affects another.
         */
        public fun create(): CardOnFileComponentConfig {
            // This works only because every constructor parameter has a default. Adding a
            // parameter without one stops this line from compiling, and existing callers then have
            // to pass it explicitly. Because this is a data class, equality between two configs
            // also compares the callback lambdas by reference. So two separately created configs
            // with equal-looking callbacks are not equal.
            return CardOnFileComponentConfig()
        }
    }
}
