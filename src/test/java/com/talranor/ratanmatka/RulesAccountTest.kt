/*
 * Unit-tests WalletViewModel, ProfileViewModel and HistoryViewModel against fakeApi under
 * Robolectric. MainRule supplies an unconfined Main, so a call answered at once has updated the
 * state flows by the time the method returns, with no waiting. Each test records the ApiService
 * calls and checks the resulting state as well as the exact order and arguments of those calls.
 * The cases are success, a refusal (success "0"), a thrown exception, and HTTP 500 responses.
 */
package com.talranor.ratanmatka

import com.talranor.ratanmatka.viewmodel.BidHistoryModel
import com.talranor.ratanmatka.viewmodel.HistoryUiState
import com.talranor.ratanmatka.viewmodel.HistoryViewModel
import com.talranor.ratanmatka.viewmodel.ProfileState
import com.talranor.ratanmatka.viewmodel.ProfileViewModel
import com.talranor.ratanmatka.viewmodel.WalletState
import com.talranor.ratanmatka.viewmodel.WalletViewModel
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response

/** WalletViewModel and ProfileViewModel outcomes; HistoryViewModel's parsing of the four histories. */
@RunWith(AndroidJUnit4::class)
class RulesAccountTest {
    @get:Rule
    val main = MainRule()

    private val calls = mutableListOf<ApiCall>()
    private val phone = "9000000001"

    @Test
    fun walletLoadsBalanceAndAWithdrawRefreshesIt() {
        // The lambda captures this var, so changing it alters what the next getWallet answers.
        var wallet = "500"
        val vm = WalletViewModel(fakeApi(calls) {
            if (it == "getWallet") ok("data" to mapOf("wallet" to wallet, "admin_upi" to "pay@upi")) else ok("msg" to "Request sent")
        })
        vm.fetchWalletBalance(phone)
        assertEquals(WalletState.Success("500"), vm.walletState.value)
        assertEquals("pay@upi", vm.walletData.value?.get("admin_upi"))

        wallet = "300"
        vm.withdraw(phone, "200", "rent")
        // A successful withdraw is followed by a getWallet refresh, which is why the balance below
        // reads 300.
        assertEquals(listOf("getWallet", "withdrawRequest", "getWallet"), calls.map { it.name })
        // args[0] is the request map the view model built from the arguments.
        assertEquals(mapOf("phone_number" to phone, "amount" to "200", "remark" to "rent"), calls[1].args[0])
        assertEquals("300", vm.balance.value)
        assertFalse(vm.isLoading.value)
    }

    @Test
    fun walletRefusalShowsTheServerMessageWithoutRefresh() {
        // Every method is refused with the same message.
        val vm = WalletViewModel(fakeApi(calls) { refused("Minimum withdraw is 500") })
        vm.withdraw(phone, "100", "")
        assertEquals(WalletState.Error("Minimum withdraw is 500"), vm.walletState.value)
        // No refresh follows a refused withdraw.
        assertEquals(listOf("withdrawRequest"), calls.map { it.name })
        assertFalse(vm.isLoading.value)
    }

    @Test
    fun walletExceptionIsAnErrorAndSkipsOnSuccess() {
        val vm = WalletViewModel(fakeApi(calls) { IllegalStateException("Timeout") })
        var done = false
        // The exception's message becomes the error text, and onSuccess must not run.
        vm.addFunds(phone, "500", "UTR1", onSuccess = { done = true })
        assertEquals(WalletState.Error("Timeout"), vm.walletState.value)
        assertFalse(done || vm.isLoading.value)
    }

    @Test
    fun httpErrorsEndInAnErrorNotEndlessLoading() {
        // A 500 with an empty body; each method must settle on its own fixed message instead of
        // staying loading.
        val error = fakeApi { Response.error<Any>(500, "".toResponseBody()) }
        val wallet = WalletViewModel(error)
        wallet.fetchWalletBalance(phone)
        assertEquals(WalletState.Error("Failed to fetch balance"), wallet.walletState.value)
        wallet.withdraw(phone, "500", "")
        assertEquals(WalletState.Error("Request Failed"), wallet.walletState.value)
        val profile = ProfileViewModel(error)
        profile.fetchProfile(phone)
        assertEquals(ProfileState.Error("Failed to fetch profile"), profile.profileState.value)
        profile.updateProfile(phone, "Ravi", "r@x.in")
        assertEquals(ProfileState.Error("Update failed"), profile.profileState.value)
        profile.changePassword(phone, "secret1")
        assertEquals(ProfileState.Error("Password update failed"), profile.profileState.value)
    }

    @Test
    fun profileLoadsNestedDataAndUpiUpdateKeepsUntouchedFields() {
        val vm = ProfileViewModel(fakeApi(calls) {
            if (it == "getProfile") ok("data" to mapOf("name" to "Ravi", "phonpe" to "p@ybl", "paytm" to "t@paytm")) else ok("msg" to "Saved")
        })
        vm.fetchProfile(phone)
        // A successful fetch leaves the state Idle; the nested "data" map goes to userData.
        assertEquals(ProfileState.Idle, vm.profileState.value)
        assertEquals("Ravi", vm.userData.value?.get("name"))

        // The null arguments keep the fetched phonpe and paytm values; only googlepay takes the
        // new value.
        vm.updateUpiDetails(phone, null, "g@okaxis", null)
        assertEquals(mapOf("phone_number" to phone, "phonpe" to "p@ybl", "googlepay" to "g@okaxis", "paytm" to "t@paytm"),
            calls[1].args[0])
        // The update is followed by a fresh getProfile.
        assertEquals("getProfile", calls.last().name)
    }

    @Test
    fun profileRefusalAndExceptionAreErrors() {
        // Only editProfile is refused; every other method throws.
        val vm = ProfileViewModel(fakeApi(calls) { if (it == "editProfile") refused("Email already used") else RuntimeException("No route") })
        vm.updateProfile(phone, "Ravi", "r@x.in")
        assertEquals(ProfileState.Error("Email already used"), vm.profileState.value)
        assertEquals(listOf("editProfile"), calls.map { it.name })
        vm.changePassword(phone, "secret1")
        assertEquals(ProfileState.Error("No route"), vm.profileState.value)
    }

    @Test
    fun historiesReadTheirOwnKeysIntoTheirOwnFlows() {
        val main = mapOf("game_name" to "MORNING STAR", "game_type" to "Jodi", "session" to "OPEN", "points_action" to "20",
            "open_digit" to "47", "winning_points" to "1900", "status" to "win", "date" to "05 Mar 2024 10:30 AM")
        val disawar = mapOf("game_name" to "GALI", "game_type" to "left", "points" to "10", "left_digit" to "4",
            "win_amount" to "95", "created_at" to "2024-03-05 22:15")
        // Every call answers the same single row, chosen by whether the method name starts with
        // getDisawar.
        val vm = HistoryViewModel(fakeApi(calls) { ok("result" to listOf(if (it.startsWith("getDisawar")) disawar else main)) })
        fun load(win: Boolean, dis: Boolean): BidHistoryModel {
            // The two flags pick both the endpoint and the flow the parsed rows land in.
            vm.loadHistory(phone, "2024-03-01", "2024-03-05", win, dis)
            val flow = if (dis) (if (win) vm.disawarWinState else vm.disawarBidState) else if (win) vm.winState else vm.bidState
            return (flow.value as HistoryUiState.Success).bids.single()
        }
        // "date" is split at "AM"/"PM" time into "05 Mar 2024" and "10:30 AM"; the fifth field is
        // "0", and missing keys become "NA".
        assertEquals(BidHistoryModel("MORNING STAR", "Jodi", "OPEN", "20", "0", "05 Mar 2024", "10:30 AM", "win",
            "NA", "NA", "47", "NA", "NA", "NA"), load(win = false, dis = false))
        // Winning history reads winning_points and reports the status upper-cased as WIN.
        assertEquals(listOf("1900", "WIN"), load(win = true, dis = false).let { listOf(it.winAmount, it.status) })
        // created_at is split at the space; with no status key the bid is reported as "pending".
        assertEquals(BidHistoryModel("GALI", "left", "NA", "10", "0", "2024-03-05", "22:15", "pending",
            "NA", "NA", "NA", "NA", "4", "NA"), load(win = false, dis = true))
        // The Disawar winning history reads win_amount.
        assertEquals(listOf("95", "WIN"), load(win = true, dis = true).let { listOf(it.winAmount, it.status) })
        // Each load makes exactly one call, in the order issued.
        assertEquals(listOf("getBidHistory", "getWinningHistory", "getDisawarBidHistory", "getDisawarWinningHistory"), calls.map { it.name })
    }
}
