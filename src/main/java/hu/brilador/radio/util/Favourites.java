/*
 * Keeps the user's favourite channel ids and the last played channel id in the app's private
 * shared preferences. Every query rereads the stored set, and toggling writes the whole set back
 * with a synchronous commit, so the next read sees the change.
 */
package hu.brilador.radio.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Favourites {

    private Context mContext;
    private final String TAG = "FavouritesRADIOS";
    private final String TAGLASTPLAYED = "LastPlayed";

    private SharedPreferences prefs;

    public Favourites(Context c){
        mContext = c;
        // The preferences file is named after the application's package, so every instance shares
        // the same stored data.
        prefs = mContext.getSharedPreferences(mContext.getApplicationContext().getPackageName(),
                            Context.MODE_PRIVATE);
    }

    // filters the favourite channels out of the list of all channels
    public ArrayList<RadioChannel> getFavouritesFromAll(ArrayList<RadioChannel> radios){

        // Keeps the input order; each channel triggers its own preferences read through
        // isFavourite.
        ArrayList<RadioChannel> ret = new ArrayList<>();
        for (int i=0; i<radios.size(); i++){
            RadioChannel radio = radios.get(i);
            if (isFavourite(radio))
                ret.add(radio);
        }
        return ret;
    }

    public void toggleToFavourites(RadioChannel radio){
        ArrayList<String> newf = getFavourites();
        // Removing drops the id and adding appends it; the HashSet below collapses duplicates
        // before it replaces the stored set.
        if (isFavourite(radio))
            newf.remove(radio.getId());
        else
            newf.add(radio.getId());

        Set<String> set = new HashSet<String>();
        set.addAll(newf);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(TAG, set);
        editor.commit();
    }

    //region last played radio

    public String getLastPlayedRadioId(){
        return prefs.getString(TAGLASTPLAYED, "");
    }

    public void setLastPlayedRadioId(RadioChannel radio){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TAGLASTPLAYED, radio.getId());
        editor.commit();
    }

    //endregion

    private ArrayList<String> getFavourites(){
        Set<String> fav = prefs.getStringSet(TAG, null);
        // A missing set yields an empty list; the stored set is copied rather than handed out.
        return (fav == null) ? new ArrayList<String>() : new ArrayList<String>(fav);
    }

    public boolean isFavourite(RadioChannel radio){
        ArrayList<String> favs = getFavourites();
        return favs.contains(radio.getId());
    }
}
