/*
 * Gson-mapped holder for a response whose "result" array becomes a list of message/info pairs;
 * getResult returns the list as parsed, which is null when the key is absent.
 */
package sale.apps.cmb.backend;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GenericResponse {

    @SerializedName("result")
    List<GenericResponseItem> result;

    public static class GenericResponseItem {
        @SerializedName("message")
        public String message;

        @SerializedName("info")
        public String info;

        @Override
        public String toString() {
            // A null field prints as the word null inside the quotes.
            final StringBuffer sb = new StringBuffer("GenericResponseItem{");
            sb.append("message='").append(message).append('\'');
            sb.append(", info='").append(info).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    public List<GenericResponseItem> getResult() {
        return result;
    }
}
