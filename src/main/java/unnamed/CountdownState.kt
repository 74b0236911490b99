package unnamed

/** A state the store keeps as JSON under "syncState" (DbSource.getSyncState). */
class CountdownState
