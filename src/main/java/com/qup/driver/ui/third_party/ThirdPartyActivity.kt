package com.qup.driver.ui.third_party

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import unnamed.ThirdPartyTopUpModule

/** The e-wallet top-up's page: shows the link that the top-up answer carries. */
class ThirdPartyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = ThirdPartyTopUpModule.provideGCashResponse(this@ThirdPartyActivity).deepLinkUrl })
    }
}
