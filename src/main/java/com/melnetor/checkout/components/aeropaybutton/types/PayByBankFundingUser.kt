/*
 * Holds a Gson-mapped user reference whose id is written under the key id.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.google.gson.annotations.SerializedName

data class PayByBankFundingUser(
    @SerializedName("id")
    val id: String
)
