/*
 * Holds the current on-air track parsed from a JSON object, with placeholder dashes for performer,
 * title and air time when the data is absent.
 */
package hu.brilador.radio.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundTrack {
    private String performer = "----";
    private String title = "----";
    private String picture = "";
    private String airtime="-:-";
    private String jsonsourceString = "";

    public SoundTrack(JSONObject Data) {
        if (Data != null && Data.length()!= 0){
            // Performer gets its own try, so a missing performer still lets the title and the rest
            // be read, and a missing title does not undo the performer.
            try {
                performer = Data.getString("performer");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                title = Data.getString("title");

                // A missing picture or airtime keeps its default; a missing title skips these
                // lines and the source string, leaving them all at their defaults.
                picture = Data.optString("picture", picture);
                airtime = Data.optString("airtime", airtime);

                jsonsourceString = Data.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getPerformer() {
        return performer;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() { return picture; }

    public String getAirTime() { return airtime; }

    public String getJsonsourceString() { return jsonsourceString; }

}
