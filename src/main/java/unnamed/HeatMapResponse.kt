package unnamed

/** The passenger heat map for a region (REST heatmap_advance): the waiting passengers' [longitude, latitude]. */
class HeatMapResponse {
    var returnCode: Int = 0
    var response: List<DoubleArray>? = null
}
