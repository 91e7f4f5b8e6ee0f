/*
 * Lists the possible total statuses, each carrying a string value that toString returns.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

enum class DropInTotalStatus(val value: String) {
  FINAL("FINAL"),
  ESTIMATED("ESTIMATED");

  override fun toString(): String {
    return value
  }

  companion object {
    /**
     * Matching ignores case, so "final" gives FINAL, and an unknown string gives null.
     */
    fun fromValue(value: String): DropInTotalStatus? = values().firstOrNull {
        it.value.equals(value, ignoreCase = true)
      }
  }
}
