package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/**
 * The graph's ViewModelProvider.Factory: a view model with its own factory is built by it;
 * any other is made by its @Inject constructor and given the repository.
 */
class AppViewModelFactory(private val repository: DataRepository) : ViewModelProvider.Factory {
    private val factories = HashMap<Class<*>, Provider<*>>()

    init {
        factories[SuccessViewModel::class.java] = SuccessViewModelFactory.create { repository }
        factories[TopupViewModel::class.java] = TopupViewModelFactory.create { repository }
        factories[ShiftFragmentViewModel::class.java] = ShiftFragmentViewModel_Factory.create { repository }
        factories[ShiftTripsViewModel::class.java] = ShiftTripsViewModel_Factory.create { repository }
        factories[BookViewModel::class.java] = BookViewModelFactory.create { repository }
        factories[BookingViewModel::class.java] = BookingViewModelFactory.create { repository }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        factories[modelClass]?.let { return it.get() as T }
        val viewModel = modelClass.getDeclaredConstructor().newInstance()
        if (viewModel is BaseViewModel) BaseViewModelMembersInjector.injectRepository(viewModel, repository)
        return viewModel
    }
}
