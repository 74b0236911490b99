package unnamed;

import dagger.Binds;

@dagger.Module
public abstract class ViewModelModule {

    @Binds
    public abstract LifecycleViewModel bind(SuccessViewModel successViewModel);
    @Binds
    public abstract LifecycleViewModel bind(BookViewModel bookViewModel);
    @Binds
    public abstract LifecycleViewModel bind(AddCardViewModel addCardViewModel);
    @Binds
    public abstract LifecycleViewModel bind(MainViewModel mainViewModel);
    @Binds
    public abstract LifecycleViewModel bind(BankingInfoViewModel bankingInfoViewModel);
    @Binds
    public abstract LifecycleViewModel bind(ChatViewModel chatViewModel);
    @Binds
    public abstract LifecycleViewModel bind(ChangePasswordViewModel changePasswordViewModel);
    @Binds
    public abstract LifecycleViewModel bind(AddPaymentViewModel addPaymentViewModel);
    @Binds
    public abstract LifecycleViewModel bind(ChoosePaymentViewModel choosePaymentViewModel);
    @Binds
    public abstract LifecycleViewModel bind(EditServiceViewModel editServiceViewModel);
    @Binds
    public abstract LifecycleViewModel bind(CallAdminViewModel callAdminViewModel);
    @Binds
    public abstract LifecycleViewModel bind(EnterPhoneViewModel enterPhoneViewModel);
    @Binds
    public abstract LifecycleViewModel bind(BookingDetailViewModel bookingDetailViewModel);
    @Binds
    public abstract LifecycleViewModel bind(ProfileViewModel profileViewModel);
    @Binds
    public abstract LifecycleViewModel bind(EventsViewModel eventsViewModel);
    @Binds
    public abstract LifecycleViewModel bind(ChangePhotoViewModel changePhotoViewModel);
    @Binds
    public abstract LifecycleViewModel bind(IncomingViewModel incomingViewModel);
    @Binds
    public abstract LifecycleViewModel bind(DocumentsViewModel documentsViewModel);
    @Binds
    public abstract LifecycleViewModel bind(AccountViewModel accountViewModel);
    @Binds
    public abstract LifecycleViewModel bind(NoImageViewModel noImageViewModel);
    @Binds
    public abstract LifecycleViewModel bind(NotifyPlaceViewModel notifyPlaceViewModel);
    @Binds
    public abstract LifecycleViewModel bind(PaymentViewModel paymentViewModel);
    @Binds
    public abstract LifecycleViewModel bind(AvailInputViewModel availInputViewModel);
    @Binds
    public abstract LifecycleViewModel bind(LoginViewModel loginViewModel);
    @Binds
    public abstract LifecycleViewModel bind(HelpViewModel helpViewModel);
    @Binds
    public abstract LifecycleViewModel bind(ReportViewModel reportViewModel);
    @Binds
    public abstract LifecycleViewModel bind(VehicleInfoViewModel vehicleInfoViewModel);
    @Binds
    public abstract LifecycleViewModel bind(RequestViewModel requestViewModel);
    @Binds
    public abstract LifecycleViewModel bind(ServiceViewModel serviceViewModel);
    @Binds
    public abstract LifecycleViewModel bind(ScheduleViewModel scheduleViewModel);
    @Binds
    public abstract LifecycleViewModel bind(ResetPasswordViewModel resetPasswordViewModel);
    @Binds
    public abstract LifecycleViewModel bind(RulesViewModel rulesViewModel);
    @Binds
    public abstract LifecycleViewModel bind(LanguageViewModel languageViewModel);
    @Binds
    public abstract LifecycleViewModel bind(SkeletonViewModel skeletonViewModel);
    @Binds
    public abstract LifecycleViewModel bind(SplashViewModel splashViewModel);
    @Binds
    public abstract LifecycleViewModel bind(SwitchAlertViewModel switchAlertViewModel);
    @Binds
    public abstract LifecycleViewModel bind(VerifyViewModel verifyViewModel);
    @Binds
    public abstract LifecycleViewModel bind(BookingViewModel bookingViewModel);
    @Binds
    public abstract LifecycleViewModel bind(WalletViewModel walletViewModel);
    @Binds
    public abstract LifecycleViewModel bind(EarningsViewModel earningsViewModel);
    @Binds
    public abstract LifecycleViewModel bind(SettingsViewModel settingsViewModel);
    @Binds
    public abstract LifecycleViewModel bind(ReviewViewModel reviewViewModel);
    @Binds
    public abstract LifecycleViewModel bind(ShiftViewModel shiftViewModel);
    @Binds
    public abstract LifecycleViewModel bind(NotificationViewModel notificationViewModel);
    @Binds
    public abstract LifecycleViewModel bind(ConfirmViewModel confirmViewModel);
    @Binds
    public abstract LifecycleViewModel bind(QueueViewModel queueViewModel);
    @Binds
    public abstract LifecycleViewModel bind(SurchargeViewModel surchargeViewModel);

    /**
     * Supplies AppViewModelFactory as the ViewModelSupplier.Factory that the activity injectors
     * pass to injectViewModelFactory.
     */
    @Binds
    public abstract ViewModelSupplier.Factory bind(AppViewModelFactory factory);

}
