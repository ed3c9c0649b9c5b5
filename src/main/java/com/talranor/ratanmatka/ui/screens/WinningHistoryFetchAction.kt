package com.talranor.ratanmatka.ui.screens

import androidx.compose.runtime.MutableState

import com.talranor.ratanmatka.viewmodel.HistoryViewModel

import java.time.LocalDate
import java.time.format.DateTimeFormatter

// Binds the screen state to the fetch function as a no-argument callback.
internal fun WinningHistoryFetchAction(
    fetchData: (HistoryViewModel, String, DateTimeFormatter, Boolean, MutableState<LocalDate>, MutableState<LocalDate>, MutableState<Boolean>) -> Unit,
    viewModel: HistoryViewModel, phoneNumber: String, apiFormatter: DateTimeFormatter, isDisawar: Boolean,
    fromDate: MutableState<LocalDate>, toDate: MutableState<LocalDate>, dateError: MutableState<Boolean>
): () -> Unit = { fetchData(viewModel, phoneNumber, apiFormatter, isDisawar, fromDate, toDate, dateError) }
