package unnamed

/** The driver's credit balance (socket "checkDriverBalance"). */
class DriverBalance
