package unnamed

/** The fleet's about page (REST about/get_content). */
class AboutResponse
