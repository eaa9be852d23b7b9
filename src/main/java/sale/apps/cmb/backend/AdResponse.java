package sale.apps.cmb.backend;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ad feed: a list of in-house ads, of which the banner shows the first.
 */
public class AdResponse {

    @SerializedName("items")
    List<AdItem> items;

    public static class AdItem {
        /** File name under the API's images/ folder. */
        @SerializedName("image")
        public String image;

        @SerializedName("title")
        public String title;

        @SerializedName("description")
        public String description;

        /** A web address, or else a store package id. */
        @SerializedName("link")
        public String link;
    }

    public List<AdItem> getItems() {
        return items;
    }
}
