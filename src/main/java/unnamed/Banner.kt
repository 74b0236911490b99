package unnamed

/** A banner ad (REST setting/get_banner_ads), shown on the screens that apply names. */
class Banner {
    var apply: Apply? = null
    var activate: Boolean? = null

    enum class Apply { HOME, OTHER }
}
