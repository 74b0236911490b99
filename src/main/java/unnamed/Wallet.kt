package unnamed

/** The driver's cash wallet, as getDriverInfo hands it over and DbSource keeps it. */
class Wallet
