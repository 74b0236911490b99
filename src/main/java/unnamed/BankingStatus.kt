package unnamed

/** The state of the driver's bank account check (REST check_stripe_ACHToken). */
class BankingStatus
