/*
 * Runs AuthViewModel and WalletHistoryViewModel against fixed answers from fakeApi and checks the
 * session stored, the arguments sent and the transactions parsed. The auth tests wait with await
 * until the state leaves Loading. The wallet history helper reads uiState straight after
 * loadHistory, so that load must be done by then or the Success cast throws.
 */
package com.talranor.ratanmatka

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.talranor.ratanmatka.data.api.AuthRepository
import com.talranor.ratanmatka.data.api.SessionManager
import com.talranor.ratanmatka.viewmodel.AuthState
import com.talranor.ratanmatka.viewmodel.AuthViewModel
import com.talranor.ratanmatka.viewmodel.WalletHistoryModel
import com.talranor.ratanmatka.viewmodel.WalletHistoryUiState
import com.talranor.ratanmatka.viewmodel.WalletHistoryViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** AuthViewModel storing the session (SessionManager); WalletHistoryViewModel's parsing. */
@RunWith(AndroidJUnit4::class)
class RulesSessionTest {
    @get:Rule
    val main = MainRule()

    /**
     * One SessionManager is handed to every AuthViewModel built here, so the assertions read
     * exactly what the view model stored.
     */
    private val session = SessionManager(ApplicationProvider.getApplicationContext())

    /**
     * Filled through fakeApi(calls); the PIN test reads the first argument of each recorded call.
     */
    private val calls = mutableListOf<ApiCall>()

    /**
     * The lambda ignores which endpoint is called, so every call gets the same answer.
     */
    private fun auth(answer: Map<String, Any>) = AuthViewModel(AuthRepository(fakeApi(calls) { answer }), session)

    @Test
    fun loginSuccessStoresTheSession() {
        val vm = auth(ok("msg" to "Login successful"))
        vm.login("9000000001", "demo1234")
        // Success carries the server message and the phone number, and the session must then hold
        // that phone.
        assertEquals(AuthState.Success("Login successful", "9000000001"), await(vm.authState) { it !is AuthState.Loading })
        assertTrue(session.isLoggedIn())
        assertEquals("9000000001", session.getPhoneNumber())
    }

    @Test
    fun registerRefusalStoresNoSession() {
        // A refusal must end in Error with the server's message and leave no session behind.
        val vm = auth(refused("Phone already registered"))
        vm.register("Ravi", "9000000002", "pass1234")
        assertEquals(AuthState.Error("Phone already registered"), await(vm.authState) { it !is AuthState.Loading })
        assertFalse(session.isLoggedIn())
    }

    @Test
    fun eachRegistrationSendsItsOwnFourDigitPin() {
        val vm = auth(ok())
        vm.register("Ravi", "9000000002", "pass1234")
        await(vm.authState) { it !is AuthState.Loading }
        vm.register("Asha", "9000000003", "pass5678")
        await(vm.authState) { it !is AuthState.Loading }
        // Each register call's first argument is a map. Its user_mpin must be four digits, and the
        // two registrations must not share one.
        val pins = calls.map { (it.args[0] as Map<*, *>)["user_mpin"] as String }
        assertTrue(pins.toString(), pins.all { it.matches(Regex("[0-9]{4}")) } && pins[0] != pins[1])
    }

    private fun walletHistory(type: String, rows: List<Map<String, String>>): Pair<String, List<WalletHistoryModel>> {
        var called = ""
        // The lambda receives the API method name, kept so the test can check which history call
        // the type chose.
        val vm = WalletHistoryViewModel(fakeApi { called = it; ok("data" to rows) })
        vm.loadHistory("9000000001", "2024-03-01", "2024-03-05", type)
        return called to (vm.uiState.value as WalletHistoryUiState.Success).transactions
    }

    @Test
    fun passbookDecidesCreditBySignThenTypeThenRemark() {
        // Credit is decided by sign first: -50 is a debit shown as 50, though trans_type says
        // credit. Then by type: 100 is a credit despite its Bid placed remark. Then by remark: Bid
        // placed is a debit and Win a credit.
        val (call, list) = walletHistory("passbook", listOf(
            mapOf("amount" to "-50", "trans_type" to "credit", "remark" to "x", "updated_amount" to "450", "date" to "05 Mar 2024 10:30 AM"),
            mapOf("amount" to "100", "trans_type" to "credit", "remark" to "Bid placed", "status" to "Success", "date" to "2024-03-05 10:30"),
            mapOf("points" to "20", "remarks" to "Bid placed: GALI jodi", "datetime" to "2024-03-04"),
            mapOf("amount" to "95", "remark" to "Win: GALI jodi", "current_amount" to "545")
        ))
        assertEquals("getWalletHistory", call)
        // A stamp splits into date and time: 05 Mar 2024 plus 10:30 AM, or 2024-03-05 plus 10:30.
        // points, remarks, datetime and current_amount are read when amount, remark, date and
        // updated_amount are absent. A missing balance reads 0 and a missing status reads Pending.
        assertEquals(listOf(
            WalletHistoryModel("50", "450", "x", "05 Mar 2024", "10:30 AM", "Pending", false),
            WalletHistoryModel("100", "0", "Bid placed", "2024-03-05", "10:30", "Success", true),
            WalletHistoryModel("20", "0", "Bid placed: GALI jodi", "2024-03-04", "", "Pending", false),
            WalletHistoryModel("95", "545", "Win: GALI jodi", "", "", "Pending", true)
        ), list)
    }

    @Test
    fun depositsKeepCreditsAndWithdrawalsAreDebits() {
        // The same two rows feed both types. Deposit keeps only the 500 deposit, while withdraw
        // keeps both rows, each as a debit.
        val rows = listOf(mapOf("amount" to "500", "type" to "deposit"), mapOf("amount" to "200", "type" to "withdraw"))
        val (deposit, credits) = walletHistory("deposit", rows)
        assertEquals("getDepositHistory" to listOf("500"), deposit to credits.map { it.amount })
        val (withdraw, debits) = walletHistory("withdraw", rows)
        assertEquals("getWithdrawHistory" to listOf(false, false), withdraw to debits.map { it.isCredit })
    }
}
