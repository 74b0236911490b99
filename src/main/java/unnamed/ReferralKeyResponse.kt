package unnamed

/** The answer to an edited referral code being recorded (REST referral/edited_code). */
class ReferralKeyResponse
