/*
 * Builds every shared object once in the constructor, in declaration order, so each field can use
 * only the fields above it. The inject and fragment methods then wire one screen at a time: they
 * wrap the activity and the shared fields in Provider lambdas, hand them to that screen's
 * factories and injectors, and fill the activity's members. Nothing is built for a screen until
 * its method is called, and each call builds that screen's objects again.
 */
package com.qup.driver

import android.content.Context
import com.google.gson.Gson
import com.qup.driver.ui.banking_info.BankingInfoActivity
import com.qup.driver.ui.card.AddCardActivity
import com.qup.driver.ui.topup.TopupActivity
import com.qup.driver.ui.main.more.setting.shift.ShiftActivity
import com.qup.driver.ui.update.UpdateActivity
import com.qup.driver.ui.location.LocationActivity
import com.qup.driver.ui.trip_detail.TripDetailActivity
import com.qupworld.lib.library.LifecycleTracker
import dagger.android.DispatchingAndroidInjector
import dagger.android.DispatchingAndroidInjector_Factory
import javax.inject.Provider
import okhttp3.OkHttpClient
import unnamed.AddCardActivityInjector
import unnamed.AddCardFragmentFactory
import unnamed.AddCardSharedStateFactory
import unnamed.BankingInfoActivityInjector
import unnamed.BankingInfoFragmentFactory
import unnamed.TopupFragment
import unnamed.TopupFragmentFactory
import unnamed.TopupSessionFactory
import unnamed.ApiFactory
import unnamed.BookDetailFragment2Factory
import unnamed.AppViewModelFactory
import unnamed.Bus
import unnamed.DbSource
import unnamed.LocationFragment
import unnamed.NotificationHelper
import unnamed.RemoteDataSource
import unnamed.RepositoryFactory
import unnamed.ShiftActivity_MembersInjector
import unnamed.ShiftFragment_Factory
import unnamed.SocketClientImpl
import unnamed.UpdateActivityMembersInjector
import unnamed.UpdateActivityModule
import unnamed.UpdateArgsFactory
import unnamed.UpdateFromFactory
import unnamed.UpdatePackageIdFactory
import unnamed.TripDetailActivityMembersInjector
import unnamed.TripDetailStringFactory

/**
 * The app's graph, written by hand (no annotation processor runs): one instance of each part for
 * the process, made against the store. The socket client connects to the store's "server" address
 * when the driver signs in; the REST calls go to the addresses the store holds at each call.
 * DataRepository puts the store and the remote calls behind one object.
 */
class AppGraph(context: Context, val dbSource: DbSource) {
    /**
     * Fields initialise top to bottom, so moving one of these lines above a field it uses would
     * pass a null into the constructor.
     */
    val gson = Gson()
    val httpClient = OkHttpClient()
    val bus = Bus()
    val notificationHelper = NotificationHelper(context, bus)
    /**
     * The socket client gets the same store, bus and notification helper as the rest of the graph,
     * so events it posts reach the objects registered on this one bus.
     */
    val socketClient = SocketClientImpl(context, notificationHelper, dbSource, bus, gson, httpClient)
    /**
     * The REST API is built over the store and this one HTTP client, and the remote data source
     * also holds the socket client, so REST and socket calls go through the same graph objects.
     */
    val remoteDataSource = RemoteDataSource(ApiFactory.appApi(dbSource, httpClient), gson, socketClient, dbSource)
    val dataRepository = RepositoryFactory.provideInstance(dbSource, remoteDataSource)
    /**
     * Every screen gets this one factory, so all of their view models are built over the same
     * repository.
     */
    val viewModelFactory = AppViewModelFactory(dataRepository)

    // The screens made through their own factories and injectors.
    val androidInjector: DispatchingAndroidInjector<Any> = DispatchingAndroidInjector_Factory.newInstance(emptyMap(), emptyMap())
    /**
     * One tracker for the process, handed to every activity injected below.
     */
    val lifecycleTracker = LifecycleTracker()

    /**
     * Must run before the activity reads its lazy fragment; AddCardActivity calls it before
     * super.onCreate.
     */
    fun inject(activity: AddCardActivity) {
        // Each call makes a new shared state bound to this activity instance, so two add-card
        // screens never share it.
        val shared = AddCardSharedStateFactory.create(Provider { activity })
        // The lambdas are read only when a provider is asked, so shared.provide() runs at that
        // point, not here.
        val fragments = AddCardFragmentFactory.create(Provider { androidInjector }, Provider { viewModelFactory }, Provider { shared.provide() })
        // The same view model factory fills two separate slots of the injector.
        AddCardActivityInjector(Provider { androidInjector }, Provider { lifecycleTracker }, Provider { viewModelFactory },
            Provider { viewModelFactory }, Provider { fragments.provide() }).injectActivity(activity)
    }

    /**
     * Same wiring as the add-card screen, but without a per-activity shared state.
     */
    fun inject(activity: BankingInfoActivity) {
        val fragments = BankingInfoFragmentFactory.create(Provider { androidInjector }, Provider { viewModelFactory })
        BankingInfoActivityInjector(Provider { androidInjector }, Provider { lifecycleTracker }, Provider { viewModelFactory },
            Provider { viewModelFactory }, Provider { fragments.provide() }).injectActivity(activity)
    }

    /**
     * Each call returns a new fragment with a new session bound to the given activity.
     */
    fun topupFragment(activity: TopupActivity): TopupFragment {
        val session = TopupSessionFactory.create(Provider { activity })
        return TopupFragmentFactory.create(Provider { androidInjector }, Provider { bus }, Provider { session.newInstance() }).newInstance()
    }

    /**
     * Kotlin lambdas stand in for the providers here; the shift fragment factory gets only the
     * injector and the bus.
     */
    fun inject(activity: ShiftActivity) = ShiftActivity_MembersInjector({ androidInjector }, { lifecycleTracker }, { bus },
        { viewModelFactory }, ShiftFragment_Factory.create({ androidInjector }, { bus })).injectMembers(activity)

    fun inject(activity: UpdateActivity) {
        // One provider for the activity, read by both the "from" and the package-id factories.
        val activityProvider = Provider { activity }
        // provideWhatIsNew(activity) runs only when the fragment factory asks for it, not when
        // this method runs.
        val fragment = UpdateArgsFactory.create({ androidInjector }, { bus }, UpdateFromFactory.create(activityProvider),
            UpdatePackageIdFactory.create(activityProvider), { UpdateActivityModule.provideWhatIsNew(activity) })
        UpdateActivityMembersInjector({ androidInjector }, { lifecycleTracker }, { bus }, { viewModelFactory }, fragment)
            .injectMembers(activity)
    }

    /** Fills trip detail: its base members and the BookDetailFragment2 it shows for the booking its intent names. */
    fun inject(activity: TripDetailActivity) {
        // The booking id comes from a factory given this activity, and is read only when the
        // fragment is built.
        val bookId = TripDetailStringFactory.create { activity }
        val fragment = BookDetailFragment2Factory.create({ androidInjector }, { bus }, { bookId.newInstance() })
        // The fragment is built only when the activity asks its provider.
        TripDetailActivityMembersInjector({ androidInjector }, { lifecycleTracker }, { bus }, { viewModelFactory },
            Provider { fragment.newInstance() }).inject(activity)
    }

    /** The destination picker's fragment, showing the text its activity's intent names. */
    fun locationFragment(activity: LocationActivity) =
        LocationFragment().apply { description = activity.intent.getStringExtra("text").orEmpty() }
}
