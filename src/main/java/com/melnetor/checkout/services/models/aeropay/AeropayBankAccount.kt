/*
 * Holds one Aeropay bank account, built field by field or copied whole from an
 * AeropayUserBankInfo. As a data class it gets copy, which merge uses to set isSelected to false
 * on the accounts that the linked one does not replace.
 */
package com.melnetor.checkout.services.models.aeropay

/**
 * Information about an aeropay user's bank account.
 */
data class AeropayBankAccount(
        val bankAccountId: Int,
        val bankName: String,
        val accountLast4: String,
        val name: String,
        val isSelected: Boolean,
        val accountType: String,
        val status: String,
        val createdDate: String,
) {
    /**
     * Create an [AeropayBankAccount] from an [AeropayUserBankInfo].
     */
    constructor(userBankInfo: AeropayUserBankInfo) : this(
            bankAccountId = userBankInfo.bankAccountId,
            bankName = userBankInfo.bankName,
            accountLast4 = userBankInfo.accountLast4,
            name = userBankInfo.name,
            isSelected = userBankInfo.isSelected,
            accountType = userBankInfo.accountType,
            status = userBankInfo.status,
            createdDate = userBankInfo.createdDate
    )

    /**
     * Left empty so that extensions such as merge can be declared on AeropayBankAccount.Companion
     * and called as AeropayBankAccount.merge.
     */
    companion object
}
