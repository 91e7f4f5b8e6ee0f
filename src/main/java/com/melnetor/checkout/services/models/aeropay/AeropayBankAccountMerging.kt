package com.melnetor.checkout.services.models.aeropay

/**
 * Merge a newly linked [linked] bank account with a list of [existing] bank accounts.
 * Returns a new list of bank accounts with the [linked] account inserted, replacing any
 * account with the same ID. If the [linked] account claims to be selected, the user's
 * prior selection is cleared.
 */
internal fun AeropayBankAccount.Companion.merge(
        linked: AeropayBankAccount,
        existing: List<AeropayBankAccount>,
): List<AeropayBankAccount> {
    val newAccounts = existing
            .map {
                // Only a selected linked account clears other selections. The account with the
                // same ID is skipped because it is replaced below.
                if (linked.isSelected && it.bankAccountId != linked.bankAccountId)
                    it.copy(isSelected = false)
                else
                    it
            }
            .toMutableList()

    // A matching ID keeps its position and a new ID goes last. For example, [1,2] merged with 3
    // gives [1,2,3].
    val i = newAccounts.indexOfFirst { it.bankAccountId == linked.bankAccountId }
    when {
        i >= 0 -> newAccounts[i] = linked
        else -> newAccounts.add(linked)
    }
    return newAccounts
}
