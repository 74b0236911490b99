package unnamed

/** The User table: the signed-in driver, kept across database versions. */
class UserTable {
    companion object {
        fun getColumns(): String =
            "userId TEXT,fleetId TEXT,userName TEXT,password TEXT,deviceToken TEXT,imei TEXT,email TEXT,phoneNumber TEXT,phoneCountry TEXT"
    }
}
