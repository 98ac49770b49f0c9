/*
 * Tests the coroutine helpers of this package with a suspending extension that parks its
 * continuation in waiting until a test resumes it. Each completion appends its Result to results
 * in arrival order. Recording counts as an interceptor but hands every continuation back
 * unchanged, so resumes run inline on the test thread and results are filled before the asserts.
 */
package app.coroutine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Each waitForLength call overwrites this, so waiting!! always resumes the coroutine that
 * suspended most recently.
 */
private var waiting: Continuation<Int>? = null

/** Suspends until the test resumes it with the length to return. */
private suspend fun String.waitForLength(): Int = suspendCoroutine { waiting = it }

class CoroutineIntrinsicsTest {
    private val results = mutableListOf<Result<Any?>>()

    private fun completion(context: CoroutineContext = EmptyCoroutineContext) = Continuation<Any?>(context) { results += it }

    private class Recording : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
        val seen = mutableListOf<Continuation<*>>()
        override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> = continuation.also { seen += it }
    }

    @Test
    fun startCoroutineReturnsTheValueOfABlockThatDoesNotSuspend() {
        val block: suspend String.() -> Int = { length }
        // A block that never suspends returns its value straight away: icons has length 5.
        assertEquals(5, block.startCoroutine("icons", completion()))
    }

    @Test
    fun suspendedBlocksDeliverValueOrExceptionToTheCompletionWithOrWithoutInterceptor() {
        val block: suspend String.() -> Int = { waitForLength() + length }
        assertSame(COROUTINE_SUSPENDED, block.startCoroutine("ab", completion()))
        // Resuming with 3 finishes the first block as 3 plus 2, the length of ab, so results[0] is
        // success 5.
        waiting!!.resume(3)
        assertSame(COROUTINE_SUSPENDED, block.startCoroutine("ab", completion(Recording())))
        waiting!!.resumeWithException(IllegalStateException("no icons"))
        assertEquals(listOf(Result.success<Any?>(5)), results.take(1))
        assertEquals("no icons", results[1].exceptionOrNull()!!.message)
        // The class chosen depends only on whether the completion's context holds an interceptor.
        assertEquals("InterceptedResultContinuation", createResultContinuation(completion(Recording())).javaClass.simpleName)
        assertEquals("ResultContinuation", createResultContinuation(completion()).javaClass.simpleName)
    }

    @Test
    fun uninterceptedCoroutineRunsOnResumeAndFailsOnceCompleted() {
        val block: suspend String.() -> Int = String::waitForLength
        val coroutine = block.createCoroutineUnintercepted("abc", completion())
        assertEquals("UninterceptedCoroutine", coroutine.javaClass.simpleName)
        assertSame(coroutine, coroutine.intercepted())
        coroutine.resume(Unit)
        // The reference returns the resumed value, 3, not the length of abc; the extra resume then
        // reports a failure through the completion instead of throwing.
        waiting!!.resume(3)
        coroutine.resume(Unit)
        assertEquals(Result.success<Any?>(3), results[0])
        assertEquals("This coroutine had already completed", results[1].exceptionOrNull()!!.message)
    }

    @Test
    fun interceptedCoroutineGoesThroughTheInterceptor() {
        val interceptor = Recording()
        val block: suspend String.() -> Int = String::waitForLength
        val coroutine = block.createCoroutineUnintercepted("abcd", completion(interceptor))
        assertEquals("InterceptedCoroutine", coroutine.javaClass.simpleName)
        coroutine.intercepted().resume(Unit)
        // The interceptor received the coroutine object itself and returned it unchanged, so the
        // resume ran that object.
        assertSame(coroutine, interceptor.seen[0])
        waiting!!.resume(4)
        assertEquals(Result.success<Any?>(4), results[0])
        val lambda: suspend String.() -> Int = { length }
        lambda.createCoroutineUnintercepted("ab", completion()).resume(Unit)
        assertEquals(Result.success<Any?>(2), results[1])
    }
}
