package unnamed

import org.json.JSONObject

/** Query bodies for socket requests. */
object RequestParams {
    /** One page of a list: limit items after the first skip. */
    fun paging(limit: Int, skip: Int): JSONObject = JSONObject().put("limit", limit).put("skip", skip)
}
