/*
 * Unit-tests how BiddingViewModel turns queued bids into one setBid or setDisawarBid call, and
 * what happens to its state and queue afterwards. Bids are queued with addBid and sent together by
 * submitBids. Because the result may land on another thread, submitted polls biddingState until it
 * leaves Loading. The tests cover the field layout for each game type, a second submit while one
 * is in flight, an empty queue, a refusal and a transport failure.
 */
package com.talranor.ratanmatka

import com.talranor.ratanmatka.data.api.GameRepository
import com.talranor.ratanmatka.viewmodel.BidEntry
import com.talranor.ratanmatka.viewmodel.BiddingState
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** BiddingViewModel: the payload each game type sends, and the submission outcomes. */
@RunWith(AndroidJUnit4::class)
class RulesBiddingTest {
    @get:Rule
    val main = MainRule()

    private val calls = mutableListOf<ApiCall>()

    /**
     * The repository wraps fakeApi, so every request is recorded in calls.
     */
    private fun model(answer: (String) -> Any?) = BiddingViewModel(GameRepository(fakeApi(calls, answer)))

    private fun BiddingViewModel.submitted(game: String, disawar: Boolean = false): BiddingState {
        submitBids("9000000001", game, disawar)
        // Polling is needed because the submission's result can arrive on another thread.
        return await(biddingState) { it !is BiddingState.Loading }
    }

    @Suppress("UNCHECKED_CAST")
    private fun sentBids() = calls.single().args[0] as List<Map<String, Any>>

    /** open_digit, close_digit, open_pana, close_pana of one sent bid. */
    private fun Map<String, Any>.fields() = listOf(this["open_digit"], this["close_digit"], this["open_pana"], this["close_pana"])

    @Test
    fun regularBidsFillTheirFieldsAndSuccessClearsTheQueue() {
        val vm = model { ok("msg" to "Bid placed successfully") }
        vm.addBid("5", "10", "OPEN", "Single Digit")
        vm.addBid("47", "20", "CLOSE", "Jodi")
        vm.addBid("7", "10", "CLOSE", "Odd Even")
        vm.addBid("128", "10", "OPEN", "Single Pana")
        vm.addBid("550", "10", "CLOSE", "SP DP TP")
        vm.addBid("123-4", "10", "OPEN", "Half Sangam A")
        vm.addBid("345-6", "10", "OPEN", "Half Sangam B")
        vm.addBid("123-678", "10", "OPEN", "Full Sangam")

        assertEquals(BiddingState.Success("Bids submitted successfully!"), vm.submitted("MORNING STAR"))
        val sent = sentBids()
        assertEquals("setBid", calls.single().name)
        // Trace: Single Digit OPEN goes to open_digit; Jodi and Odd Even go to close_digit; Single
        // Pana OPEN goes to open_pana; SP DP TP CLOSE goes to close_pana; "123-4" becomes
        // open_pana 123 and close_digit 4; "345-6" becomes open_digit 6 and close_pana 345;
        // "123-678" fills both panas.
        assertEquals(listOf(
            listOf("5", "", "", ""), listOf("", "47", "", ""), listOf("", "7", "", ""),
            listOf("", "", "128", ""), listOf("", "", "", "550"),
            listOf("", "4", "123", ""), listOf("6", "", "", "345"), listOf("", "", "123", "678")
        ), sent.map { it.fields() })
        // Regular bids send points as the string "20", unlike the Int points of Disawar bids.
        assertEquals(mapOf("points_action" to "20", "phone_number" to "9000000001", "game_name" to "MORNING STAR",
            "game_type" to "Jodi", "session" to "CLOSE"), sent[1].filterKeys { it in listOf("points_action", "phone_number", "game_name", "game_type", "session") })
        // A successful submission empties the queue.
        assertTrue(vm.pendingBids.value.isEmpty())
    }

    @Test
    fun disawarBidsSplitJodiAndSendIntPoints() {
        val vm = model { ok() }
        // Disawar bids carry an empty session.
        vm.addBid("47", "20", "", "Jodi")
        vm.addBid("3", "10", "", "Left Digit")
        vm.addBid("8", "15", "", "Right Digit")

        assertTrue(vm.submitted("GALI", disawar = true) is BiddingState.Success)
        assertEquals("setDisawarBid", calls.single().name)
        // "47" is split into left "4" and right "7"; points go out as Ints.
        assertEquals(listOf(
            listOf(20, "jodi", "4", "7"), listOf(10, "left", "3", ""), listOf(15, "right", "", "8")
        ), sentBids().map { listOf(it["points_action"], it["game_type"], it["left_digit"], it["right_digit"]) })
        assertEquals("GALI", sentBids()[0]["game_name"])
    }

    @Test
    fun aSubmissionInFlightIsSentOnceAndKeepsBidsAddedMeanwhile() {
        val release = CountDownLatch(1)
        // Each answer blocks on the latch, holding the first submission in flight.
        val vm = model { release.await(5, TimeUnit.SECONDS); ok() }
        vm.addBid("5", "10", "OPEN", "Single Digit")
        vm.submitBids("9000000001", "MORNING STAR")
        vm.addBid("7", "20", "OPEN", "Single Digit")
        // This second submit comes while the first is loading; the single call and the lone "5"
        // below show it sent nothing.
        vm.submitBids("9000000001", "MORNING STAR")
        release.countDown()
        assertTrue(await(vm.biddingState) { it !is BiddingState.Loading } is BiddingState.Success)
        assertEquals(listOf("5"), sentBids().map { it["open_digit"] })
        // The bid added mid-flight must survive the first submission's queue clearing; the queue
        // is polled because that update may land later.
        assertEquals(listOf(BidEntry("7", "20", "OPEN", "Single Digit")), await(vm.pendingBids) { it.size == 1 })
    }

    @Test
    fun emptyQueueIsAnErrorWithoutACall() {
        val vm = model { ok() }
        vm.submitBids("9000000001", "MORNING STAR")
        assertEquals(BiddingState.Error("No bids to submit"), vm.biddingState.value)
        // An empty queue fails before any API call is made.
        assertTrue(calls.isEmpty())
    }

    @Test
    fun refusalShowsTheServerMessageAndKeepsTheQueue() {
        val vm = model { refused("Insufficient balance") }
        vm.addBid("5", "10", "OPEN", "Single Digit")
        assertEquals(BiddingState.Error("Insufficient balance"), vm.submitted("MORNING STAR"))
        // A refusal leaves the queued bid in place for another try.
        assertEquals(1, vm.pendingBids.value.size)
    }

    @Test
    fun transportFailureIsAnErrorAndKeepsTheQueue() {
        val vm = model { IllegalStateException("Connection reset") }
        vm.addBid("5", "10", "OPEN", "Single Digit")
        assertEquals(BiddingState.Error("Connection reset"), vm.submitted("MORNING STAR"))
        // A thrown exception's message becomes the error, and the queue is kept.
        assertEquals(1, vm.pendingBids.value.size)
    }
}
