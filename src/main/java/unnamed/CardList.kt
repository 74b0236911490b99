package unnamed

/** The driver's saved cards for a currency (socket "getListCard"). */
class CardList
