/*
 * Models a Gson-mapped funding record made of a provider name, a user and a bank. The internal
 * aeropay factory builds one from a user id and an AeropayBankAccount.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount

data class PayByBankFundingData(
    @SerializedName("apmProvider")
    val apmProvider: String,
    @SerializedName("user")
    val user: PayByBankFundingUser,
    @SerializedName("bank")
    val bank: PayByBankFundingBank
) {

    companion object {
        /**
         * Sets apmProvider to the literal Aeropay. It copies bankAccountId, bankName, accountLast4
         * and accountType one to one into the bank's fields.
         */
        internal fun aeropay(userId: String, bankAccount: AeropayBankAccount): PayByBankFundingData {
            return PayByBankFundingData(
                apmProvider = "Aeropay",
                user = PayByBankFundingUser(id = userId),
                bank = PayByBankFundingBank(
                    accountId = bankAccount.bankAccountId,
                    name = bankAccount.bankName,
                    accountLastFour = bankAccount.accountLast4,
                    accountType = bankAccount.accountType
                )
            )
        }
    }
}
