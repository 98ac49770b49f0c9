/*
 * Runs a suspend block as a two-step state machine under a non-empty context, so resumes go
 * through its interceptor. The first resume invokes the block with this object as continuation,
 * the second returns the block's later result, and any further resume raises an error.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class InterceptedCoroutine(
    completion: Continuation<Any?>,
    intercepted: CoroutineContext,
    private val block: Any,
    private val receiver: Any?
) : ContinuationImpl(completion, intercepted) {
    private var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (label) {
            0 -> {
                label = 1; result.getOrThrow(); @Suppress("UNCHECKED_CAST")
                (block as Function2<Any?, Continuation<Any?>, Any?>).invoke(receiver, this)
            }
            1 -> {
                label = 2; result.getOrThrow() // Rethrow exception if trouble
            }
            else -> error("This coroutine had already completed")
        }
    }

}
