/*
 * Uses the same state machine as InterceptedCoroutine, but on the restricted base class, which is
 * given no context to intercept with.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

/**
 * Instance of this class is created by [createCoroutineUnintercepted] when the completion's
 * context is empty. It runs the block on the first resume and returns the result on the second.
 */
internal class UninterceptedCoroutine(
    completion: Continuation<Any?>,
    private val block: Any,
    private val receiver: Any?
) : RestrictedContinuationImpl(completion) {
    /**
     * label is 0 before the block runs, 1 while waiting for its result, and 2 once done.
     */
    private var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (label) {
            0 -> {
                // The incoming result is checked with getOrThrow first, so a failure passed to the
                // first resume is thrown instead of running the block.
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
