/*
 * Provides the user-facing texts for card-on-file screens, grouped by use into UI labels,
 * delete-dialog texts, accessibility descriptions, drop-in accessibility descriptions and
 * notifications. Each property is a getter, so every read performs a fresh lookup through the
 * resource provider from DependencyProvider. If that lookup throws, a built-in English text
 * matched by resource id is returned instead. Callers therefore always receive a non-null string.
 */
package com.melnetor.checkout.components.cardonfile

import com.melnetor.checkout.R
import com.melnetor.checkout.di.DependencyProvider

internal object CardOnFileStrings {

    /**
     * Helper function to get string resources, with a built-in fallback
     */
    private fun getStringFromResourceId(resourceId: Int): String {
        // Any Exception, including a provider that cannot be obtained, falls through to the
        // built-in table. Errors that are not Exceptions are not caught.
        return try {
            DependencyProvider.provideResourceProvider().getString(resourceId)
        } catch (e: Exception) {
            // Fallback when the resource provider cannot supply the string
            when (resourceId) {
                R.string.card_on_file_title -> "Your Payment Methods"
                R.string.card_on_file_no_cards -> "No saved cards found"
                R.string.card_on_file_valid_thru -> "Valid Thru"
                R.string.card_on_file_expired -> "Expired"
                R.string.cvc_short -> "CVC"
                R.string.card_on_file_delete_success -> "Your card is deleted"
                R.string.card_on_file_delete_error -> "Failed to delete your card. Please try again."
                R.string.card_on_file_update_success -> "The card is updated and ready to use"
                R.string.card_on_file_update_error -> "Failed to update your card info. Please try again"
                R.string.card_on_file_delete_title -> "Delete Card"
                R.string.card_on_file_delete_body -> "You are going to delete the card. This action can't be undone! \nDo you want to continue?"
                R.string.card_on_file_delete_button -> "Yes, delete"
                R.string.card_on_file_cancel_button -> "Cancel"
                R.string.accessibility_edit_payment_card_details -> "Edit payment card details"
                R.string.accessibility_save_payment_card_changes -> "Save payment card changes"
                R.string.accessibility_cancel_editing_card -> "Cancel editing card"
                R.string.accessibility_remove_payment_method -> "Remove this payment method"
                R.string.accessibility_edit_saved_card -> "Edit saved card"
                R.string.accessibility_save_saved_card_changes -> "Save saved card changes"
                R.string.accessibility_cancel_editing_saved_card -> "Cancel editing saved card"
                R.string.accessibility_remove_saved_card -> "Remove saved card"
                R.string.accessibility_card_number_field -> "Card number"
                R.string.accessibility_card_expiration_date -> "Card expiration date"
                R.string.service_unknown_error -> "Unknown error occurred"
                else -> "Unknown string resource"
            }
        }
    }
    /**
     * UI Texts
     */
    object UI {
        /**
         * Nothing is cached. Reading VALID_THRU twice calls the provider twice, so each read
         * reflects the provider's answer at that moment.
         */
        val VALID_THRU: String
            get() = getStringFromResourceId(R.string.card_on_file_valid_thru)
        val EXPIRED: String
            get() = getStringFromResourceId(R.string.card_on_file_expired)
    }

    /**
     * Dialog Content Texts
     */
    object Dialog {
        /**
         * The fallback body contains a "\n", so the dialog text spans two lines even without
         * resources.
         */
        val DELETE_CONFIRM_TEXT: String
            get() = getStringFromResourceId(R.string.card_on_file_delete_body)
        val DELETE_CONFIRM_BUTTON: String
            get() = getStringFromResourceId(R.string.card_on_file_delete_button)
        val DELETE_CANCEL_BUTTON: String
            get() = getStringFromResourceId(R.string.card_on_file_cancel_button)
    }

    /**
     * Accessibility Texts
     */
    object Accessibility {
        /**
         * These texts describe controls for assistive services rather than visible labels.
         */
        val EDIT_CARD: String
            get() = getStringFromResourceId(R.string.accessibility_edit_payment_card_details)
        val SAVE_CARD: String
            get() = getStringFromResourceId(R.string.accessibility_save_payment_card_changes)
        val CANCEL_EDIT: String
            get() = getStringFromResourceId(R.string.accessibility_cancel_editing_card)
        val DELETE_CARD: String
            get() = getStringFromResourceId(R.string.accessibility_remove_payment_method)
        val CARD_NUMBER: String
            get() = getStringFromResourceId(R.string.accessibility_card_number_field)
        val CARD_EXPIRY: String
            get() = getStringFromResourceId(R.string.accessibility_card_expiration_date)
        /**
         * This reads the same resource id as CARD_EXPIRY, so both always return identical text.
         */
        val CARD_EXPIRY_DATE: String
            get() = getStringFromResourceId(R.string.accessibility_card_expiration_date)
        /**
         * The icon descriptions reuse the delete success and delete error messages. Their text
         * equals Notifications.DELETE_SUCCESS and Notifications.DELETE_ERROR, not a separate icon
         * wording.
         */
        val SUCCESS_ICON: String
            get() = getStringFromResourceId(R.string.card_on_file_delete_success)
        val ERROR_ICON: String
            get() = getStringFromResourceId(R.string.card_on_file_delete_error)
    }
    /**
     * These use separate resource ids, which gives drop-in screens saved-card wording distinct
     * from the Accessibility group.
     */
    object DropInAccessibility {
        val EDIT_SAVED_CARD: String
            get() = getStringFromResourceId(R.string.accessibility_edit_saved_card)
        val SAVE_SAVED_CARD_CHANGES: String
            get() = getStringFromResourceId(R.string.accessibility_save_saved_card_changes)
        val CANCEL_EDITING_SAVED_CARD: String
            get() = getStringFromResourceId(R.string.accessibility_cancel_editing_saved_card)
        val REMOVE_SAVED_CARD: String
            get() = getStringFromResourceId(R.string.accessibility_remove_saved_card)
    }
    /**
     * Success and error messages for delete and update results. The update texts have no
     * accessibility counterpart here.
     */
    object Notifications {
        val DELETE_SUCCESS: String
            get() = getStringFromResourceId(R.string.card_on_file_delete_success)

        val DELETE_ERROR: String
            get() = getStringFromResourceId(R.string.card_on_file_delete_error)

        val UPDATE_SUCCESS: String
            get() = getStringFromResourceId(R.string.card_on_file_update_success)

        val UPDATE_ERROR: String
            get() = getStringFromResourceId(R.string.card_on_file_update_error)
    }
}
