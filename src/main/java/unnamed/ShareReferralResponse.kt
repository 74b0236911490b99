package unnamed

/** The texts for sharing a referral code (REST setting/referral_social). */
class ShareReferralResponse
