package unnamed

/** The driver's referral history (REST referral/get_histories). */
class ReferralHistory
