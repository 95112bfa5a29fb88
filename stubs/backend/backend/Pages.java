/*
 * Part of the replacement back-end (see MpBackend): the paging of list replies, in the fields of the app's
 * com.dorlaria.beans.Page (begin, length, totalCount, totalPage, currentPage, size, isLast).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Pages {

    static int begin(JsonObject body) {
        return body.has("page") ? (int) MpBackend.num(body.getAsJsonObject("page"), "begin") : 0;
    }

    static int length(JsonObject body) {
        long length = body.has("page") ? MpBackend.num(body.getAsJsonObject("page"), "length") : 0;
        return length > 0 ? (int) length : 10;
    }

    /** The rows of the requested page. */
    static JsonArray slice(JsonObject body, JsonArray all) {
        JsonArray out = new JsonArray();
        for (int i = begin(body); i < all.size() && out.size() < length(body); i++)
            out.add(all.get(i));
        return out;
    }

    /** The page object of a reply listing the requested page of total rows. */
    static JsonObject page(JsonObject body, int total) {
        int begin = begin(body), length = length(body);
        JsonObject page = new JsonObject();
        page.addProperty("begin", begin);
        page.addProperty("length", length);
        page.addProperty("totalCount", total);
        page.addProperty("totalPage", (total + length - 1) / length);
        page.addProperty("currentPage", begin / length + 1);
        page.addProperty("size", Math.max(0, Math.min(length, total - begin)));
        page.addProperty("isLast", begin + length >= total);
        return page;
    }
}
