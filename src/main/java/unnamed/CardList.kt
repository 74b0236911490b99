package unnamed

/** The driver's saved cards for a currency and the fleet's payment gateways (socket "getListCard"). */
class CardList {
    var credits: List<Card> = ArrayList()
    var paymentClearanceHouses: List<Card> = ArrayList()
}
