/*
 * Shows the bidding menu for one game session: a white top bar with the game name, session status,
 * a back button and the wallet balance, above a two-column grid of game-type cards. The balance is
 * read from WalletViewModel's balance flow as Compose state, and a refresh is requested once when
 * the screen enters composition, using the phone number. Tapping a card hands its title string to
 * onNavigate, so each title also serves as the navigation key. Which cards appear depends on the
 * exact text of sessionStatus.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CallMerge
import androidx.compose.material.icons.filled.CropSquare
import androidx.compose.material.icons.filled.Filter2
import androidx.compose.material.icons.filled.Grid3x3
import androidx.compose.material.icons.filled.LooksOne
import androidx.compose.material.icons.filled.MergeType
import androidx.compose.material.icons.filled.Style
import androidx.compose.material.icons.filled.ViewModule
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talranor.ratanmatka.R
import com.talranor.ratanmatka.ui.theme.PrimaryRed
import com.talranor.ratanmatka.viewmodel.WalletViewModel

@Composable
fun BiddingMenuScreen(
    gameName: String,
    sessionStatus: String,
    phoneNumber: String,
    walletViewModel: WalletViewModel,
    onBack: () -> Unit,
    onNavigate: (String) -> Unit
) {
    // Each new value emitted by the balance flow recomposes the screen, and the top bar shows
    // whatever string the flow holds at that moment, including any value present before the fetch
    // below completes.
    val walletBalance by walletViewModel.balance.collectAsState()
    // Keyed on Unit, this runs once each time the screen enters composition, not on
    // recompositions, so a later change to phoneNumber does not trigger a new fetch.
    LaunchedEffect(Unit) { walletViewModel.fetchWalletBalance(phoneNumber) }

    // List order is grid order: two per row, left to right. A title here must match the filter
    // list below character for character, or the card drops out when the session is not open.
    val allMenuItems = listOf(
        GameMenuItem("Single Digit", Color(0xFF7B207D), Icons.Default.LooksOne),
        GameMenuItem("Jodi", Color(0xFF1FCEB4), Icons.Default.Grid3x3),
        GameMenuItem("Single Pana", Color(0xFF22C55E), Icons.Default.Style),
        GameMenuItem("Double Pana", Color(0xFF781CF2), Icons.Default.Style),
        GameMenuItem("Triple Pana", Color(0xFF1D66ED), Icons.Default.Style),
        GameMenuItem("Half Sangam A", Color(0xFF3383F6), Icons.Default.CallMerge),
        GameMenuItem("Half Sangam B", Color(0xFF9E23B2), Icons.Default.CallMerge),
        GameMenuItem("Full Sangam", Color(0xFFE53935), Icons.Default.MergeType),
        GameMenuItem("SP DP TP", Color(0xFF1CCBEE), Icons.Default.ViewModule),
        GameMenuItem("Odd Even", Color(0xFFFF7043), Icons.Default.Filter2),
        GameMenuItem("Red Bracket", Color(0xFFD81B60), Icons.Default.CropSquare)
    )

    // Outside the open session only these game types are offered
    val menuItems = if (sessionStatus == "Open Session") {
        // The comparison is exact and case-sensitive. "Open Session" shows all 11 cards, while any
        // other text, "open session" included, shows the filtered 6.
        allMenuItems
    } else {
        // filter keeps the original order, so the closed-session grid reads Single Digit, Single
        // Pana, Double Pana, Triple Pana, SP DP TP, Odd Even.
        allMenuItems.filter { it.title in listOf("Single Digit", "Single Pana", "Double Pana", "Triple Pana", "SP DP TP", "Odd Even") }
    }

    // Zero window insets mean the top bar adds no padding for the system bars itself.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    BiddingMenuTitle(gameName, sessionStatus)
                },
                navigationIcon = {
                    BiddingMenuBack(onBack)
                },
                actions = {
                    BiddingMenuBalance(walletBalance)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.White
                ),
                windowInsets = WindowInsets(0.dp)
            )
        }
    ) { paddingValues ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .background(Color(0xFFF5F7FA)),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Cards are identified by position, and onNavigate receives the display title, so
            // renaming a title also changes what the navigation side receives.
            items(menuItems) { item ->
                MenuItemCard(item = item, onClick = { onNavigate(item.title) })
            }
        }
    }
}

@Composable
fun MenuItemCard(item: GameMenuItem, onClick: () -> Unit) {
    // aspectRatio(0.85f) sets height to width divided by 0.85. For example, a 170dp-wide grid cell
    // gives a card 200dp tall.
    Surface(
        modifier = Modifier
            .aspectRatio(0.85f)
            .clickable { onClick() }
            .shadow(10.dp, RoundedCornerShape(12.dp)),
        shape = RoundedCornerShape(12.dp),
        color = Color.White
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 75dp circle matches the 75dp divider width below, and both take the item's
            // colour.
            Surface(
                modifier = Modifier.size(75.dp),
                shape = CircleShape,
                color = item.color
            ) {
                MenuItemIcon(item)
            }

            Spacer(Modifier.height(16.dp))

            // A 3dp bar in the item's colour separates the icon from the title, with 16dp of space
            // on each side.
            HorizontalDivider(
                modifier = Modifier.width(75.dp),
                thickness = 3.dp,
                color = item.color
            )

            Spacer(Modifier.height(16.dp))

            Text(
                text = item.title,
                color = Color.Black.copy(alpha = 0.87f),
                fontSize = 14.sp,
                fontWeight = FontWeight.W700,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
fun BiddingMenuTitle(gameName: String, sessionStatus: String) {
    Column {
        // The game name sits above the smaller grey session status, so both stay visible in the
        // bar title.
        Text(gameName, color = Color.Black, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Text(sessionStatus, color = Color.Gray, fontSize = 12.sp, fontWeight = FontWeight.Medium)
    }
}

@Composable
fun BiddingMenuBack(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(Icons.Default.ArrowBack, "Back", tint = Color.Black)
    }
}

@Composable
fun BiddingMenuBalance(walletBalance: String) {
    Row(modifier = Modifier.padding(end = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        // The balance string is shown exactly as it arrives, with only the rupee sign added before
        // it.
        Text("₹$walletBalance", color = Color.Black, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
        Spacer(Modifier.width(8.dp))
        // A 32dp red circle holds an 18dp white wallet icon, centred by the Box.
        Box(Modifier.size(32.dp).background(PrimaryRed, CircleShape), contentAlignment = Alignment.Center) {
            Icon(painterResource(R.drawable.ic_wallet), "Wallet", Modifier.size(18.dp), tint = Color.White)
        }
    }
}

@Composable
fun MenuItemIcon(item: GameMenuItem) {
    // The Box fills the 75dp circle and centres the smaller icon in it.
    Box(contentAlignment = Alignment.Center) {
        // With a null content description the icon is treated as decorative, so accessibility
        // services announce only the card's title text.
        Icon(item.icon, contentDescription = null, modifier = Modifier.size(36.dp), tint = Color.White)
    }
}
