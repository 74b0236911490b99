package com.qup.driver.ui.trip_detail

import androidx.appcompat.app.AppCompatActivity

/** A reserved trip's detail, opened from the trips list with its booking id ("eventAssignReser"). Its content comes with the trip detail job. */
class TripDetailActivity : AppCompatActivity()
