package com.qup.driver.ui.main

import androidx.appcompat.app.AppCompatActivity

/** The main screen, opened when the driver is signed in. Its content comes with the main screen's job. */
class MainActivity : AppCompatActivity()
