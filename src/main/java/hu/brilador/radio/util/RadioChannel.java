/*
 * Wraps one channel's JSON description, copying its fields into strings and keeping the source
 * object for callers that need the raw form. The id is what favourites and last-played storage key
 * on. The optional getters turn empty strings into null, so callers test only one case.
 */
package hu.brilador.radio.util;

import org.json.JSONException;
import org.json.JSONObject;

public class RadioChannel {

    private JSONObject dictionaryFormat;
    private String name, stream, radioid, logo, onAirInfoUrl, category, newsUrl;
    private String emailAddress, phoneNumber, webAddress;

    /**
     * The source object is kept as passed. The news URL and contacts are optional: a missing one
     * reads as empty. Another missing key leaves that field and every later one null, and a null
     * source throws outside the try.
     */
    public RadioChannel(JSONObject source){
        dictionaryFormat = source;
        try {
            name = source.getString("name");
            stream = source.getString("stream");
            radioid = source.getString("radioid");
            logo = source.getString("logo");
            onAirInfoUrl = source.getString("onairinfourl");
            // optString returns an empty string for a missing key, so these four never throw;
            // category after them still can, leaving it null while the optional fields are already
            // set.
            newsUrl = source.optString("newsurl");
            phoneNumber = source.optString("phonenumber");
            webAddress = source.optString("webaddress");
            emailAddress = source.optString("emailaddress");
            category = source.getString("category");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getDictionaryFormat() {
        return dictionaryFormat;
    }

    public String getId(){
        return radioid;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getStream() { return stream; }

    public String getOnAirInfoUrl() { return onAirInfoUrl; }

    public String getCategory() {
        return category;
    }

    /**
     * Both null, from a parse that stopped early, and "" map to null; for example, a channel
     * without "newsurl" reads as null here.
     */
    public String getNewsUrl() { return (newsUrl != null && !newsUrl.equals("")) ? newsUrl : null; }

    public String getEmailAddress(){
        return (emailAddress != null && !emailAddress.equals("")) ? emailAddress : null;
    }

    public String getPhoneNumber(){
        return (phoneNumber != null && !phoneNumber.equals("")) ? phoneNumber : null;
    }

    public String getWebAddress(){
        return (webAddress != null && !webAddress.equals("")) ? webAddress : null;
    }

}
