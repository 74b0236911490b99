/*
 * Serializable holder pairing an optional mode with a mutable filter setting.
 */
package unnamed

import java.io.Serializable

data class FilterIntentModel(
    val mode: Int?,
    var currentSetting: FilterSetting
) : Serializable
