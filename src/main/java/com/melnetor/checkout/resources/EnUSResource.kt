/*
 * Supplies the Spanish (Spain) text for the Aeropay pay-by-bank UI by overriding the two resource
 * properties of BaseResource with fully built objects. The aeropay property holds the pay-by-bank
 * button texts and the consumer data collection form. That form has one field resource each for
 * first name, last name, email address and phone number, and each field has its own validation
 * messages. The aeropayButton property holds the button component's screen, status and
 * accessibility texts. It reuses the validation objects already built under aeropay rather than
 * restating them. Every value is a literal passed by position, so the order of arguments alone
 * decides which slot each sentence fills, and it has to match the English resource slot for slot.
 */
package com.melnetor.checkout.resources

import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayCardConsumerDataCollectionResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayEmailAddressFieldResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayEmailAddressValidationResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayEmailAddressValidationsResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayFirstNameFieldResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayFirstNameValidationResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayFirstNameValidationsResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayLastNameFieldResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayLastNameValidationResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayLastNameValidationsResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayPayByBankButtonResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayPhoneNumberFieldResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayPhoneNumberValidationResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayPhoneNumberValidationsResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayResource
import com.melnetor.checkout.types.resources.BaseResource

/**
 * The resource for the English (United States) locale.
 *
 * @property aeropay The Aeropay resource.
 */
class EnUSResource : BaseResource() {
    /**
     * Keep this declared above aeropayButton. Kotlin runs property initializers in declaration
     * order, and aeropayButton reads aeropay's validations while it is being built. If this
     * property moved below, that read would find an unset field and fail at construction. Each
     * field resource follows one argument pattern, and its first literal is repeated in its last
     * slot. The third slot is an empty string for first name, last name and email, and holds the
     * OTP note for the phone field. The phone validations take two messages, where the other three
     * fields take three each.
     */
    override val aeropay = AeropayResource(
        AeropayPayByBankButtonResource(
            "Pay by bank",
            "Powered by Aeropay",
            "Withdraw by Bank"
        ),
        AeropayCardConsumerDataCollectionResource(
            AeropayFirstNameFieldResource(
                "First name",
                "Enter first name",
                "",
                AeropayFirstNameValidationsResource(
                    "Please enter first name.",
                    "First name must not contain numbers or special characters.",
                    "The maximum length of first name is 100."
                ),
                "First name"
            ),
            AeropayLastNameFieldResource(
                "Last name",
                "Enter last name",
                "",
                AeropayLastNameValidationsResource(
                    "Please enter last name.",
                    "Last name must not contain numbers or special characters.",
                    "The maximum length of last name is 100."
                ),
                "Last name"
            ),
            AeropayEmailAddressFieldResource(
                "Email address",
                "Enter email address",
                "",
                AeropayEmailAddressValidationsResource(
                    "Please enter email address.",
                    "Email address is not valid.",
                    "The maximum length of email is 128."
                ),
                "Email address"
            ),
            AeropayPhoneNumberFieldResource(
                "Phone number",
                "Enter phone number",
                "Used for OTP verification",
                AeropayPhoneNumberValidationsResource(
                    "Please enter phone number.",
                    "Phone number must be a US phone number, for example +11234567890."
                ),
                "Phone number"
            )
        )
    )

    /**
     * Every argument is a positional String with no parameter name at the call site. Inserting,
     * dropping or swapping one shifts every later text into the wrong slot without any compile
     * error. Some literals repeat, for example "Pay by bank" and "Link a bank with Aeropay" each
     * appear twice, because separate slots carry the same wording in this locale. Entries
     * containing %s or %d are format templates: "Didn't receive a code? Resend in %s" has one %s,
     * and "%s, %s, %s" has three. Every locale's matching entry must keep the same placeholders in
     * kind and count. The final four arguments wrap the validation objects from aeropay, so
     * changing a message there changes it for both properties.
     */
    override val aeropayButton = AeropayButtonComponentResource(
        "Pay by bank",
        "Secure bank payment with Aeropay",
        "Withdraw by Bank",
        "Pay by bank",
        "Verify & create your Aeropay profile",
        "Create the Aeropay profile to allow connecting your bank accounts",
        "Verify your identity",
        "Enter the 6-digit code sent to your phone:",
        "Didn't receive a code? Resend in %s",
        "Resend",
        "Verify code",
        "Invalid verification code. Please try again.",
        "No linked bank account found",
        "Link your bank account with Aeropay to continue your payment",
        "Link a bank with Aeropay",
        "Pay",
        "Withdraw",
        "SELECT THE AEROPAY FUNDING BANK",
        "Loading linked bank accounts",
        "Double tap to open bank linking",
        "open bank linking",
        "Double tap to pay with the selected funding bank",
        "pay with the selected funding bank",
        "Link or select a funding bank to enable payment",
        "Double tap to select this funding bank",
        "select this funding bank",
        "Continue",
        "Close",
        "Double tap to close Pay by Bank",
        "close Pay by Bank",
        "Pay by bank. Secure bank payment with Aeropay",
        "Double tap to start the Pay by Bank flow",
        "start the Pay by Bank flow",
        "Verification code digit %d",
        "%s loading",
        "%s, %s, %s",
        "Selected",
        "Not selected",
        "Link a bank with Aeropay",
        "Double tap to continue",
        "continue",
        "Resend verification code",
        "Double tap to resend OTP",
        "resend OTP",
        "Double tap to verify code",
        "verify code",
        AeropayFirstNameValidationResource(
            aeropay.cardConsumerDataCollection.firstName.validations
        ),
        AeropayLastNameValidationResource(
            aeropay.cardConsumerDataCollection.lastName.validations
        ),
        AeropayEmailAddressValidationResource(
            aeropay.cardConsumerDataCollection.emailAddress.validations
        ),
        AeropayPhoneNumberValidationResource(
            aeropay.cardConsumerDataCollection.phoneNumber.validations
        )
    )
}
