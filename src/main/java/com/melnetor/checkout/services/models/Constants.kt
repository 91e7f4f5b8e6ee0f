package com.melnetor.checkout.services.models

//region Constants
const val DEFAULT_ERROR_MESSAGE = "An unknown error occurred"
//endregion
