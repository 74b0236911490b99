package unnamed

/** An emergency contact: its phone number in full international form. */
class PhoneItem {
    var phone: Phone? = null

    class Phone {
        var full: String? = null
    }
}
