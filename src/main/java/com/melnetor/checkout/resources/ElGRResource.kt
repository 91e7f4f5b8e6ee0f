/*
 * Supplies the Greek text for the pay-by-bank checkout components by overriding two resource
 * properties of BaseResource with fixed string literals. The first property builds a nested tree:
 * texts for a bank button, then for each of first name, last name, email address and phone number
 * a label, placeholder, guide text, validation messages and accessibility label. The second
 * property takes a long positional list of screen, prompt and accessibility strings. It ends by
 * wrapping the validation message sets that the first property already holds, so both components
 * show the same validation wording.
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
 * Keeps no state beyond the two overridden vals, which are built once when an instance is
 * constructed. Order matters: aeropayButton reads aeropay while it is being initialised. That only
 * works because Kotlin runs property initialisers in the order they are declared, and aeropay is
 * declared first. If aeropayButton were moved above aeropay, it would find aeropay still null at
 * that point and the construction would fail. Editing a validation message under aeropay also
 * changes it for aeropayButton, because the same validation objects are wrapped rather than copied
 * as separate strings.
 */
class ElGRResource : BaseResource() {
    /**
     * The maximum lengths in the maxLength messages (100 for the first and last name, 128 for the
     * email) are plain text and not tied to any constant. Changing a length limit therefore means
     * editing these strings by hand. The phone number has no maxLength message and is the only
     * field with a non-empty guideText.
     */
    override val aeropay: AeropayResource = AeropayResource(
        AeropayPayByBankButtonResource(
            label = "Πληρωμή μέσω τράπεζας",
            description = "Υποστηρίζεται από την Aeropay",
            labelPayout = "Ανάληψη μέσω τράπεζας",
        ),
        cardConsumerDataCollection = AeropayCardConsumerDataCollectionResource(
            firstName = AeropayFirstNameFieldResource(
                label = "Όνομα",
                placeholder = "Εισαγάγετε όνομα",
                guideText = "",
                validations = AeropayFirstNameValidationsResource(
                    FN01 = "Παρακαλώ εισαγάγετε όνομα.",
                    FN02 = "Παρακαλώ εισαγάγετε έγκυρο όνομα.",
                    FN03 = "Το μέγιστο μήκος του ονόματος είναι 100.",
                ),
                accessibilityLabel = "Όνομα",
            ),
            lastName = AeropayLastNameFieldResource(
                label = "Επώνυμο",
                placeholder = "Εισαγάγετε επώνυμο",
                guideText = "",
                validations = AeropayLastNameValidationsResource(
                    LN01 = "Παρακαλώ εισαγάγετε επώνυμο.",
                    LN02 = "Παρακαλώ εισαγάγετε έγκυρο επώνυμο.",
                    LN03 = "Το μέγιστο μήκος του επωνύμου είναι 100.",
                ),
                accessibilityLabel = "Επώνυμο",
            ),
            emailAddress = AeropayEmailAddressFieldResource(
                label = "Διεύθυνση email",
                placeholder = "Εισαγάγετε διεύθυνση email",
                guideText = "",
                validations = AeropayEmailAddressValidationsResource(
                    EA01 = "Παρακαλώ εισαγάγετε διεύθυνση email.",
                    EA02 = "Παρακαλώ εισαγάγετε έγκυρη διεύθυνση email.",
                    EA03 = "Το μέγιστο μήκος της διεύθυνσης email είναι 128.",
                ),
                accessibilityLabel = "Διεύθυνση email",
            ),
            phoneNumber = AeropayPhoneNumberFieldResource(
                label = "Αριθμός τηλεφώνου",
                placeholder = "Εισαγάγετε αριθμό τηλεφώνου",
                guideText = "Χρησιμοποιείται για επαλήθευση OTP",
                validations = AeropayPhoneNumberValidationsResource(
                    PN01 = "Παρακαλώ εισαγάγετε αριθμό τηλεφώνου.",
                    PN02 = "Παρακαλώ εισαγάγετε έγκυρο αριθμό τηλεφώνου.",
                ),
                accessibilityLabel = "Αριθμός τηλεφώνου",
            ),
        ),
    )
    /**
     * The arguments are positional, so each string gets its meaning only from its place in the
     * AeropayButtonComponentResource constructor. Almost all of them are Strings, so inserting or
     * dropping one shifts every later string into the wrong slot without a compile error. Some are
     * String.format patterns. The resend and loading lines take one "%s". The digit line takes
     * "%d": for example, 3 gives "Ψηφίο 3 του κωδικού επαλήθευσης". The "%s, %s, %s" pattern needs
     * exactly three arguments. Many hints come in pairs: a full "Πατήστε δύο φορές για ..."
     * sentence, followed by the same phrase without that opening.
     */
    override val aeropayButton: AeropayButtonComponentResource =
        AeropayButtonComponentResource(
            "Πληρωμή μέσω τράπεζας",
            "Ασφαλής τραπεζική πληρωμή με Aeropay",
            "Ανάληψη μέσω τράπεζας",
            "Πληρωμή μέσω τράπεζας",
            "Εισαγάγετε τα στοιχεία σας",
            "Αυτό είναι ένα iOS skeleton για το βήμα συλλογής στοιχείων καταναλωτή του Aeropay.",
            "Επαληθεύστε το τηλέφωνό σας",
            "Η επαλήθευση OTP είναι placeholder σε αυτό το πρώτο iOS skeleton.",
            "Δεν λάβατε κωδικό; Επανάληψη αποστολής σε %s",
            "Επανάληψη αποστολής",
            "Επαλήθευση κωδικού",
            "Μη έγκυρος κωδικός επαλήθευσης. Παρακαλώ δοκιμάστε ξανά.",
            "Δεν βρέθηκε συνδεδεμένος τραπεζικός λογαριασμός",
            "Συνδέστε τον τραπεζικό λογαριασμό σας με το Aeropay για να συνεχίσετε την πληρωμή",
            "Σύνδεση τράπεζας με Aeropay",
            "Πληρωμή",
            "Ανάληψη",
            "ΕΠΙΛΕΞΤΕ ΤΡΑΠΕΖΑ ΧΡΗΜΑΤΟΔΟΤΗΣΗΣ AEROPAY",
            "Φόρτωση συνδεδεμένων τραπεζικών λογαριασμών",
            "Πατήστε δύο φορές για να ανοίξετε τη σύνδεση τράπεζας",
            "να ανοίξετε τη σύνδεση τράπεζας",
            "Πατήστε δύο φορές για πληρωμή με την επιλεγμένη τράπεζα χρηματοδότησης",
            "πληρωμή με την επιλεγμένη τράπεζα χρηματοδότησης",
            "Συνδέστε ή επιλέξτε τράπεζα χρηματοδότησης για να ενεργοποιήσετε την πληρωμή",
            "Πατήστε δύο φορές για να επιλέξετε αυτήν την τράπεζα χρηματοδότησης",
            "να επιλέξετε αυτήν την τράπεζα χρηματοδότησης",
            "Συνέχεια",
            "Κλείσιμο",
            "Πατήστε δύο φορές για να κλείσετε την πληρωμή μέσω τράπεζας",
            "να κλείσετε την πληρωμή μέσω τράπεζας",
            "Πληρωμή μέσω τράπεζας. Ασφαλής τραπεζική πληρωμή με Aeropay",
            "Πατήστε δύο φορές για να ξεκινήσετε τη ροή πληρωμής μέσω τράπεζας",
            "να ξεκινήσετε τη ροή πληρωμής μέσω τράπεζας",
            "Ψηφίο %d του κωδικού επαλήθευσης",
            "%s φορτώνει",
            "%s, %s, %s",
            "Επιλεγμένο",
            "Μη επιλεγμένο",
            "Σύνδεση τράπεζας με Aeropay",
            "Πατήστε δύο φορές για συνέχεια",
            "συνέχεια",
            "Επανάληψη αποστολής κωδικού επαλήθευσης",
            "Πατήστε δύο φορές για επανάληψη αποστολής OTP",
            "επανάληψη αποστολής OTP",
            "Πατήστε δύο φορές για επαλήθευση κωδικού",
            "επαλήθευση κωδικού",
            // Validation messages reuse the ones of the consumer data collection fields
            AeropayFirstNameValidationResource(aeropay.cardConsumerDataCollection.firstName.validations),
            AeropayLastNameValidationResource(aeropay.cardConsumerDataCollection.lastName.validations),
            AeropayEmailAddressValidationResource(aeropay.cardConsumerDataCollection.emailAddress.validations),
            AeropayPhoneNumberValidationResource(aeropay.cardConsumerDataCollection.phoneNumber.validations),
        )
}
