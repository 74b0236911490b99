package com.qup.driver

import android.app.Application

/**
 * The app's process: the parts that live as long as it are created here.
 */
class DriverApplication : Application()
