package unnamed

/** Results the store keeps as JSON under "searchResults" (DbSource.getSearchResults). */
class SearchResults
