/*
 * Dagger module that binds each concrete view model type to ViewModel and supplies
 * AppViewModelFactory as the ViewModelProvider.Factory. It holds only abstract @Binds methods, so
 * Dagger generates the wiring and never creates an instance of the module. A concrete view model
 * can be bound here only if Dagger can build it, as SuccessViewModelFactory and
 * BookViewModelFactory do for SuccessViewModel and BookViewModel by constructing each one and then
 * injecting DataRepository.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.Binds;

/**
 * Abstract because it contains only abstract binding methods.
 */
@dagger.Module
public abstract class ViewModelModule {

    /**
     * Each bind overload has no body; its single parameter names the implementation Dagger
     * supplies for the return type. They can all share the name bind because Java allows overloads
     * whose parameter types differ.
     */
    @Binds
    public abstract ViewModel bind(SuccessViewModel successViewModel);
    /**
     * BookViewModel is the view model type BookingsFragment is parameterized with, and its
     * bookings list drives that fragment's pager.
     */
    @Binds
    public abstract ViewModel bind(BookViewModel bookViewModel);
    @Binds
    public abstract ViewModel bind(AddCardViewModel addCardViewModel);
    @Binds
    public abstract ViewModel bind(MainViewModel mainViewModel);
    @Binds
    public abstract ViewModel bind(BankingInfoViewModel bankingInfoViewModel);
    @Binds
    public abstract ViewModel bind(ChatViewModel chatViewModel);
    @Binds
    public abstract ViewModel bind(ChangePasswordViewModel changePasswordViewModel);
    @Binds
    public abstract ViewModel bind(AddPaymentViewModel addPaymentViewModel);
    @Binds
    public abstract ViewModel bind(ChoosePaymentViewModel choosePaymentViewModel);
    @Binds
    public abstract ViewModel bind(EditServiceViewModel editServiceViewModel);
    @Binds
    public abstract ViewModel bind(CallAdminViewModel callAdminViewModel);
    @Binds
    public abstract ViewModel bind(EnterPhoneViewModel enterPhoneViewModel);
    @Binds
    public abstract ViewModel bind(BookDetailViewModel bookingDetailViewModel);
    @Binds
    public abstract ViewModel bind(ProfileViewModel profileViewModel);
    @Binds
    public abstract ViewModel bind(EventsViewModel eventsViewModel);
    @Binds
    public abstract ViewModel bind(ChangePhotoViewModel changePhotoViewModel);
    @Binds
    public abstract ViewModel bind(IncomingViewModel incomingViewModel);
    @Binds
    public abstract ViewModel bind(DocumentsViewModel documentsViewModel);
    @Binds
    public abstract ViewModel bind(AccountViewModel accountViewModel);
    @Binds
    public abstract ViewModel bind(NoImageViewModel noImageViewModel);
    @Binds
    public abstract ViewModel bind(NotifyPlaceViewModel notifyPlaceViewModel);
    @Binds
    public abstract ViewModel bind(PaymentViewModel paymentViewModel);
    @Binds
    public abstract ViewModel bind(AvailInputViewModel availInputViewModel);
    @Binds
    public abstract ViewModel bind(SignInViewModel loginViewModel);
    @Binds
    public abstract ViewModel bind(HelpViewModel helpViewModel);
    @Binds
    public abstract ViewModel bind(ReportViewModel reportViewModel);
    @Binds
    public abstract ViewModel bind(VehicleInfoViewModel vehicleInfoViewModel);
    @Binds
    public abstract ViewModel bind(RequestViewModel requestViewModel);
    @Binds
    public abstract ViewModel bind(ServiceViewModel serviceViewModel);
    @Binds
    public abstract ViewModel bind(ScheduleViewModel scheduleViewModel);
    @Binds
    public abstract ViewModel bind(ResetPasswordViewModel resetPasswordViewModel);
    @Binds
    public abstract ViewModel bind(RulesViewModel rulesViewModel);
    @Binds
    public abstract ViewModel bind(LanguageViewModel languageViewModel);
    @Binds
    public abstract ViewModel bind(SkeletonViewModel skeletonViewModel);
    @Binds
    public abstract ViewModel bind(LauncherViewModel splashViewModel);
    @Binds
    public abstract ViewModel bind(SwitchAlertViewModel switchAlertViewModel);
    @Binds
    public abstract ViewModel bind(VerifyViewModel verifyViewModel);
    /**
     * BookingViewModel is a separate type from the BookViewModel above, so each needs its own
     * binding.
     */
    @Binds
    public abstract ViewModel bind(BookingViewModel bookingViewModel);
    @Binds
    public abstract ViewModel bind(WalletViewModel walletViewModel);
    @Binds
    public abstract ViewModel bind(EarningsViewModel earningsViewModel);
    @Binds
    public abstract ViewModel bind(SettingsViewModel settingsViewModel);
    @Binds
    public abstract ViewModel bind(ReviewViewModel reviewViewModel);
    @Binds
    public abstract ViewModel bind(ShiftFragmentViewModel shiftViewModel);
    @Binds
    public abstract ViewModel bind(NotificationViewModel notificationViewModel);
    @Binds
    public abstract ViewModel bind(ConfirmViewModel confirmViewModel);
    @Binds
    public abstract ViewModel bind(QueueViewModel queueViewModel);
    /**
     * Last view model binding; a new screen's view model is added as another overload of the same
     * shape.
     */
    @Binds
    public abstract ViewModel bind(SurchargeViewModel surchargeViewModel);

    /**
     * Supplies AppViewModelFactory as the ViewModelProvider.Factory that the activity injectors
     * pass to injectViewModelFactory.
     */
    @Binds
    public abstract ViewModelProvider.Factory bind(AppViewModelFactory factory);

}
