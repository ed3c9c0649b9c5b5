/*
 * Builds each screen's ViewModel from one shared dependency passed in as Any, casting it to the
 * type that ViewModel's constructor takes. The Android ViewModel provider calls create with the
 * requested class. The when chain picks the first branch whose class the request can be assigned
 * from, and a class that matches no branch ends in IllegalArgumentException. The caller must pass
 * the matching object: an AuthRepository plus a SessionManager for AuthViewModel, a GameRepository
 * for the home, bidding and disawar models, and an ApiService for every other model.
 */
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

/**
 * repository is typed Any so that one factory class can serve all three dependency types. A wrong
 * type shows up only inside create, as a ClassCastException. sessionManager defaults to null and
 * only the AuthViewModel branch reads it.
 */
class ViewModelFactory(
    private val repository: Any,
    private val sessionManager: SessionManager? = null
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return when {
            modelClass.isAssignableFrom(AuthViewModel::class.java) -> {
                // The !! throws NullPointerException if the factory was built without a
                // SessionManager, so any screen that asks for AuthViewModel must supply one.
                AuthViewModel(repository as AuthRepository, sessionManager!!) as T
            }
            modelClass.isAssignableFrom(HomeViewModel::class.java) -> {
                HomeViewModel(repository as GameRepository) as T
            }
            modelClass.isAssignableFrom(BiddingViewModel::class.java) -> {
                BiddingViewModel(repository as GameRepository) as T
            }
            modelClass.isAssignableFrom(OfferViewModel::class.java) -> {
                OfferViewModel(repository as ApiService) as T
            }
            modelClass.isAssignableFrom(ProfileViewModel::class.java) -> {
                ProfileViewModel(repository as ApiService) as T
            }
            modelClass.isAssignableFrom(WalletViewModel::class.java) -> {
                WalletViewModel(repository as ApiService) as T
            }
            modelClass.isAssignableFrom(DisawarViewModel::class.java) -> {
                DisawarViewModel(repository as GameRepository) as T
            }
            modelClass.isAssignableFrom(GameRatesViewModel::class.java) -> {
                GameRatesViewModel(repository as ApiService) as T
            }
            modelClass.isAssignableFrom(ChartViewModel::class.java) -> {
                ChartViewModel(repository as ApiService) as T
            }
            modelClass.isAssignableFrom(HistoryViewModel::class.java) -> {
                HistoryViewModel(repository as ApiService) as T // HistoryViewModel यहाँ repository मा ApiService मागेको छ
            }
            modelClass.isAssignableFrom(WalletHistoryViewModel::class.java) -> {
                // Ensure you pass ApiService to this constructor
                WalletHistoryViewModel(repository as ApiService) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
