/*
 * Passes a result straight on to the completion, or throws its failure. It keeps the completion's
 * context, so the interceptor still applies.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class InterceptedResultContinuation(
    completion: Continuation<Any?>,
    intercepted: CoroutineContext
) : ContinuationImpl(completion, intercepted) {
    override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
}
