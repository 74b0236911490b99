package unnamed

/** The view models that only ViewModelModule and their factories name: no member of theirs is called. */
class SuccessViewModel : BaseViewModel()
