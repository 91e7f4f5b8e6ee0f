/*
 * Holds an Aeropay user record where only id is required; it can be built directly or from a
 * confirmed user.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayUser(
  val id: String,
  val firstName: String? = null,
  val lastName: String? = null,
  val type: String? = null,
  val email: String? = null,
  val phoneNumber: String? = null,
  val createdDate: String? = null,
  val userStatus: String? = null
) {
  /**
   * Copies each field of the confirmed user, in declaration order.
   */
  constructor(
    confirmedUser: AeropayConfirmedUser
  ) : this(
    confirmedUser.id,
    confirmedUser.firstName,
    confirmedUser.lastName,
    confirmedUser.type,
    confirmedUser.email,
    confirmedUser.phoneNumber,
    confirmedUser.createdDate,
    confirmedUser.userStatus
  )

  /**
   * Exact, case-sensitive match against "Active"; a null status gives false.
   */
  val isActive: Boolean
    get() = userStatus == AeropayUserStatus.ACTIVE.rawValue
}
