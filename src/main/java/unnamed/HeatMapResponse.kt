package unnamed

/** The passenger heat map for a region (REST heatmap_advance). */
class HeatMapResponse
