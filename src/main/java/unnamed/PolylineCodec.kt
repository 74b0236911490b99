/*
 * Each point is two signed deltas added to running integer totals and divided by 1e5; a null
 * string gives an empty list.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng

/** Decodes a route in the encoded polyline format (five decimals, zig-zag, 5-bit chunks). */
object PolylineCodec {
    fun decode(encoded: String?): List<LatLng> {
        val points = ArrayList<LatLng>()
        if (encoded == null) return points
        var index = 0
        var lat = 0
        var lng = 0
        while (index < encoded.length) {
            val delta = IntArray(2)
            for (i in 0..1) {
                var shift = 0
                var result = 0
                var b: Int
                do {
                    // A char minus 63 gives six bits: the low five are payload, least significant
                    // first, and 0x20 means another chunk follows.
                    b = encoded[index++].code - 63
                    result = result or ((b and 0x1f) shl shift)
                    shift += 5
                } while (b >= 0x20)
                // Zig-zag: an odd result is negative, e.g. 3 gives (3 shr 1).inv() = -2, while 4
                // gives 2.
                delta[i] = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            }
            lat += delta[0]
            lng += delta[1]
            points.add(LatLng(lat / 1e5, lng / 1e5))
        }
        return points
    }
}
