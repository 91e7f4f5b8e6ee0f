package com.melnetor.checkout.components.aeropaybutton

import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayAerosyncFailedException
import com.melnetor.checkout.components.aeropaybutton.exceptions.AeropayConsumerDataInvalidException
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentConfig
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayUser
import com.melnetor.checkout.components.aeropaybutton.types.AeropayUserData
import com.melnetor.checkout.components.aeropaybutton.types.AerosyncScreenCallbacks
import com.melnetor.checkout.components.aeropaybutton.types.ConsumerDataFormValue
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankFundingData
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupScreen
import com.melnetor.checkout.components.aeropaybutton.utils.AeropayConsumerDataValidation
import com.melnetor.checkout.components.aeropaybutton.utils.validateShopper
import com.melnetor.checkout.components.button.ButtonComponent
import com.melnetor.checkout.models.AeropayIntentType
import com.melnetor.checkout.models.EntryType
import com.melnetor.checkout.models.FailedSubmitResult
import com.melnetor.checkout.models.MerchantSubmitResult
import com.melnetor.checkout.models.SubmitResult
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount
import com.melnetor.checkout.services.models.transaction.Amounts
import com.melnetor.checkout.services.models.transaction.FundingData
import com.melnetor.checkout.services.models.transaction.TransactionMethod
import com.melnetor.checkout.services.models.transaction.TransactionRequest
import com.melnetor.checkout.services.models.transaction.responses.BaseTransactionResponse
import com.melnetor.checkout.services.models.transaction.responses.FailedTransactionResponse
import com.melnetor.checkout.services.models.transaction.responses.MerchantTransactionResponse

class AeropayButtonComponent : ButtonComponent<AeropayButtonComponentConfig, AeropayButtonComponentResource>() {

   companion object {

      /** Trims [userId] and returns it if non-blank, otherwise null. */
      fun normalizedAeropayUserId(userId: String?): String? =
         userId?.trim()?.takeIf { it.isNotEmpty() }
   }

   /** The Pay by Bank popup while it is shown, otherwise null. */
   private var payByBankPopup: PayByBankPopup? = null

   /**
    * Each callback forwards to this component. An Aerosync failure is reported to config.onError
    * as AeropayAerosyncFailedException, and is dropped when no handler is set.
    */
   private fun buildAerosyncScreenCallbacks(): AerosyncScreenCallbacks =

      AerosyncScreenCallbacks(
         loadBankAccounts = {
            loadBankAccountsForAerosyncScreen()
         },
         getAggregatorCredentials = { aerosyncComponentId ->
            getAggregatorCredentialsForAerosyncScreen(analyticsComponentId = aerosyncComponentId)
         },
         linkAccount = { payload, aerosyncComponentId ->
            handleLinkAccountForAerosyncScreen(
               aerosyncPayload = payload,
               analyticsComponentId = aerosyncComponentId,
            )
         },
         onAerosyncError = {
            config.onError?.invoke(AeropayAerosyncFailedException())
         },
      )

   /**
    * Builds an Aeropay transaction request from the SDK's transaction data,
    * [aeropayUserId], and the [selectedBankAccount].
    */
   private fun buildAeropayTransactionRequest(
      selectedBankAccount: AeropayBankAccount,
   ): TransactionRequest {
      // The onGetShopper callback takes precedence; transactionData.shopper is used when the
      // callback is unset or returns null.
      val transactionData = sdkConfig.transactionData
      val shopper = sdkConfig.onGetShopper?.invoke() ?: transactionData.shopper

      // A missing entryType falls back to EntryType.DEFAULT and a missing Aeropay intent to
      // Purchase, so both method fields are always set.
      return TransactionRequest(
         merchantTransactionId = transactionData.merchantTransactionId,
         merchantTransactionDate = transactionData.merchantTransactionDate(),
         fundingData = FundingData(
            payByBank = PayByBankFundingData.aeropay(
               aeropayUserId = aeropayUserId,
               selectedBankAccount = selectedBankAccount,
            ),
         ),
         amounts = Amounts(
            total = transactionData.amount,
            currency = transactionData.currency,
         ),
         transactionMethod = TransactionMethod(
            entryType = (transactionData.entryType ?: EntryType.DEFAULT).toString(),
            transactionType = "PayByBank",
            aeropay = (transactionData.intent?.aeropay ?: AeropayIntentType.Purchase).toString(),
         ),
         shopper = shopper,
      )
   }

   /**
    * Maps a transaction submit response into the component [SubmitResult].
    */
   private fun mapTransactionSubmitResponse(
      response: BaseTransactionResponse,
   ): SubmitResult = when (response) {
      is MerchantTransactionResponse -> MerchantSubmitResult(
         merchantTransactionId = response.merchantTransactionId,
         systemTransactionId = response.systemTransactionId,
      )
      is FailedTransactionResponse -> FailedSubmitResult(
         errorCode = response.errorCode,
         errorMessage = response.errorReason,
         correlationId = response.correlationId,
         httpStatusCode = response.httpStatusCode ?: 0,
         errorDetails = response.details.map { it.toString() },
      )
      else -> FailedSubmitResult(
         errorMessage = "An unexpected error occurred. Please try again.",
      )
   }

   /**
    * Runs the Pay by Bank flow.
    *
    *  - With a user id in [config]: loads the [AeropayUser] and opens the popup on the AEROSYNC screen
    *  - Otherwise: validates the shopper, then either creates the user right away when no consumer
    *    data has to be collected, or opens the popup to collect it
    */

   private suspend fun startPayByBankFlow() {
      // A blank or whitespace-only userId counts as absent, which sends the flow down the shopper
      // validation path.
      val trimmedUserId = normalizedAeropayUserId(config.userId)
      if (trimmedUserId != null) {
         setLoading(true)
         val aeropayUser = getAeropayUser(trimmedUserId)
         setLoading(isLoading = false)
         // A null user ends the flow without opening the popup.
         if (aeropayUser == null) {
            return
         }

         // The user already exists, so the consumer data stays empty and the popup starts straight
         // on the AEROSYNC screen.
         val consumerData = ConsumerDataFormValue()
         val baseConfig = buildBasePopupConfig(
            consumerData = consumerData,
            startScreen = PayByBankPopupScreen.AEROSYNC,
            aeropayUserData = AeropayUserData.fromUser(aeropayUserId = null, user = aeropayUser),
         )
         val payByBankPopup = PayByBankPopup(config = baseConfig, component = this)
         // payByBankPopup is set only around show() and is cleared once show() returns.
         this.payByBankPopup = payByBankPopup
         payByBankPopup.show()
         this.payByBankPopup = null
         return
      }

      // Unlike the transaction request, this path has no fallback to transactionData.shopper. A
      // null result is passed to validation as is.
      val shopper = (sdkConfig.onGetShopper?.invoke())

      val validationErrors = AeropayConsumerDataValidation.validateShopper(shopper, buttonResource)

      // Invalid shopper data is reported and stops the flow before anything is loaded or shown.
      if (validationErrors != null) {
         reportError(this, AeropayConsumerDataInvalidException(validationErrors))
         return
      }

      val consumerData = consumerDataFormValue(shopper)
      // Only the final branch uses this enriched data; the skip branch takes the data returned
      // from user creation instead.
      val aeropayUserData = enrichAeropayUserData(
         aeropayUserData = state.aeropayUserData,
         consumerData = consumerData,
      )

      // When no consumer data needs collecting, the user is created before the popup opens, and a
      // failed creation ends the flow. shouldCreateUserOnConsumerDataBlur is set only in this
      // branch.
      if (shouldSkipConsumerDataCollection(consumerData)) {
         setLoading(true)
         val userResult = handleCreateUser(consumerData)
         setLoading(isLoading = false)
         if (!userResult.success) {
            return
         }

         val baseConfig = buildBasePopupConfig(
            consumerData = consumerData,
            shouldCreateUserOnConsumerDataBlur = true,
            aeropayUserData = userResult.aeropayUserData,
         )

         val payByBankPopup = PayByBankPopup(config = baseConfig, component = this)
         this.payByBankPopup = payByBankPopup
         payByBankPopup.show()
         this.payByBankPopup = null
         return
      }

      // No startScreen is passed here, unlike the existing-user branch.
      val baseConfig = buildBasePopupConfig(
         consumerData = consumerData,
         aeropayUserData = aeropayUserData,
      )

      val payByBankPopup = PayByBankPopup(
         config = baseConfig,
         component = this
      )
      this.payByBankPopup = payByBankPopup
      payByBankPopup.show()
      this.payByBankPopup = null
   }
}
