package com.talranor.ratanmatka

import com.talranor.ratanmatka.data.api.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import retrofit2.Response
import java.lang.reflect.Proxy

/** One call the fake received: the ApiService method and its arguments (the Continuation left out). */
class ApiCall(val name: String, val args: List<Any?>)

/**
 * An ApiService answering every call at once from [answer] (given the method name): a Throwable is
 * thrown, a Response is returned as it is, anything else is the body of a 200 response. A suspend
 * function reached through a Proxy gets a Continuation last; a value returned directly is an
 * immediate (non-suspending) return.
 */
fun fakeApi(calls: MutableList<ApiCall> = mutableListOf(), answer: (String) -> Any?): ApiService =
    Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, m, args ->
        calls += ApiCall(m.name, args.orEmpty().toList().dropLast(1))
        /**
         * A Response is passed through unchanged, so tests can answer with error codes. Any other
         * value is wrapped as a 200 body.
         */
        when (val r = answer(m.name)) {
            is Throwable -> throw r
            is Response<*> -> r
            else -> Response.success(r)
        }
    } as ApiService

/**
 * success "1" is what AuthViewModel treats as accepted; refused() gives "0" plus a msg.
 */
fun ok(vararg pairs: Pair<String, Any>): Map<String, Any> = mapOf("success" to "1", *pairs)
fun refused(msg: String): Map<String, Any> = mapOf("success" to "0", "msg" to msg)

/** Polls [flow] until [done] holds (results computed on Dispatchers.IO land on other threads). */
fun <T> await(flow: StateFlow<T>, timeoutMs: Long = 5_000, done: (T) -> Boolean): T {
    // A wall-clock deadline, polled every 10 ms.
    val end = System.currentTimeMillis() + timeoutMs
    while (!done(flow.value)) {
        // The failure message includes the last value seen.
        check(System.currentTimeMillis() < end) { "Still ${flow.value} after $timeoutMs ms" }
        Thread.sleep(10)
    }
    return flow.value
}

/**
 * Runs view model coroutines on an unconfined Main, so calls answered at once finish in place.
 * Test classes using it run under Robolectric (AndroidJUnit4): on a plain JVM, Dispatchers.Main
 * loads android.os.Build, whose failed initialisation then breaks every Robolectric test in the JVM.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MainRule : TestWatcher() {
    /**
     * Set before each test, so viewModelScope.launch runs at once in the caller. resetMain after
     * the test restores Main for the next one.
     */
    override fun starting(description: Description) = Dispatchers.setMain(UnconfinedTestDispatcher())
    override fun finished(description: Description) = Dispatchers.resetMain()
}
