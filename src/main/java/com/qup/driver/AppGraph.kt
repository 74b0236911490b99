package com.qup.driver

import android.content.Context
import com.google.gson.Gson
import com.qup.driver.ui.location.LocationActivity
import com.qup.driver.ui.trip_detail.TripDetailActivity
import com.qupworld.lib.library.LifecycleTracker
import dagger.android.DispatchingAndroidInjector
import dagger.android.DispatchingAndroidInjector_Factory
import javax.inject.Provider
import okhttp3.OkHttpClient
import unnamed.ApiFactory
import unnamed.BookDetailFragment2Factory
import unnamed.AppViewModelFactory
import unnamed.Bus
import unnamed.DbSource
import unnamed.LocationFragment
import unnamed.NotificationHelper
import unnamed.RemoteDataSource
import unnamed.RepositoryFactory
import unnamed.SocketClientImpl
import unnamed.TripDetailActivityMembersInjector
import unnamed.TripDetailStringFactory

/**
 * The app's graph, written by hand (no annotation processor runs): one instance of each part for
 * the process, made against the store. The socket client connects to the store's "server" address
 * when the driver signs in; the REST calls go to the addresses the store holds at each call.
 * DataRepository puts the store and the remote calls behind one object.
 */
class AppGraph(context: Context, val dbSource: DbSource) {
    val gson = Gson()
    val httpClient = OkHttpClient()
    val bus = Bus()
    val notificationHelper = NotificationHelper(context, bus)
    val socketClient = SocketClientImpl(context, notificationHelper, dbSource, bus, gson, httpClient)
    val remoteDataSource = RemoteDataSource(ApiFactory.appApi(dbSource, httpClient), gson, socketClient, dbSource)
    val dataRepository = RepositoryFactory.provideInstance(dbSource, remoteDataSource)
    val viewModelFactory = AppViewModelFactory(dataRepository)
    val lifecycleTracker = LifecycleTracker()
    val androidInjector: DispatchingAndroidInjector<Any> = DispatchingAndroidInjector_Factory.newInstance(emptyMap(), emptyMap())

    /** Fills trip detail: its base members and the BookDetailFragment2 it shows for the booking its intent names. */
    fun inject(activity: TripDetailActivity) {
        val bookId = TripDetailStringFactory.create { activity }
        val fragment = BookDetailFragment2Factory.create({ androidInjector }, { bus }, { bookId.newInstance() })
        TripDetailActivityMembersInjector({ androidInjector }, { lifecycleTracker }, { bus }, { viewModelFactory },
            Provider { fragment.newInstance() }).inject(activity)
    }

    /** The destination picker's fragment, showing the text its activity's intent names. */
    fun locationFragment(activity: LocationActivity) =
        LocationFragment().apply { description = activity.intent.getStringExtra("text").orEmpty() }
}
