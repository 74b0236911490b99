package unnamed

/** The answer to a referral code edit (REST referral/edit_code). */
class EditReferralResponse
