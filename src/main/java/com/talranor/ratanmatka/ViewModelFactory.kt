package com.talranor.ratanmatka

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talranor.ratanmatka.data.api.ApiService
import com.talranor.ratanmatka.data.api.AuthRepository
import com.talranor.ratanmatka.data.api.GameRepository
import com.talranor.ratanmatka.data.api.SessionManager
import com.talranor.ratanmatka.viewmodel.AuthViewModel
import com.talranor.ratanmatka.viewmodel.BiddingViewModel
import com.talranor.ratanmatka.viewmodel.ChartViewModel
import com.talranor.ratanmatka.viewmodel.DisawarViewModel
import com.talranor.ratanmatka.viewmodel.GameRatesViewModel
import com.talranor.ratanmatka.viewmodel.HistoryViewModel
import com.talranor.ratanmatka.viewmodel.HomeViewModel
import com.talranor.ratanmatka.viewmodel.OfferViewModel
import com.talranor.ratanmatka.viewmodel.ProfileViewModel
import com.talranor.ratanmatka.viewmodel.WalletHistoryViewModel
import com.talranor.ratanmatka.viewmodel.WalletViewModel

class ViewModelFactory(
    private val repository: Any,
    private val sessionManager: SessionManager? = null
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return when {
            modelClass.isAssignableFrom(AuthViewModel::class.java) -> {
                val authRepo = repository as AuthRepository
                AuthViewModel(authRepo, sessionManager!!) as T
            }
            modelClass.isAssignableFrom(HomeViewModel::class.java) -> {
                val gameRepo = repository as GameRepository
                HomeViewModel(gameRepo) as T
            }
            modelClass.isAssignableFrom(BiddingViewModel::class.java) -> {
                val gameRepo = repository as GameRepository
                BiddingViewModel(gameRepo) as T
            }
            modelClass.isAssignableFrom(OfferViewModel::class.java) -> {
                val apiService = repository as ApiService
                OfferViewModel(apiService) as T
            }
            modelClass.isAssignableFrom(ProfileViewModel::class.java) -> {
                val apiService = repository as ApiService
                ProfileViewModel(apiService) as T
            }
            modelClass.isAssignableFrom(WalletViewModel::class.java) -> {
                val apiService = repository as ApiService
                WalletViewModel(apiService) as T
            }
            modelClass.isAssignableFrom(DisawarViewModel::class.java) -> {
                val gameRepo = repository as GameRepository
                DisawarViewModel(gameRepo) as T
            }
            modelClass.isAssignableFrom(GameRatesViewModel::class.java) -> {
                val apiService = repository as ApiService
                GameRatesViewModel(apiService) as T
            }
            modelClass.isAssignableFrom(ChartViewModel::class.java) -> {
                val apiService = repository as ApiService
                ChartViewModel(apiService) as T
            }
            modelClass.isAssignableFrom(HistoryViewModel::class.java) -> {
                val apiService = repository as ApiService // HistoryViewModel यहाँ repository मा ApiService मागेको छ
                HistoryViewModel(apiService) as T
            }
            modelClass.isAssignableFrom(WalletHistoryViewModel::class.java) -> {
                // Ensure you pass ApiService to this constructor
                val apiService = repository as ApiService
                WalletHistoryViewModel(apiService) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
