/*
 * Shows one game's chart as a scrollable stack of weekly tables. On first composition and on each
 * refresh tap it asks the view model to load the chart, then draws whichever ChartUiState uiState
 * holds: a spinner, an error message, an empty placeholder or the tables. groupIntoWeeks turns the
 * entries into Monday-to-Sunday lists of seven slots, newest week first. WeekTable draws each list
 * as a weekday header plus either one Disawar row or three Open/Jodi/Close rows, chosen by
 * isDisawar.
 */
package com.talranor.ratanmatka.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talranor.ratanmatka.viewmodel.ChartEntry
import com.talranor.ratanmatka.viewmodel.ChartUiState
import com.talranor.ratanmatka.viewmodel.ChartViewModel
import java.time.LocalDate
import java.time.format.DateTimeParseException

@Composable
fun ChartTableScreen(
    viewModel: ChartViewModel,
    phoneNumber: String,
    gameName: String,
    isDisawar: Boolean,
    onBack: () -> Unit
) {
    // Collecting as state makes the screen recompose each time the view model emits a new
    // ChartUiState, so the when block below follows the latest load.
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on Unit, so the load runs once when the screen enters composition and is not repeated
    // on recomposition; new phoneNumber, gameName or isDisawar values passed later do not trigger
    // a reload by themselves.
    LaunchedEffect(Unit) {
        viewModel.loadChart(phoneNumber, gameName, isDisawar)
    }

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = onBack,
                    modifier = Modifier
                        .size(36.dp)
                        .background(Color(0xFFC73D3D), CircleShape)
                ) {
                    Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = Color.White)
                }
                Spacer(modifier = Modifier.width(16.dp))
                Text(
                    text = gameName,
                    color = Color(0xFF64748B),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f)
                )
                IconButton(
                    onClick = { viewModel.loadChart(phoneNumber, gameName, isDisawar) },
                    modifier = Modifier
                        .size(36.dp)
                        .background(Color(0xFFC73D3D), CircleShape)
                ) {
                    Icon(Icons.Default.Refresh, contentDescription = "Refresh", tint = Color.White)
                }
            }
        },
        containerColor = Color.White
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(Color(0xFFE4F0FA)),
            contentAlignment = Alignment.TopStart
        ) {
            when (val state = uiState) {
                is ChartUiState.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = Color(0xFFC73D3D))
                is ChartUiState.Error -> {
                    Text(
                        text = state.message,
                        color = Color.Gray,
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
                is ChartUiState.Success -> {
                    // A successful load with no entries gets a placeholder, since groupIntoWeeks
                    // would return no weeks and the list would be blank.
                    if (state.entries.isEmpty()) {
                        Column(
                            modifier = Modifier.align(Alignment.Center),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(Icons.Default.BarChart, contentDescription = null, modifier = Modifier.size(56.dp), tint = Color(0xFFC73D3D).copy(alpha = 0.4f))
                            Spacer(modifier = Modifier.height(16.dp))
                            Text("No Chart Data Available", color = Color(0xFF1E293B), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        }
                    } else {
                        // Calendar logic: Group entries by week (Monday-Sunday)
                        val groupedWeeks = groupIntoWeeks(state.entries)
                        
                        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(8.dp)) {
                            // Weeks are read by index from groupedWeeks, which is already newest
                            // first.
                            items(groupedWeeks.size) { weekIndex ->
                                WeekTable(groupedWeeks[weekIndex], isDisawar)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Returns seven-slot weeks, index 0 for Monday through 6 for Sunday, with null for days without an
 * entry. A week closes when its Sunday is filled or when an entry from another week arrives, and
 * each stored week holds at least one entry; the result is reversed so the newest week comes
 * first.
 */
fun groupIntoWeeks(entries: List<ChartEntry>): List<List<ChartEntry?>> {
    // Dates are compared as strings; any date LocalDate.parse accepts is in year-month-day form,
    // so for those entries string order matches calendar order.
    val sorted = entries.sortedBy { it.date }
    val weeks = mutableListOf<List<ChartEntry?>>()
    
    var currentWeek = MutableList<ChartEntry?>(7) { null }
    var currentWeekStart: LocalDate? = null
    
    for (entry in sorted) {
        // An entry whose date fails to parse is skipped and leaves the current week untouched.
        try {
            val date = LocalDate.parse(entry.date)
            // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so a Thursday gives index 3
            // and weekStart lands on the Monday three days earlier.
            val dayIdx = date.dayOfWeek.value - 1 // 0=Mon, 6=Sun
            
            // A week without a Sunday entry is closed once an entry of a later week arrives
            val weekStart = date.minusDays(dayIdx.toLong())
            // Example: a Wednesday entry fills slot 2; if the next entry is the following Tuesday,
            // its weekStart differs, so the Wednesday-only week is stored and a fresh list gets
            // the Tuesday in slot 1. The any check keeps a list just emptied after a Sunday from
            // being stored as a blank week.
            if (currentWeekStart != null && weekStart != currentWeekStart && currentWeek.any { it != null }) {
                weeks.add(currentWeek.toList())
                currentWeek = MutableList(7) { null }
            }
            currentWeekStart = weekStart
            
            // Two entries with the same date land in the same slot, and the later one in sorted
            // order replaces the earlier.
            currentWeek[dayIdx] = entry
            // A Sunday entry completes the week at once; toList stores a copy, so resetting
            // currentWeek afterwards does not alter the stored week.
            if (dayIdx == 6) {
                weeks.add(currentWeek.toList())
                currentWeek = MutableList(7) { null }
            }
        } catch (e: DateTimeParseException) {}
    }
    // Stores the last week if it is still open, one without a Sunday; empty input, or input with
    // no parsable dates, yields an empty result.
    if (currentWeek.any { it != null }) {
        weeks.add(currentWeek.toList())
    }
    return weeks.reversed()
}

/**
 * Expects week to hold at least seven elements, as groupIntoWeeks always produces, because every
 * row indexes it from 0 to 6.
 */
@Composable
fun WeekTable(week: List<ChartEntry?>, isDisawar: Boolean) {
    val daysOfWeek = listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")
    // A cell's display string, or in the three-row layout its day's jodiDisplay, is drawn red when
    // it equals one of these strings exactly.
    val redDigits = setOf("11", "22", "33", "44", "55", "66", "77", "88", "99", "00", "16", "27", "38", "49", "50", "05", "94", "83", "72", "61")
    
    Column(modifier = Modifier
        .fillMaxWidth()
        .background(Color.White)
        .border(BorderStroke(1.dp, Color.Black))
    ) {
        // Date Row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFF1F5F9)), // Light grey for date header
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            for (d in 0 until 7) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .border(BorderStroke(0.5.dp, Color.Black))
                        .padding(vertical = 4.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(daysOfWeek[d], fontSize = 10.sp, fontWeight = FontWeight.Bold)
                        // Days without an entry keep their weekday label but show an empty date
                        // line.
                        Text(week[d]?.formattedDate ?: "", fontSize = 9.sp, textAlign = TextAlign.Center)
                    }
                }
            }
        }

        // isDisawar chooses between a single 55dp row per day and three rows of open pana, jodi
        // and close pana.
        if (isDisawar) {
            // Disawar Layout: 1 Row of Open-Close split cells
            Row(
                modifier = Modifier.fillMaxWidth(), 
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                for (d in 0 until 7) {
                    val entry = week[d]
                    val left = entry?.leftDigit ?: ""
                    val jodi = entry?.jodi ?: ""
                    val right = entry?.rightDigit ?: ""
                    
                    // A digit counts as present only if it is non-empty and not "*"; a day without
                    // an entry yields empty strings and so counts as absent.
                    val hasLeft = left.isNotEmpty() && left != "*"
                    val hasRight = right.isNotEmpty() && right != "*"
                    
                    // When both digits are present they are joined, so left "4" and right "7" give
                    // "47"; otherwise display falls back to jodi or "**", and it is drawn only in
                    // the both-present branch below.
                    val display = if (hasLeft && hasRight) left + right else if (jodi.isNotEmpty() && jodi != "**") jodi else "**"
                    val isRed = redDigits.contains(display)

                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(55.dp)
                            .border(BorderStroke(0.5.dp, Color.Black)),
                        contentAlignment = Alignment.Center
                    ) {
                        // When neither digit is present the cell shows a gray "*", whatever jodi
                        // holds.
                        if (hasLeft && hasRight) {
                            Text(display, color = if (isRed) Color.Red else Color.Black, fontSize = 13.sp, fontWeight = FontWeight.Black)
                        } else if (hasLeft) {
                            // Only the left digit: the cell is split into two equal halves with
                            // the digit centred in the left half and the right half empty; the
                            // next branch mirrors this for the right digit.
                            Row(modifier = Modifier.fillMaxSize(), verticalAlignment = Alignment.Top) {
                                Box(modifier = Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.Center) {
                                    Text(left, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                                }
                                Box(modifier = Modifier.weight(1f).fillMaxHeight())
                            }
                        } else if (hasRight) {
                            Row(modifier = Modifier.fillMaxSize(), verticalAlignment = Alignment.Top) {
                                Box(modifier = Modifier.weight(1f).fillMaxHeight())
                                Box(modifier = Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.Center) {
                                    Text(right, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                                }
                            }
                        } else Text("*", color = Color.Gray, fontSize = 11.sp)
                    }
                }
            }
        } else {
            // Standard Layout: 3 Rows
            // Row 1: OPEN Pana
            Row(
                modifier = Modifier.fillMaxWidth(), 
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                for (d in 0 until 7) {
                    val entry = week[d]
                    // All three standard rows take their red colouring from the day's jodiDisplay,
                    // so open pana, jodi and close pana turn red together; a day without an entry
                    // uses "**", which is not in redDigits.
                    val display = entry?.jodiDisplay ?: "**"
                    val isRed = redDigits.contains(display)
                    Box(modifier = Modifier.weight(1f).border(BorderStroke(0.5.dp, Color.Black)).padding(vertical = 6.dp), contentAlignment = Alignment.Center) {
                        // A null or empty open pana shows a gray "*", and the gray check runs
                        // before the red one, so an absent pana is never red.
                        Text(entry?.openPana?.takeIf { it.isNotEmpty() } ?: "*", color = if (entry?.openPana.isNullOrEmpty()) Color.Gray else if (isRed) Color.Red else Color.Black, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
            
            // Row 2: ANK (Jodi Display) - Orange Tint
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFFFF3E0)),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                for (d in 0 until 7) {
                    val entry = week[d]
                    val display = entry?.jodiDisplay ?: "**"
                    val isRed = redDigits.contains(display)
                    Box(modifier = Modifier.weight(1f).border(BorderStroke(0.5.dp, Color.Black)).padding(vertical = 6.dp), contentAlignment = Alignment.Center) {
                        Text(display, color = if (isRed) Color.Red else Color.Black, fontSize = 13.sp, fontWeight = FontWeight.Black)
                    }
                }
            }

            // Row 3: CLOSE Pana
            Row(
                modifier = Modifier.fillMaxWidth(), 
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                for (d in 0 until 7) {
                    val entry = week[d]
                    val display = entry?.jodiDisplay ?: "**"
                    val isRed = redDigits.contains(display)
                    Box(modifier = Modifier.weight(1f).border(BorderStroke(0.5.dp, Color.Black)).padding(vertical = 6.dp), contentAlignment = Alignment.Center) {
                        // Same rule as the open row: an absent close pana is drawn as a gray "*".
                        Text(entry?.closePana?.takeIf { it.isNotEmpty() } ?: "*", color = if (entry?.closePana.isNullOrEmpty()) Color.Gray else if (isRed) Color.Red else Color.Black, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
