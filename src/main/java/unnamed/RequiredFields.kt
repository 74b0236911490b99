package unnamed

/** The bank profile fields the fleet requires (REST get_required_fields). */
class RequiredFields {
    var response: List<String> = ArrayList()
}
