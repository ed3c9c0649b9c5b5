/*
 * Hosts a bottom-tab shell whose selected tab lives in one remembered integer, currentIndex. Each
 * bottom bar item writes that index, and the content area switches on it to show one of four
 * screens, sharing the view models and phone number passed in. Routes a child cannot handle in
 * place are passed up through onNavigateOutside. The system back button returns to Home first, and
 * from Home it sends the app to the launcher. Support is not a tab: it opens a WhatsApp link built
 * from wallet data.
 */
package com.talranor.ratanmatka.ui.screens

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.SupportAgent
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.viewmodel.HomeViewModel
import com.talranor.ratanmatka.viewmodel.WalletHistoryViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

/**
 * Takes its data and navigation callbacks from the caller and holds only the tab index itself.
 */
@Composable
fun MainNavigationScreen(
    phoneNumber: String,
    homeViewModel: HomeViewModel,
    walletViewModel: WalletViewModel,
    historyViewModel: WalletHistoryViewModel,
    onGameClick: (String, String) -> Unit,
    onLogout: () -> Unit,
    onNavigateOutside: (String) -> Unit,
    onChartClick: (String) -> Unit // <-- Parameter for chart navigation
) {
    // Index mapping is 0 Passbook, 1 My Bids, 2 Home, 3 Funds; Support has no index. remember
    // keeps the value across recompositions but not once this composable leaves the composition.
    var currentIndex by remember { mutableStateOf(2) } // Default to Home
    val context = LocalContext.current
    
    // Collected as state so the Support click reads the latest wallet data when it runs; the safe
    // calls below handle a null value.
    val walletData by walletViewModel.walletData.collectAsState()
    val bluePrimary = Color(0xFF0038A8)

    // Intercepts system back for as long as this screen is composed, so the default back handling
    // never runs here.
    BackHandler {
        if (currentIndex != 2) {
            currentIndex = 2 // Go back to Home
        } else {
            // Sends the user to the launcher home rather than finishing, so the app stays in the
            // background. FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is
            // not an Activity.
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(startMain)
        }
    }

    Scaffold(
        bottomBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                shadowElevation = 12.dp
            ) {
                // Each item takes weight(1f), so the five items get equal widths whatever their
                // label lengths.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Screen order differs from index order: My Bids (1) comes before Passbook
                    // (0), so keep labels and indices paired when reordering.
                    BottomNavItem(icon = Icons.Default.Gavel, label = "My Bids", isSelected = currentIndex == 1, activeColor = bluePrimary) { currentIndex = 1 }
                    BottomNavItem(icon = Icons.AutoMirrored.Outlined.MenuBook, label = "Passbook", isSelected = currentIndex == 0, activeColor = bluePrimary) { currentIndex = 0 }
                    BottomNavItem(icon = Icons.Outlined.Home, label = "Home", isSelected = currentIndex == 2, activeColor = bluePrimary) { currentIndex = 2 }
                    BottomNavItem(icon = Icons.Outlined.AccountBalanceWallet, label = "Funds", isSelected = currentIndex == 3, activeColor = bluePrimary) { currentIndex = 3 }
                    // Never shown as selected and leaves currentIndex unchanged, because it opens
                    // an external app instead of a tab.
                    BottomNavItem(
                        icon = Icons.Outlined.SupportAgent, 
                        label = "Support", 
                        isSelected = false, 
                        activeColor = bluePrimary 
                    ) {
                        val adminWp = walletData?.get("admin_wp")?.toString() ?: "+15550100000"
                        val wpNumber = adminWp.replace("+", "")
                        val url = "https://wa.me/$wpNumber?text=Hello, I need support"
                        // Any exception from startActivity, such as no app handling the link, ends
                        // in the same toast.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            Toast.makeText(context, "WhatsApp is not installed", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        },
        containerColor = Color(0xFFF8F9FD)
    ) { padding ->
        Box(modifier = Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // There is no else branch, so an index outside 0..3 would leave the content area
            // empty; the code only ever sets 0 to 3.
            when (currentIndex) {
                // Its back action returns to the Home tab instead of leaving the shell.
                0 -> WalletHistoryScreen(
                    viewModel = historyViewModel,
                    phoneNumber = phoneNumber,
                    historyType = "passbook",
                    onBack = { currentIndex = 2 }
                )
                // Turns the boolean into one of two route strings for the parent navigator.
                1 -> MyBidsMenuScreen(
                    phoneNumber = phoneNumber,
                    walletViewModel = walletViewModel,
                    onNavigate = { isWinning ->
                        if (isWinning) onNavigateOutside("winning_history") else onNavigateOutside("bid_history")
                    }
                )
                // "history" is handled inside the shell by switching tabs, and every other route
                // goes to the parent unchanged.
                2 -> HomeScreen(
                    viewModel = homeViewModel,
                    walletViewModel = walletViewModel,
                    phoneNumber = phoneNumber,
                    onGameClick = onGameClick,
                    onLogout = onLogout,
                    onNavigate = { route ->
                        if (route == "history") {
                            currentIndex = 0 // Switch to Passbook tab
                        } else {
                            onNavigateOutside(route)
                        }
                    },
                    onChartClick = onChartClick
                )
                // Targets are forwarded untouched, and back returns to Home like the Passbook tab.
                3 -> WalletMenuScreen(
                    phoneNumber = phoneNumber,
                    viewModel = walletViewModel,
                    onNavigate = { target -> onNavigateOutside(target) },
                    onBack = { currentIndex = 2 }
                )
            }
        }
    }
}

/**
 * The RowScope receiver gives access to weight, so this can only be called inside a Row.
 */
@Composable
fun RowScope.BottomNavItem(
    icon: ImageVector,
    label: String,
    isSelected: Boolean,
    activeColor: Color,
    onClick: () -> Unit
) {
    val inactiveColor = Color(0xFF666666)
    // Remembered so the same source survives recomposition; with indication null, taps show no
    // ripple.
    val interactionSource = remember { MutableInteractionSource() }
    
    Column(
        modifier = Modifier
            .weight(1f)
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) { onClick() },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The label doubles as the accessibility description.
        Icon(
            icon,
            contentDescription = label,
            modifier = Modifier.size(22.dp),
            tint = if (isSelected) activeColor else inactiveColor
        )
        Spacer(modifier = Modifier.height(3.dp))
        // A selected item is marked by color and bold weight together; unselected items use the
        // grey inactiveColor and medium weight.
        Text(
            text = label,
            color = if (isSelected) activeColor else inactiveColor,
            fontSize = 11.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }
}
