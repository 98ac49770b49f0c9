/*
 * Builds and starts coroutines from suspend lambdas with a receiver, using the standard library's
 * internal continuation classes that the file-level suppression makes reachable.
 * createCoroutineUnintercepted lets a compiled lambda create its own continuation. Any other block
 * is wrapped in UninterceptedCoroutine or InterceptedCoroutine, depending on whether the
 * completion's context is empty. startCoroutine instead invokes the block at once with a wrapper
 * from createResultContinuation that only passes the result on. Each path first passes the
 * completion through probeCoroutineCreated and wraps what that returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Returns the intercepted continuation of a [ContinuationImpl], or this continuation otherwise.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Continuation<T>.intercepted(): Continuation<T> =
    ((this as? ContinuationImpl)?.intercepted() as Continuation<T>?) ?: this

fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    val probeCompletion = probeCoroutineCreated(completion)
    // A compiled suspend lambda extends BaseContinuationImpl and can build its own state machine
    // bound to the receiver.
    return if (this is BaseContinuationImpl)
        create(receiver, probeCompletion)
    else {
        val context = probeCompletion.context
        @Suppress("UNCHECKED_CAST")
        if (context === EmptyCoroutineContext)
            UninterceptedCoroutine(
                probeCompletion as Continuation<Any?>,
                this, receiver
            ) as Continuation<Unit>
        else
            InterceptedCoroutine(
                probeCompletion as Continuation<Any?>,
                context,
                this, receiver
            ) as Continuation<Unit>
    }
}

/**
 * Wraps [completion] in a continuation that only passes the result on; an intercepting one
 * is used unless the context is empty.
 */
fun <T> createResultContinuation(completion: Continuation<T>): Continuation<T> {
    val context = completion.context
    @Suppress("UNCHECKED_CAST")
    return if (context === EmptyCoroutineContext)
        ResultContinuation(completion as Continuation<Any?>) as Continuation<T>
    else
        InterceptedResultContinuation(completion as Continuation<Any?>, context) as Continuation<T>
}

/**
 * Invokes the block with a wrapped [completion] and returns what the block returns,
 * which may be the suspension marker.
 */
fun <R, T> (suspend R.() -> T).startCoroutine(receiver: R, completion: Continuation<T>): Any? {
    val probeCompletion = createResultContinuation(probeCoroutineCreated(completion))
    @Suppress("UNCHECKED_CAST")
    return (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, probeCompletion)
}
