/*
 * Drives the Funds screens end to end under Robolectric against the server at backend.url(),
 * checking both the texts and toasts the app shows and the records the server holds afterwards.
 * fundsTab registers a fresh phone over HTTP, optionally credits it, and runs per-test setup
 * before launching, so the app's first load already sees that data. waitToast and waitUntil idle
 * the compose rule between checks, so the app's replies get processed while they wait.
 */
package com.talranor.ratanmatka

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.LocalDate

/** Jobs 30-37: the Funds tab, deposits and withdrawals, withdraw methods and the three histories. */
class WalletTest : AppTest() {

    /** Sends one request to the stand-in as the app would (setup only): a form, or a JSON body. */
    private fun post(endpoint: String, form: Map<String, String> = emptyMap(), json: String? = null) {
        // Setup requests go straight to the server over HttpURLConnection, bypassing the app.
        val c = URL(backend.url() + "api/" + endpoint).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        // A JSON body is sent as given. A form is joined as key=value pairs with only the values
        // URL-encoded.
        c.setRequestProperty("Content-Type", if (json != null) "application/json" else "application/x-www-form-urlencoded")
        c.outputStream.use { out ->
            out.write((json ?: form.entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }).toByteArray())
        }
        // Reading the input stream throws on an error status, and a reply without success 1 fails
        // the assertion, so no test runs on setup the server refused.
        assertTrue(c.inputStream.bufferedReader().readText().contains("\"success\":\"1\""))
    }

    /** A registered user with [points] in the wallet, logged in, on the Funds tab. */
    private fun fundsTab(points: Int = 0, setup: (String) -> Unit = {}): String {
        // A new phone for each test keeps signup from refusing an already registered number.
        val phone = newPhone()
        post("signup.php", mapOf("user_name" to "Wallet User", "user_phone" to phone, "user_password" to "secret1"))
        // Only a positive amount is credited, so the default 0 writes no ledger entry.
        if (points > 0) backend.credit(phone, points)
        // Runs after registration and before launch, so whatever it posts is there on the first
        // screen load.
        setup(phone)
        launch(session = phone)
        waitForText("Home")
        click("Funds")
        waitForText("Available Balance")
        return phone
    }

    private fun waitToast(text: String) {
        // A timeout is swallowed so that the assertion below reports the latest toast text rather
        // than a bare timeout.
        runCatching { waitUntil { ShadowToast.getTextOfLatestToast() == text } }
        assertEquals(text, ShadowToast.getTextOfLatestToast())
    }

    /** Waits for [check], letting the main looper run the app's replies meanwhile. */
    private fun waitUntil(check: () -> Boolean) = rule.waitUntil(10_000) { rule.waitForIdle(); check() }

    @Test
    fun fundsTabShowsBalanceAndMenu() { // job 30
        fundsTab(750)
        // The 750 credited points must show as the balance.
        waitForText("₹750")
        val texts = screenTexts()
        listOf("Add Fund", "Withdraw Funds", "Deposit History", "Withdraw History", "Withdraw Method")
            .forEach { assertTrue(it, texts.contains(it)) }
    }

    @Test
    fun addFundsSendsDepositRequest() { // job 31
        val phone = fundsTab()
        click("Add Fund")
        waitForText("UPI ID: standin.pay@upi")
        click("SUBMIT REQUEST")
        // An empty amount is refused in the app, so no request reaches the server.
        waitToast("Please enter a valid amount")
        assertTrue(backend.requests(phone).isEmpty())
        type("Amount", "500")
        type("Transaction Detail", "UTR778899")
        click("SUBMIT REQUEST")
        waitToast("Deposit request submitted, it is added after verification")
        val q = backend.requests(phone).single()
        assertEquals(listOf("deposit", 500, "UTR778899", "Pending"), listOf(q["type"], q["amount"], q["remark"], q["status"]))
        // The deposit is only a pending request, so the wallet stays at 0.
        assertEquals(0, backend.user(phone)!!["wallet"])
    }

    @Test
    fun withdrawFundsWithinBalanceAndRules() { // job 32
        val phone = fundsTab(1000)
        click("Withdraw Funds")
        waitForText("₹1000")
        waitForText("Withdrawal limit: ₹100 – ₹10000")
        // The amount is found as the one node that accepts text input, so the screen must hold
        // exactly one such field.
        val amount = rule.onNode(hasSetTextAction())
        // 50 is below the 100 minimum. 5000 is within the 10000 maximum but over the 1000 balance,
        // so each case gets its own message.
        for ((value, message) in listOf("50" to "Minimum withdrawal is ₹100", "5000" to "Insufficient balance")) {
            amount.performTextReplacement(value)
            click("Send Request")
            waitToast(message)
        }
        // Neither refused amount may leave a stored request.
        assertTrue(backend.requests(phone).isEmpty())
        amount.performTextReplacement("300")
        click("Send Request")
        waitToast("Withdraw request submitted")
        val q = backend.requests(phone).single()
        assertEquals(listOf("withdraw", 300, "Pending"), listOf(q["type"], q["amount"], q["status"]))
    }

    @Test
    @Config(qualifiers = "w320dp-h740dp-mdpi") // a text field in a dialog never gets idle on wider screens (Robolectric #8460)
    fun withdrawMethodEditsUpiIds() { // job 33
        val phone = fundsTab()
        click("Withdraw Method")
        waitForText("UPI METHODS")
        val ids = listOf("PhonePe" to "me@ybl", "GPay" to "me@okaxis", "Paytm" to "me@paytm")
        for ((method, id) in ids) {
            // Before each edit at least one method still reads Not Set. After the save, the new id
            // must appear in the list.
            waitForText("Not Set")
            click(method)
            waitForText("Update $method")
            type("Number", id)
            click("Save")
            waitForText(id)
        }
        val user = backend.user(phone)!!
        // The server stores the ids under phonpe, googlepay and paytm, spelled as here.
        assertEquals(ids.map { it.second }, listOf(user["phonpe"], user["googlepay"], user["paytm"]))
        ids.forEach { assertTrue(it.second, screenTexts().contains(it.second)) }
    }

    @Test
    fun bankDetailsAreSaved() { // job 34
        val phone = fundsTab()
        click("Withdraw Method")
        click("Bank Account")
        waitForText("SAVE BANK DETAILS")
        click("SAVE BANK DETAILS")
        // Saving with blank fields is refused with a toast.
        waitToast("Please fill all bank details")
        val bank = listOf("Bank Name" to "State Bank", "Account Number" to "001122334455",
            "IFSC Code" to "SBIN0000001", "Account Holder Name" to "Wallet User")
        bank.forEach { (field, value) -> type(field, value) }
        click("SAVE BANK DETAILS")
        // Waits until the server holds the account number before comparing all four stored fields.
        waitUntil { backend.user(phone)!!["bank_account"] == "001122334455" }
        val user = backend.user(phone)!!
        assertEquals(bank.map { it.second }, listOf(user["bank_name"], user["bank_account"], user["bank_ifsc"], user["bank_holder"]))
        waitForText("UPI METHODS") // back on the method screen, which shows the saved account
        click("001122334455")
        waitForText("SBIN0000001") // the form opens with the saved details
    }

    @Test
    fun depositHistoryListsRequests() { // job 35
        // The deposit is posted directly before launch. Its trans_detail is the text the history
        // must show.
        fundsTab { post("add_amount.php", mapOf("phone_number" to it, "amount" to "500", "trans_detail" to "UTR4455")) }
        click("Deposit History")
        waitForText("Your deposit requests")
        // Deposits are listed with a plus sign; the withdraw history below uses a minus.
        waitForText("+₹500")
        assertTrue(screenTexts().containsAll(listOf("Deposit History", "UTR4455", "Deposit request awaiting approval")))
    }

    @Test
    fun withdrawHistoryListsRequests() { // job 36
        fundsTab(1000) { post("withdraw_request.php", mapOf("phone_number" to it, "amount" to "200", "remark" to "Withdrawal Request")) }
        click("Withdraw History")
        waitForText("Your withdraw requests")
        waitForText("-₹200")
        // The request status is shown upper-cased as PENDING.
        assertTrue(screenTexts().containsAll(listOf("Withdraw History", "PENDING", "Withdrawal Request")))
    }

    @Test
    fun passbookListsLedgerOverDateRange() { // job 37
        fundsTab(1000) {
            // A one-bid JSON batch of 10 points. Since post asserts success, the open session bid
            // must be accepted at run time.
            post("set_bid_new.php", json = """[{"phone_number":"$it","game_name":"MORNING STAR","game_type":"Single Digit",
                "session":"OPEN","open_digit":"5","points_action":"10"}]""")
        }
        click("Passbook")
        waitForText("Passbook history")
        waitForText("Bid placed: MORNING STAR Single Digit")
        val texts = screenTexts()
        // Expects the admin credit of 1000 as a Credit with balance 1000, then the 10-point bid as
        // a Debit leaving 990.
        listOf("Points added by admin", "+₹1000", "Balance ₹1000", "Credit", "-₹10", "Balance ₹990", "Debit")
            .forEach { assertTrue(it, texts.contains(it)) }
        // A chosen range that ends yesterday holds none of today's entries.
        click("To Date")
        // Every entry made in setup is dated today, so a range ending yesterday must leave them
        // all out.
        val yesterday = LocalDate.now().minusDays(1)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePickerDialog counts months from 0, hence the minus 1.
            updateDate(yesterday.year, yesterday.monthValue - 1, yesterday.dayOfMonth)
            // Confirming with the positive button applies the picked date to To Date.
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        click("Search")
        // Search reloads with the new range, which must now hold no entries.
        waitForText("No transactions found")
    }
}
