package unnamed

/** A place the map service suggests for a search: its placeId to look up, or its location itself. */
class PlaceSuggestion(var placeId: String? = null, var description: String? = null, var location: BookingLocation? = null)
