package unnamed

import java.io.Serializable

/** The marketplace filter the driver picked; FilterIntentModel carries it between screens. */
class FilterSetting : Serializable
