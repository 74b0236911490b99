package unnamed

/** The driver's referral earnings (REST report/referral-earning). */
class ReferralReport
