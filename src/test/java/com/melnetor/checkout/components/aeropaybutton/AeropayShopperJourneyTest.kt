/*
 * Composes the Aeropay button in an activity and drives it through its rendered texts, then checks
 * the requests and bodies the backend records. show builds a USD checkout with the given Aeropay
 * intent, locale and optional known user id. It returns true from onPreAuthorisation and collects
 * post-authorisation results and errors. The tests cover a new shopper who fills the form,
 * confirms the code, links a bank and pays. They also cover paying with a newly linked bank beside
 * an existing one, and a known shopper who skips user creation and confirmation, paying in Spanish
 * and withdrawing in Greek.
 */
package com.melnetor.checkout.components.aeropaybutton

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsActions
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentConfig
import com.melnetor.checkout.components.aeropaybutton.views.OtpCodeEditText
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.AeropayFundingConfig
import com.melnetor.checkout.models.AeropayIntentType
import com.melnetor.checkout.models.AllowedFundingTypes
import com.melnetor.checkout.models.MerchantSubmitResult
import com.melnetor.checkout.models.PayByBanksConfig
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.models.TransactionIntentData
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Aeropay button composed in an activity and driven by a shopper, against the stand-in backend and Aerosync stand-in. */
@RunWith(RobolectricTestRunner::class)
class AeropayShopperJourneyTest : StandInBackendTest() {
    /**
     * Filled by onError. payWithLinkedBank requires it to stay empty.
     */
    private val errors = mutableListOf<BaseSdkException>()
    /**
     * Filled by onPostAuthorisation. Must hold exactly one MerchantSubmitResult after each
     * payment.
     */
    private val results = mutableListOf<SubmitResult>()

    private fun show(intent: AeropayIntentType = AeropayIntentType.Purchase, locale: String = "en-US", userId: String? = null): ComposeScreen {
        val base = StandInCheckout.config(
            intent = TransactionIntentData(aeropay = intent),
            allowed = AllowedFundingTypes(payByBanks = PayByBanksConfig(AeropayFundingConfig("ext-1", "conf-1"))),
        )
        val config = base.copy(transactionData = base.transactionData.copy(currency = "USD"), locale = locale)
        val button = StandInCheckout.build(backend, config).createComponent<AeropayButtonComponent>(
            ComponentType.AERO_PAY_BUTTON, AeropayButtonComponentConfig(null).apply {
                this.userId = userId
                onError = { errors.add(it) }
                onPreAuthorisation = { true }
                onPostAuthorisation = { results.add(it) }
            })
        return ComposeScreen.show { button.buildContent(Modifier) }
    }

    /** Types the code as the keyboard does, into the input under the OTP cells. */
    private fun ComposeScreen.typeOtp(code: String) {
        // Depth-first search of a view tree, returning the first OtpCodeEditText it finds.
        fun find(view: View): OtpCodeEditText? = view as? OtpCodeEditText
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val global = Class.forName("android.view.WindowManagerGlobal")
        // Reads the window root views from WindowManagerGlobal's private mViews list by
        // reflection, then searches them for the OTP input.
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>
        // Commits the code through the view's own input connection, the path a keyboard uses, with
        // the cursor placed after the text.
        views.filterIsInstance<View>().firstNotNullOf(::find).onCreateInputConnection(EditorInfo())!!.commitText(code, 1)
        idle()
    }

    /** Pays with the bank selected in the list: the pay button's label starts with [payText]. */
    private fun ComposeScreen.payWithLinkedBank(payText: String) {
        // Waits until a linked-bank entry labelled "Bank for " is shown.
        waitFor("the linked bank") { texts().any { it.startsWith("Bank for ") } }
        // Matches the action word plus a space as a prefix, so the same helper finds the pay
        // button in every locale.
        nodes().first { it.config.contains(SemanticsActions.OnClick) && shown(it).any { t -> t.startsWith("$payText ") } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        waitFor("the payment result") { results.isNotEmpty() || errors.isNotEmpty() }
        assertEquals(emptyList<BaseSdkException>(), errors)
        assertTrue(results.single() is MerchantSubmitResult)
    }

    @Test
    fun newShopperFillsTheFormConfirmsTheCodeLinksABankAndPays() {
        val screen = show()
        screen.click("Powered by Aeropay")
        screen.waitFor("the consumer-data form") { screen.texts().contains("Verify & create your Aeropay profile") }
        screen.type("First name", "Ann")
        screen.type("Last name", "Lee")
        screen.type("Email address", "ann@lee")
        screen.type("Phone number", "5551234567")
        screen.click("Continue")
        // The email is rejected on screen and no Aeropay request has been sent, so the form is
        // validated locally.
        screen.waitFor("the email error") { screen.texts().contains("Email address is not valid.") }
        assertTrue(backend.requests.none { it.contains("aeropay") })

        screen.type("Email address", "ann@lee.com")
        screen.click("Continue")
        screen.waitFor("the OTP screen") { screen.texts().contains("Verify your identity") }
        // The code goes into the input under the OTP cells, and Verify code then submits it.
        screen.typeOtp("234567")
        screen.click("Verify code")
        screen.waitFor("the bank screen") { screen.texts().contains("No linked bank account found") }
        screen.click("Link a bank with Aeropay")
        screen.payWithLinkedBank("Pay")
        // Paying must post a transaction to the backend.
        assertTrue(backend.requests.contains("POST api/v1/transactions"))
    }

    @Test
    fun aBankLinkedBesideTheSelectedOneIsTheOnePaidWith() {
        // Registers a known user with one existing bank connection before the button is shown.
        val screen = show(userId = backend.registerAeropayUser("Ana", "López", "ana@lopez.es", "+15557654321", "conn-0001"))
        screen.click("Powered by Aeropay")
        screen.waitFor("the linked bank") { screen.texts().contains("Bank for conn-0001") }
        screen.click("Link a bank with Aeropay")
        // Waits for a checking account whose last four digits differ from 0001, which is the newly
        // linked bank.
        screen.waitFor("the newly linked bank") { screen.texts().any { it.startsWith("Checking *** ") && it != "Checking *** 0001" } }
        screen.payWithLinkedBank("Pay")
        val sent = backend.bodies.last { it.first == "POST api/v1/transactions" }.second
        // The body must name an account's last four digits other than 0001, so the new bank was
        // paid with, not the one selected first.
        assertTrue(sent, sent.contains("accountLastFour") && !sent.contains("\"accountLastFour\":\"0001\""))
    }

    @Test
    fun knownShopperGoesStraightToBanksPaysOrWithdrawsInTheConfiguredLocale() {
        val userId = backend.registerAeropayUser("Ana", "López", "ana@lopez.es", "+15557654321", "conn-0001")
        val spanish = show(locale = "es-ES", userId = userId)
        // The translated label is already shown before any click.
        assertTrue(spanish.texts().contains("Pagar por banco"))
        spanish.click("Desarrollado por Aeropay")
        spanish.payWithLinkedBank("Pagar")
        // A known user triggers neither the user-creation request nor any confirm request.
        assertTrue(backend.requests.none { it.endsWith("/confirm") || it == "POST api/v1/paybybanks/aeropay/users" })

        // Clears the checkout state and the results before the second run, while the backend keeps
        // the registered user.
        StandInCheckout.reset()
        results.clear()
        val greek = show(intent = AeropayIntentType.Payout, locale = "el-GR", userId = userId)
        assertTrue(greek.texts().contains("Ανάληψη μέσω τράπεζας"))
        greek.click("Υποστηρίζεται από την Aeropay")
        greek.payWithLinkedBank("Ανάληψη")
        val sent = backend.bodies.last { it.first == "POST api/v1/transactions" }.second
        // The last transaction body must carry the Payout intent, the Aeropay provider and the
        // known user's id.
        assertTrue(sent, sent.contains("\"intent\":\"Payout\"") && sent.contains("\"apmProvider\":\"Aeropay\"") && sent.contains(userId))
    }
}
