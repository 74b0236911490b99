package unnamed

/** The answer to editing the profile (socket "editProfile"). */
class ProfileResponse
