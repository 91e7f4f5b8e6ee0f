/*
 * Sealed parent, so a `when` over its subclasses can be exhaustive.
 */
package com.melnetor.checkout.services.models.authentication

sealed class AuthenticationStrategyResponse
