package com.qup.driver

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

/** A screen's header bar: its title and a back control (see BaseMvvmFragment.setupHeader). */
class Header(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs)
