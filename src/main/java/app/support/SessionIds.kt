package app.support

import com.melnetor.checkout.di.DependencyProvider

/**
 * Reads the session id of the SDK config that [DependencyProvider] currently holds.
 *
 * The id is read on every call, not cached, so after a new build() or updateSdkConfig the next
 * read gives the new session. Like the provider's other readers, it throws
 * IllegalStateException before the SDK has been initialised.
 */
internal object SessionIds {

    fun readSessionId(dependencyProvider: DependencyProvider): String =
        dependencyProvider.provideSdkConfig().session.sessionId

    fun getSessionId(dependencyProvider: DependencyProvider): String =
        readSessionId(dependencyProvider)
}

/**
 * The session id of the current SDK config; see [SessionIds.readSessionId].
 */
internal fun DependencyProvider.readSessionId(): String = SessionIds.readSessionId(this)
