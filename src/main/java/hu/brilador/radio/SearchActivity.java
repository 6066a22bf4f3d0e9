/*
 * Parses the channel JSON array once into radios, then on every text change rebuilds listedradios
 * from the case-insensitive substring matches and tells the adapter. A tap plays the chosen
 * channel, records it as last played and opens the player screen with an upward slide. The adapter
 * was given listedradios itself, so that list must be edited in place and never replaced.
 */
package hu.brilador.radio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import hu.brilador.radio.player.RadioManager;
import hu.brilador.radio.util.Favourites;
import hu.brilador.radio.util.RadioChannel;
import hu.brilador.radio.util.listAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Filters the channels handed over by MainActivity as "listJSON" by name while the user types;
 * tapping a channel plays it as the list screen does.
 */
public class SearchActivity extends AppCompatActivity implements listAdapter.listAdapterInterface {

    private RadioManager mRadioManager;
    private listAdapter mAdapter;
    private Favourites fav;

    /**
     * radios holds every channel handed over; listedradios is the adapter's list, changed in place.
     */
    private ArrayList<RadioChannel> radios=new ArrayList<>();
    private ArrayList<RadioChannel> listedradios=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        //Globális objektumok betöltése
        mRadioManager = AppController.getInstance().getPlayer();
        // The adapter reads listedradios directly; filterList changes that same list and then
        // notifies.
        mAdapter = new listAdapter(this, R.layout.radiolistitem, listedradios,this);
        fav = new Favourites(this);

        //Csatornák betöltése
        try {
            // A malformed string, or an entry that is not an object, is only logged. The list then
            // holds no channels, or just those parsed before the bad entry.
            JSONArray channels=new JSONArray(getIntent().getStringExtra("listJSON"));
            for(int i=0;i<channels.length();i++)
                radios.add(new RadioChannel(channels.getJSONObject(i)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ListView searchList=findViewById(R.id.searchList);
        searchList.setAdapter(mAdapter);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes the filtered listedradios, not radios, so the tapped row and
                // the started channel match.
                startRadio(listedradios.get(position));
            }
        });

        //Szűrés gépelés közben
        EditText searchText=findViewById(R.id.searchText);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                filterList(s.toString());
            }
        });
        // An empty filter matches every name, because contains("") is true, so the full list shows
        // at start.
        filterList("");
    }

    private void filterList(String text) {
        listedradios.clear();
        for (RadioChannel radio : radios) {
            // Both sides are lower-cased, so typing "jazz" matches "Jazz Rádió".
            if (radio.getName().toLowerCase().contains(text.toLowerCase()))
                listedradios.add(radio);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void startRadio(RadioChannel radio){
        // The service is tuned before the player screen opens, so that screen finds the new
        // channel already set.
        mRadioManager.setRadioAndStart(radio);//hangolás
        fav.setLastPlayedRadioId(radio);//utolsóként játszott adó mentése
        Intent intent = new Intent(this, RadioActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
    }

    @Override
    public void likeUnlikeRadio(RadioChannel r) {
        Log.d("LIKE/UNLIKE RADIO",r.getName());
    }
}
