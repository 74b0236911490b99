package com.qup.driver

import android.content.Context
import com.google.gson.Gson
import okhttp3.OkHttpClient
import unnamed.ApiFactory
import unnamed.AppViewModelFactory
import unnamed.Bus
import unnamed.DbSource
import unnamed.NotificationHelper
import unnamed.RemoteDataSource
import unnamed.RepositoryFactory
import unnamed.SocketClientImpl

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
}
