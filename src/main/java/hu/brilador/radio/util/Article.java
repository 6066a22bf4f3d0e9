/*
 * Builds a news item from one JSON object, copying its title, image, date and text into strings
 * that default to empty.
 */
package hu.brilador.radio.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Article {
    private String date = "";
    private String title = "";
    private String picture = "";
    private String text = "";
    private String jsonsourceString = "";

    public Article(JSONObject Data) {
        if (Data != null && Data.length() != 0){
            try {
                // Keys are read in this order, so a missing "date" keeps title and picture but
                // leaves date, text and the source string empty.
                title = Data.getString("title");
                picture = Data.getString("image");
                date = Data.getString("date");
                text = Data.getString("text");

                // Set only after all four keys were read, so a non-empty value means none was
                // missing.
                jsonsourceString = Data.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() { return picture; }

    public String getText() { return text; }

    public String getJsonsourceString() { return jsonsourceString; }
}
