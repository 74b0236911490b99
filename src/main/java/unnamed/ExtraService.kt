/*
 * A named extra service with an active flag; it implements Serializable.
 */
package unnamed

import java.io.Serializable

class ExtraService : Serializable {
    var name: String? = null
    var active: Boolean = false
}
