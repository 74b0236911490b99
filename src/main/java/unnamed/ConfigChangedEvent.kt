package unnamed

/** The fleet changed the driver app's settings; the new ones are in the store. */
class ConfigChangedEvent
