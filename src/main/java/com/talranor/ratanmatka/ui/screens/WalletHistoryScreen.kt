/*
 * Shows one phone number's wallet history in a mode chosen by historyType: "deposit", "withdraw"
 * or "passbook". Any other value gets the generic title keys and the ledger icon, but the blue top
 * bar appears only for exactly "passbook". On first composition the screen asks the view model for
 * the last 30 days. It then renders whatever WalletHistoryUiState it collects as a spinner, an
 * error text, an empty placeholder or a list of cards. The From/To date states live here and are
 * shared with DateRangeFilter, which edits them and reloads only when Search is tapped.
 */
package com.talranor.ratanmatka.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.MoveToInbox
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talranor.ratanmatka.data.api.SessionManager
import com.talranor.ratanmatka.data.api.TranslationService
import com.talranor.ratanmatka.viewmodel.WalletHistoryModel
import com.talranor.ratanmatka.viewmodel.WalletHistoryUiState
import com.talranor.ratanmatka.viewmodel.WalletHistoryViewModel

import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * historyType is matched against exact lowercase strings throughout this screen, so "Deposit" with
 * a capital letter takes the fallback branches.
 */
@Composable
fun WalletHistoryScreen(
    viewModel: WalletHistoryViewModel,
    phoneNumber: String,
    historyType: String,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps one SessionManager across recompositions instead of building a new one each
    // time the screen redraws.
    val sessionManager = remember { SessionManager(context) }
    // The language is read once. A change to the stored language while this screen is shown is not
    // seen until the screen leaves and re-enters composition.
    val currentLang = remember { sessionManager.language }
    // The default range runs from today minus 30 days to today. These states use remember rather
    // than rememberSaveable, so a configuration change such as rotation resets them to these
    // defaults.
    var fromDateState = remember { mutableStateOf(LocalDate.now().minusDays(30)) }
    var toDateState = remember { mutableStateOf(LocalDate.now()) }

    // API always needs yyyy-MM-dd
    val apiFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    // UI shows dates as dd MMM yyyy
    val displayFormatter = DateTimeFormatter.ofPattern("dd MMM yyyy")

    // The Unit key makes this run only once, when the screen enters composition. Later date edits
    // do not reload by themselves; only the Search button in DateRangeFilter does.
    LaunchedEffect(Unit) {
        viewModel.loadHistory(phoneNumber, fromDateState.value.format(apiFormatter), toDateState.value.format(apiFormatter), historyType)
    }

    // Each new state the view model emits causes a recomposition, which switches between the
    // loading, error and success branches below.
    val uiState by viewModel.uiState.collectAsState()

    val primaryColor = Color(0xFF2B3597)
    val creditColor = Color(0xFF10B981)
    val debitColor = Color(0xFFEF4444)
    val bgColor = Color(0xFFF5F6FA)

    // The subtitle and accent below use the same three-way match. Translation keys are looked up
    // in the language captured above.
    val title = when (historyType) {
        "deposit" -> TranslationService.translate("deposit_history", currentLang)
        "withdraw" -> TranslationService.translate("withdraw_history", currentLang)
        else -> TranslationService.translate("transactions", currentLang)
    }
    val subtitle = when (historyType) {
        "deposit" -> TranslationService.translate("deposit_subtitle", currentLang)
        "withdraw" -> TranslationService.translate("withdraw_subtitle", currentLang)
        else -> TranslationService.translate("passbook_history", currentLang)
    }
    // Only the deposit mode changes the accent, to the credit green; every other mode keeps the
    // primary blue.
    val accentColor = when (historyType) {
        "deposit" -> creditColor
        "withdraw" -> primaryColor
        else -> primaryColor
    }

    // In passbook mode the top bar is a blue slab with rounded bottom corners. The other modes get
    // a square white bar.
    Scaffold(
        topBar = {
            Surface(
                shape = if (historyType == "passbook") RoundedCornerShape(bottomStart = 28.dp, bottomEnd = 28.dp) else RoundedCornerShape(0.dp),
                color = if (historyType == "passbook") primaryColor else Color.White,
                shadowElevation = 6.dp
            ) {
                // historyType is passed again so TopBarContent can pick text colours that contrast
                // with the surface chosen just above.
                TopBarContent(historyType, onBack, accentColor, title, subtitle, currentLang)
            }
        },
        containerColor = bgColor
    ) { padding ->
        Column(modifier = Modifier.padding(padding).fillMaxSize().background(bgColor)) {
            Surface(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp).fillMaxWidth().shadow(4.dp, RoundedCornerShape(14.dp)),
                shape = RoundedCornerShape(14.dp), color = Color.White, border = BorderStroke(1.dp, Color(0xFFE2E4EC))
            ) {
                // Both date states and both formatters are passed, so a search reloads with the
                // same API formatting as the first load.
                DateRangeFilter(context, viewModel, phoneNumber, apiFormatter, historyType, primaryColor, fromDateState, currentLang, displayFormatter, toDateState)
            }

            // Binding uiState to a local val lets the branches smart-cast it and read message or
            // transactions.
            when (val state = uiState) {
                is WalletHistoryUiState.Loading -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = accentColor)
                    }
                }
                is WalletHistoryUiState.Error -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(state.message, color = Color.Gray)
                    }
                }
                is WalletHistoryUiState.Success -> {
                    // An empty Success list shows a placeholder icon and a hint to try another
                    // range, instead of an empty LazyColumn.
                    if (state.transactions.isEmpty()) {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Surface(Modifier.size(80.dp), shape = CircleShape, color = accentColor.copy(alpha = 0.08f)) {
                                    AvatarContent(historyType, accentColor)
                                }
                                Spacer(Modifier.height(16.dp))
                                Text(TranslationService.translate("no_transactions", currentLang), color = Color(0xFF1A1D2E), fontSize = 17.sp, fontWeight = FontWeight.W700)
                                Spacer(Modifier.height(6.dp))
                                Text(TranslationService.translate("try_date_range", currentLang), color = Color.Gray, fontSize = 13.sp)
                            }
                        }
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
                        ) {
                            // Items are addressed by position only, with no key.
                            // TransactionListItem looks each one up by index in the same list.
                            items(state.transactions.size) { index ->
                                TransactionListItem(state.transactions, historyType, currentLang, index)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws the back button, the title and subtitle, and a small round mode icon on the right; the
 * title column takes all remaining width.
 */
@Composable
private fun TopBarContent(
    historyType: String,
    onBack: () -> Unit,
    accentColor: Color,
    title: String,
    subtitle: String,
    currentLang: String
) {
    // The passbook bar sits on the blue surface, so its text and arrow are white; the other
    // types sit on white and take the dark text colour.
    val onBlue = historyType == "passbook"
    val textColor = if (onBlue) Color.White else Color(0xFF1A1D2E)
    // The passbook bar gets 20dp of vertical padding rather than 14dp, making the rounded blue
    // header taller.
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = if (onBlue) 20.dp else 14.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = textColor)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = textColor, fontSize = 17.sp, fontWeight = FontWeight.W800)
            Text(subtitle, color = if (onBlue) Color.White.copy(alpha = 0.75f) else Color.Gray, fontSize = 11.sp)
        }
        // On blue the icon sits in a faint white circle. Otherwise the circle and icon use the
        // accent colour, green for deposit and blue for the rest.
        Surface(Modifier.size(38.dp), shape = CircleShape, color = if (onBlue) Color.White.copy(alpha = 0.15f) else accentColor.copy(alpha = 0.1f)) {
            Icon(
                historyIcon(historyType), null,
                modifier = Modifier.padding(9.dp).fillMaxSize(), tint = if (onBlue) Color.White else accentColor
            )
        }
    }
}

/**
 * From/To boxes that open a date picker, and a search button that reloads this history type for
 * the chosen range in the API pattern.
 */
@Composable
private fun DateRangeFilter(
    context: Context,
    viewModel: WalletHistoryViewModel,
    phoneNumber: String,
    apiFormatter: DateTimeFormatter,
    historyType: String,
    primaryColor: Color,
    fromDateState: MutableState<LocalDate>,
    currentLang: String,
    displayFormatter: DateTimeFormatter,
    toDateState: MutableState<LocalDate>
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(end = 12.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
    ) {
        // Tapping opens the picker seeded with the current From date. The callback only writes the
        // state, which redraws the DateBox but does not fetch data.
        Box(Modifier.weight(1f).clickable { showHistoryDatePicker(context, fromDateState.value) { fromDateState.value = it } }) {
            DateBox("From Date", fromDateState.value.format(displayFormatter), primaryColor)
        }
        // A 1dp by 36dp grey bar separates the From and To boxes.
        Box(Modifier.width(1.dp).height(36.dp).background(Color(0xFFE2E4EC)))
        // Works the same as the From box but edits toDateState.
        Box(Modifier.weight(1f).clickable { showHistoryDatePicker(context, toDateState.value) { toDateState.value = it } }) {
            DateBox("To Date", toDateState.value.format(displayFormatter), primaryColor)
        }
        Surface(
            modifier = Modifier.clickable {
                // Reloads the same history type using whatever dates the two states hold at the
                // moment of the tap.
                viewModel.loadHistory(phoneNumber, fromDateState.value.format(apiFormatter), toDateState.value.format(apiFormatter), historyType)
            },
            shape = RoundedCornerShape(10.dp), color = primaryColor
        ) {
            Text(
                "Search", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.W700,
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)
            )
        }
    }
}

// Deposit and withdraw keep the icons their cards use; the passbook shows a ledger.
private fun historyIcon(historyType: String): ImageVector = when (historyType) {
    "deposit" -> Icons.Default.AccountBalanceWallet
    "withdraw" -> Icons.Default.MoveToInbox
    else -> Icons.AutoMirrored.Filled.ReceiptLong
}

/**
 * The 22dp padding inside the 80dp placeholder circle leaves a 36dp icon (80 - 2 × 22).
 */
@Composable
private fun AvatarContent(historyType: String, accentColor: Color) {
    Icon(historyIcon(historyType), null, modifier = Modifier.padding(22.dp).fillMaxSize(), tint = accentColor)
}

/**
 * Adds a 12dp gap after every card, including the last one.
 */
@Composable
private fun TransactionListItem(transactions: List<WalletHistoryModel>, historyType: String, lang: String, index: Int) {
    WalletHistoryCard(transactions[index], historyType, lang)
    Spacer(Modifier.height(12.dp))
}

/**
 * Shown only for non-passbook cards, and only when WalletHistoryCard decides the message is more
 * than a bare status word.
 */
@Composable
private fun WalletHistoryMessage(statusColor: Color, tx: WalletHistoryModel) {
    Text(
        tx.message, color = statusColor, fontSize = 12.sp, fontWeight = FontWeight.W600,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
    )
}

/**
 * Rendered in grey on a neutral box, unlike the message, which takes the status colour.
 */
@Composable
private fun WalletRemarkText(tx: WalletHistoryModel) {
    Text(
        tx.remark, color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.W500,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
    )
}

/**
 * Each date shows on a single line and is cut off with an ellipsis. The two boxes share the row
 * width equally with weight 1f, while the Search button keeps its own width.
 */
@Composable
fun DateBox(label: String, dateText: String, color: Color) {
    Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
        Text(label, color = Color(0xFF8A8D9B), fontSize = 10.sp, fontWeight = FontWeight.W500)
        Spacer(Modifier.height(3.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                Icons.Default.CalendarMonth, null,
                modifier = Modifier.size(14.dp), tint = color
            )
            Spacer(Modifier.width(5.dp))
            Text(
                dateText, color = Color(0xFF1A1D2E),
                fontSize = 13.sp, fontWeight = FontWeight.W700,
                maxLines = 1, overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Tells whether a message or remark says nothing beyond the status. It lowercases and trims the
 * text, removes the filler words and all hyphens and spaces, then tests what remains. Example:
 * "Withdraw Request - Pending" with status "pending" becomes "pending" after stripping, so it
 * counts as a duplicate.
 */
private fun isStatusDuplicate(text: String, status: String): Boolean {
    val cleanText = text.lowercase().trim()
        .replace("withdraw", "")
        .replace("request", "")
        .replace("points", "")
        .replace("amount", "")
        .replace("-", "")
        .replace(" ", "")
    // The card's own status is added to the fixed words, so a custom status also hides a matching
    // text. For example, status "Processing" hides a remark reading "processing".
    val statusWords = setOf("pending", "approved", "completed", "rejected", "cancelled", status.lowercase().trim())
    // Text that reduces to nothing also counts as a duplicate. For example, "Withdraw Request"
    // strips to an empty string and is hidden.
    return cleanText.isEmpty() || statusWords.contains(cleanText)
}

@Composable
fun WalletHistoryCard(tx: WalletHistoryModel, historyType: String, lang: String) {
    val isCredit = tx.isCredit
    val creditColor = Color(0xFF10B981)
    val debitColor = Color(0xFFEF4444)
    val pendingColor = Color(0xFFF59E0B)

    // Deposit cards are always green whatever their status. Withdraw cards map status
    // case-insensitively, for example "Rejected" becomes "rejected" and turns red, while unknown
    // statuses are amber. Passbook cards follow the credit flag.
    val statusColor = when (historyType) {
        "deposit" -> creditColor
        "withdraw" -> when (tx.status.lowercase()) {
            "completed" -> creditColor
            "approved" -> creditColor
            "rejected" -> debitColor
            "cancelled" -> debitColor
            else -> pendingColor
        }
        else -> if (isCredit) creditColor else debitColor
    }

    // The deposit and withdraw icons match historyIcon. Only the passbook mode shows a plus or
    // minus chosen by the credit flag.
    val icon: ImageVector = when {
        historyType == "deposit" -> Icons.Default.AccountBalanceWallet
        historyType == "withdraw" -> Icons.Default.MoveToInbox
        isCredit -> Icons.Default.Add
        else -> Icons.Default.Remove
    }

    Surface(
        modifier = Modifier.fillMaxWidth().shadow(6.dp, RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp), color = Color.White,
        border = BorderStroke(1.dp, statusColor.copy(alpha = 0.18f))
    ) {
        Column {
            Surface(
                shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                color = statusColor.copy(alpha = 0.07f)
            ) {
                // The top band's content comes from WalletHistoryRowContent for deposit, withdraw
                // and unrecognised modes, and from WalletHistoryCardRenderer only for "passbook".
                if (historyType != "passbook") {
                    WalletHistoryRowContent(tx, historyType, icon, statusColor)
                } else {
                    WalletHistoryCardRenderer(statusColor, tx, isCredit, lang)
                }
            }

            // The passbook body shows the remark as a title, the running balance below it and a
            // signed amount on the right.
            if (historyType == "passbook") {
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp).fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                ) {
                    Surface(
                        Modifier.size(44.dp), shape = CircleShape, color = statusColor.copy(alpha = 0.1f)
                    ) {
                        // In this mode the icon is always the plus or minus, because the deposit
                        // and withdraw cases never reach here.
                        WalletHistoryIconRenderer(icon, statusColor)
                    }

                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        // The remark is limited to one line so the amount on the right keeps its
                        // place; longer remarks end in an ellipsis.
                        Text(
                            tx.remark, color = Color(0xFF1A1D2E), fontSize = 14.sp, fontWeight = FontWeight.W700,
                            maxLines = 1, overflow = TextOverflow.Ellipsis
                        )
                        Spacer(Modifier.height(3.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Default.AccountBalanceWallet, null, Modifier.size(12.dp), tint = Color.Gray)
                            Spacer(Modifier.width(4.dp))
                            Text(
                                TranslationService.translate("balance", lang) + " ₹${tx.updatedAmount}",
                                color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.W500
                            )
                        }
                    }

                    // Every plus and minus sign is stripped, so the displayed sign comes only from
                    // isCredit. For example, an amount of "-250" on a debit becomes "250" and then
                    // shows as "-₹250".
                    val cleanAmount = tx.amount
                        .replace("+", "")
                        .replace("-", "")
                        .trim()

                    Text(
                        text = (if (isCredit) "+" else "-") + "₹" + cleanAmount,
                        color = statusColor,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.W800
                    )
                }
            } else {
                Row(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp).fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
                ) {
                    // Any mode other than deposit reaches the else branch here. Unrecognised types
                    // therefore get the withdraw chips: a minus amount and the date.
                    if (historyType == "deposit") {
                        // Deposit pairs the highlighted amount with the balance after the
                        // transaction. The amount string is used as given, without sign stripping.
                        InfoChip(Icons.Default.ArrowDownward, "Amount", "+₹${tx.amount}", true, statusColor, Modifier.weight(1f))

                        Spacer(Modifier.width(8.dp))
                        InfoChip(Icons.Default.AccountBalanceWallet, "Balance", "₹${tx.updatedAmount}", false, statusColor, Modifier.weight(1f))
                    } else {
                        // Withdraw shows the date instead of a balance; the amount chip is tinted
                        // by the status colour from above.
                        InfoChip(Icons.Default.ArrowUpward, "Amount", "-₹${tx.amount}", true, statusColor, Modifier.weight(1f))

                        Spacer(Modifier.width(8.dp))
                        InfoChip(Icons.Default.CalendarMonth, "Date", tx.date, false, statusColor, Modifier.weight(1f))
                    }
                }

                // A message appears only when it is non-empty, the mode is not withdraw, and it is
                // more than a status word according to isStatusDuplicate.
                if (tx.message.isNotEmpty() && historyType != "withdraw" && !isStatusDuplicate(tx.message, tx.status)) {
                    Surface(
                        Modifier.padding(horizontal = 14.dp).padding(bottom = 12.dp).fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp), color = statusColor.copy(alpha = 0.08f),
                        border = BorderStroke(1.dp, statusColor.copy(alpha = 0.2f))
                    ) {
                        WalletHistoryMessage(statusColor, tx)
                    }
                }

                // The remark uses the same duplicate test but appears in every non-passbook mode,
                // withdraw included.
                if (tx.remark.isNotEmpty() && !isStatusDuplicate(tx.remark, tx.status)) {
                    Surface(
                        Modifier.padding(horizontal = 14.dp).padding(bottom = 12.dp).fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp), color = Color(0xFFF5F6FA),
                        border = BorderStroke(1.dp, Color(0xFFE2E4EC))
                    ) {
                        WalletRemarkText(tx)
                    }
                }
            }
        }
    }
}

/**
 * When highlight is true the label, value, background and border take tinted versions of color.
 * Otherwise the chip uses neutral greys and dark text. The value is limited to one line with an
 * ellipsis, so long amounts or dates stay inside the weighted width.
 */
@Composable
fun InfoChip(
    icon: ImageVector, label: String, value: String,
    highlight: Boolean = false, color: Color, modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier, shape = RoundedCornerShape(10.dp),
        color = if (highlight) color.copy(alpha = 0.08f) else Color(0xFFF5F6FA),
        border = BorderStroke(1.dp, if (highlight) color.copy(alpha = 0.2f) else Color(0xFFE2E4EC))
    ) {
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp)) {
            Text(
                label, color = if (highlight) color else Color.Gray,
                fontSize = 10.sp, fontWeight = FontWeight.W500
            )
            Spacer(Modifier.height(4.dp))
            Text(
                value, color = if (highlight) color else Color(0xFF1A1D2E),
                fontSize = 15.sp, fontWeight = FontWeight.W800,
                maxLines = 1, overflow = TextOverflow.Ellipsis
            )
        }
    }
}
