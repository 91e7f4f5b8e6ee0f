/*
 * Turns a provider error response into an SDK exception carrying its preferred message and its
 * state data code.
 */
package com.melnetor.checkout.components.paze.exceptions

import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.services.models.paze.PazeProviderErrorResponse

class PazeProviderException(response: PazeProviderErrorResponse) : BaseSdkException(
    message = response.getPreferredErrorMessage(),
    errorCode = response.stateData.code
)
