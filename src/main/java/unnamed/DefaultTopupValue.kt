package unnamed

/** The fleet's default top-up amounts for the driver app (REST setting/default_value_topup). */
class DefaultTopupValue {
    var driverApp: ArrayList<DriverApp> = ArrayList()

    class DriverApp {
        var currencyISO: String? = null
        var values: List<Double> = ArrayList()
    }
}
