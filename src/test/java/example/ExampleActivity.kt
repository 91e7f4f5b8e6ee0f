/*
 * Builds a checkout from the companion config, creates a new-card component whose submit callbacks
 * write into the observable outcome, and shows that component above the outcome text with Compose.
 * Because outcome is held in mutableStateOf, setting it from either callback recomposes the
 * Column, so the result line appears without further calls. The config sits in the companion
 * object so other code can read its session id and key without an activity instance.
 */
package example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melnetor.PxpCheckout
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.types.TransactionInitiationData
import com.melnetor.checkout.components.newCard.NewCardComponent
import com.melnetor.checkout.components.newCard.NewCardComponentConfig
import com.melnetor.checkout.models.AllowedFundingTypes
import com.melnetor.checkout.models.CardIntentType
import com.melnetor.checkout.models.EntryType
import com.melnetor.checkout.models.Environment
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.SessionConfig
import com.melnetor.checkout.models.TransactionData
import com.melnetor.checkout.models.TransactionIntentData
import com.melnetor.checkout.types.ComponentType

/** A merchant's checkout screen: the new-card fields with their pay button, built from the session its server created. */
class ExampleActivity : ComponentActivity() {
    /** What the shopper is told once the payment is done. */
    var outcome by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The checkout needs both the config and this activity as context before build(); it is
        // built in onCreate, so one exists per activity instance.
        val checkout = PxpCheckout.builder().withConfig(config).withContext(this).build()
        // The type argument is what the result is used as below, where buildContent is called on
        // it.
        val newCard = checkout.createComponent<NewCardComponent>(ComponentType.NEW_CARD, NewCardComponentConfig(
            submit = CardSubmitComponentConfig().apply {
                buttonText = "Pay £25.00"
                // Hands back a default TransactionInitiationData, so nothing extra is supplied
                // before authorisation.
                onPreAuthorisation = { TransactionInitiationData() }
                // The result is formatted with its toString, so the outcome text carries the
                // result's fields, such as its merchantTransactionId.
                onPostAuthorisation = { result -> outcome = "Payment result: $result" }
                onSubmitError = { error -> outcome = "Payment error: ${error.errorCode} ${error.message}" }
            },
        ))
        setContent {
            Column {
                newCard.buildContent(Modifier)
                // Text is composed only once outcome is non-null, so nothing shows below the card
                // fields until a callback fires.
                outcome?.let { Text(it, Modifier.padding(16.dp)) }
            }
        }
    }

    /**
     * merchantTransactionDate is a lambda, so each call reads the current instant rather than the
     * time the config was built.
     */
    companion object {
        /** The session the merchant's server opened for this order. */
        val config = PxpSdkConfig(
            environment = Environment.TEST,
            session = SessionConfig("example-session", "example-hmac-key", data = "", encryptionKey = "", locale = "en-GB",
                allowedFundingTypes = AllowedFundingTypes(cards = listOf("Visa", "MasterCard"))),
            transactionData = TransactionData(amount = 25.0, currency = "GBP", entryType = EntryType.Ecom, intent = TransactionIntentData(card = CardIntentType.Purchase),
                merchant = "example-shop", merchantTransactionId = "order-1001", merchantTransactionDate = { java.time.Instant.now().toString() }),
            clientId = "example-client",
            ownerType = "MerchantGroup",
            ownerId = "example-group",
            merchantId = "example-shop",
            kountDisabled = true,
            analyticsEvent = { event -> println("Event: ${event.eventName}") },
        )
    }
}
