package unnamed

/** The driver's emergency contacts (REST emergency/get_contacts); 200 is success. */
class ContactList {
    var returnCode: Int = 0
    var response: List<PhoneItem>? = null
}
