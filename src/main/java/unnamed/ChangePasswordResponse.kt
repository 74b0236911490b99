package unnamed

/** The answer to a password change (socket "changePassword"). */
class ChangePasswordResponse
