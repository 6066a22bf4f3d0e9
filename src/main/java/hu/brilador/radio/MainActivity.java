/*
 * Main screen: loads the channel list from the playlist URL, shows either all channels or only
 * favourites, and drives a mini player bar that mirrors the shared RadioManager. getPlayList sends
 * a request whose response fills radios. refreshList then copies all of radios, or only its
 * favourite subset, into listedradios, the list handed to the adapter. A failed or malformed load
 * is retried through retryHandler with a doubling delay. Player changes arrive as EventBus events
 * while the activity is started, and onResume reads the player state directly to catch up on
 * anything missed while it was stopped.
 */
package hu.brilador.radio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;

import hu.brilador.radio.player.RadioManager;
import hu.brilador.radio.util.BusEvents;
import hu.brilador.radio.util.Favourites;
import hu.brilador.radio.util.HelperData;
import hu.brilador.radio.util.RadioChannel;
import hu.brilador.radio.util.SoundTrack;
import hu.brilador.radio.util.listAdapter;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements listAdapter.listAdapterInterface {

    private RadioManager mRadioManager;
    private listAdapter mAdapter;

    //Data
    private HelperData HP;
    /**
     * Favourites store, used both for the favourites filter and to remember the last played
     * channel.
     */
    private Favourites fav;
    /**
     * Every channel from the latest load, cleared at the start of each load.
     */
    private ArrayList<RadioChannel> radios=new ArrayList<>();
    /**
     * The channels currently shown; this same list object was passed to the adapter, so it is only
     * cleared and refilled, never replaced.
     */
    private ArrayList<RadioChannel> listedradios =new ArrayList<>();
    /**
     * True while the second tab (switch2) is selected.
     */
    private Boolean listedOnlyFavourites=false;
    /**
     * Raw channels array from the last parsed response, handed to SearchActivity; it stays an
     * empty array until a load parses.
     */
    private JSONArray listJSON=new JSONArray();
    /**
     * playListLoader starts the first load, and a failed load again after retryDelay ms.
     */
    private long retryDelay=500;
    /**
     * Retries are posted on this handler so that onDestroy and a new load can remove them.
     */
    private final Handler retryHandler=new Handler();
    private final Runnable playListLoader=new Runnable() {
        @Override
        public void run() {
            getPlayList();
        }
    };

    //Views
    private SwipeRefreshLayout radioListRefresh;
    private ListView radioList;
    private SegmentedGroup listTab;
    private ImageButton searchBut;
    private Button showRadio;
    private ConstraintLayout miniPlayer;
    private ImageButton playPauseBut;
    private ImageButton shareBut;
    private SimpleDraweeView miniplayerArt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        //Globális objektumok betöltése
        mRadioManager = AppController.getInstance().getPlayer();
        mAdapter = new listAdapter(this, R.layout.radiolistitem, listedradios,this);
        HP = new HelperData();
        fav = new Favourites(this);


        //Rtáblázat feltöltése
        radioList =findViewById(R.id.radioList);
        radioList.setAdapter(mAdapter);

        //Tabs
        listTab=findViewById(R.id.radiolisttab);
        // The first tab starts checked, which matches listedOnlyFavourites starting as false.
        listTab.check(R.id.switch1);
        listTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                if(listTab.getCheckedRadioButtonId()==R.id.switch2)listedOnlyFavourites=true;
                else listedOnlyFavourites=false;
                refreshList();
            }
        });

        //Keresés gomb figyelése
        searchBut =findViewById(R.id.searchBut);
        searchBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSearch();
            }
        });


        //Miniplayer betöltése
        miniPlayer=findViewById(R.id.miniplayer);
        playPauseBut=findViewById(R.id.playTrigger);
        miniplayerArt=findViewById(R.id.miniplayerArt);

        //Megosztás gomb figyelése
        shareBut=findViewById(R.id.shareBut);
        shareBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

        //Miniplayer funkciók setupolása
        showRadio= findViewById(R.id.showradio);
        showRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null radio opens the player screen for whatever the manager already has,
                // without retuning or saving a last played channel.
                startRadio(null);
            }
        });
        playPauseBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRadioManager.playOrPause();
            }
        });

        //Lista kattintás figyelése
        radioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes listedradios, the filtered list the adapter shows, not radios.
                startRadio(listedradios.get(position));
            }
        });

        //Pull to refresh setup
        radioListRefresh = findViewById(R.id.radioListRefresh);
        radioListRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull to refresh starts a load at once; getPlayList also drops any
                        // retry still pending.
                        getPlayList();
                    }
                }
        );

        //Lista letöltése 500 ms késleltetéssel
        new Handler().postDelayed(playListLoader,500);
    }

    private void shareApp(){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, HP.getShareURL());
        startActivity(Intent.createChooser(sharingIntent, "Megosztás"));
    }
    private void startSearch(){
        //keresés activity elindítása
        Intent intent = new Intent(this,SearchActivity.class);
        // The channel JSON travels as a string extra, which is "[]" if no load has parsed yet.
        intent.putExtra("listJSON",listJSON.toString());
        startActivity(intent);
    }
    private void startRadio(RadioChannel radio){

        if(radio!=null){
            // Tuning and saving the last played id happen only for a real channel.
            mRadioManager.setRadioAndStart(radio);//hangolás
            fav.setLastPlayedRadioId(radio);//utolsóként játszott adó mentése
        }
        Intent intent = new Intent(this, RadioActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, while this activity is registered.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onResume()
    {
        super.onResume();

        // Events sent while the activity was stopped were not delivered, so the mini player is
        // synced from the manager here, but only once the player service is bound.
        if(mRadioManager.isServiceBound()){
            PlayerRadioChanged();
            PlayerMetaInfoChanged();
            PlayerStateChanged();
        }

        //Kedvencekre szűrés
        refreshList();
    }

    @Subscribe
    public void onEvent(BusEvents.PlayerState state) {
        Log.d("EVENTBUSMSG",state.getMsg());
        PlayerStateChanged();
    }

    @Subscribe
    public void onEvent(BusEvents.RadioChanged event) {
        Log.d("EVENTBUSMSG",mRadioManager.getCurrentRadio().getName());
        PlayerRadioChanged();
    }

    @Subscribe
    public void onEvent(BusEvents.MetaInfoChanged event) {
        Log.d("EVENTBUSMSG",mRadioManager.getCurrentSoundTrack().getTitle()+" "+mRadioManager.getCurrentSoundTrack().getPerformer());
        PlayerMetaInfoChanged();
    }

    private void PlayerRadioChanged() {
        RadioChannel radio=mRadioManager.getCurrentRadio();
        // With no current radio the whole mini player is hidden; otherwise it is shown and its
        // channel name updated.
        if(radio==null){
            miniPlayer.setVisibility(View.GONE);
        }
        else{
            if(miniPlayer.getVisibility()==View.GONE)
                miniPlayer.setVisibility(View.VISIBLE);

            //radio nevének beállítása
            TextView radioname=miniPlayer.findViewById(R.id.miniplayerRadioName);
            radioname.setText(radio.getName());
        }
    }
    private void PlayerStateChanged() {
        Log.d("PLAYERSTATUS:",mRadioManager.getStatus());
        // While playing, the button shows the pause icon; in any other state it shows the play
        // icon.
        if(mRadioManager.isPlaying())
            playPauseBut.setImageResource(R.drawable.iconpause);
        else
            playPauseBut.setImageResource(R.drawable.iconplay);
    }
    private void PlayerMetaInfoChanged() {

        SoundTrack t= mRadioManager.getCurrentSoundTrack();


        // A null sound track leaves the previous title, artist and art in place.
        if(t!=null)
        {
            //songname set
            TextView tracktitle=miniPlayer.findViewById(R.id.miniplayerTrackTitle);
            TextView trackartist=miniPlayer.findViewById(R.id.miniplayerTrackArtist);
            tracktitle.setText(t.getTitle());
            trackartist.setText(t.getPerformer());

            miniplayerArt.setImageURI(t.getPicture());
        }

    }


    @Override
    protected void onDestroy()
    {
        Log.d("RADIO", "CLOSE");
        // Drops any retry still queued on retryHandler so no load starts after the activity is
        // destroyed.
        retryHandler.removeCallbacks(playListLoader);
        super.onDestroy();
    }

    private void refreshList() {
        // The adapter is given the current mode before the rows change.
        mAdapter.setListOnlyFavourites(listedOnlyFavourites);
        listedradios.clear();
        if(listedOnlyFavourites){
            // Favourites are picked out of the loaded channels, so while radios is empty during a
            // load this list is empty too.
            listedradios.addAll(fav.getFavouritesFromAll(radios));
        }
        else
            listedradios.addAll(radios);
        Log.d("listedradios", Integer.toString(listedradios.size()));

        // The list was changed in place, so the adapter must be told to redraw.
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Starts the load again after retryDelay, which doubles after each failed load up to a minute.
     */
    private void retryPlayList(){
        // Posts with the current delay, then doubles it for next time: 500, 1000, 2000 and so on
        // up to 32000, after which 64000 is capped to 60000 and stays there until a parsed load
        // resets it to 500.
        retryHandler.postDelayed(playListLoader, retryDelay);
        retryDelay = Math.min(retryDelay * 2, 60 * 1000);
    }
    private void getPlayList(){
        // Removing a queued retry first keeps a manual refresh and a pending retry from both
        // starting a load.
        retryHandler.removeCallbacks(playListLoader);

        radioListRefresh.setRefreshing(true);
        // Clearing radios and refreshing empties the visible list while the request runs.
        radios.clear();
        refreshList();
        // The response body must be a JSON object with a "channels" array; each element becomes
        // one RadioChannel.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HP.getPlayListUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            //parsing JSON if sucessful
                try {

                    JSONObject j = new JSONObject(response);
                    JSONArray channels=j.getJSONArray("channels");

                    listJSON=channels;//Szűréshez szükséges

                    RadioChannel lastPlayedRadio=null;

                    // lastPlayedRadio starts as the first channel and is replaced by any channel
                    // whose id matches the saved last played id: with channels A, B, C and saved
                    // id B it ends as B, and with an unknown id it stays A. It is loaded into the
                    // player silently only if the service is bound and no radio is current, so a
                    // radio already set is not replaced.
                    for(int i=0;i<channels.length();i++)
                    {

                        RadioChannel radio=new RadioChannel(channels.getJSONObject(i));

                        //Utoljára játszott csaorna megkeresése
                        if(i==0||radio.getId().equals(fav.getLastPlayedRadioId()))
                            lastPlayedRadio=radio;

                        radios.add(radio);
                    }

                    //radiomanager setup
                    if(mRadioManager.isServiceBound()&&mRadioManager.getCurrentRadio()==null&&lastPlayedRadio!=null)
                    { mRadioManager.setRadioSilent(lastPlayedRadio); }

                    // The spinner is stopped and the retry delay reset to 500 ms only after the
                    // whole response has parsed.
                    refreshList();
                    radioListRefresh.setRefreshing(false);
                    retryDelay = 500;

                } catch (JSONException e) {
                    // A malformed response starts the whole load again after a growing delay, so
                    // the spinner stays on until a load parses.
                    retryPlayList();
                }
            }
        },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error also restarts the load after a growing delay.
                    retryPlayList();
                }
            })
        {
        };
        //Adding request to the queue
        stringRequest.setShouldCache(false);
        // Any earlier request with the GETRADIOS tag is cancelled before the new one is queued
        // under the same tag.
        AppController.getInstance().cancelPendingRequests("GETRADIOS");
        AppController.getInstance().addToRequestQueue(stringRequest, "GETRADIOS");
    }

    @Override
    public void likeUnlikeRadio(RadioChannel r) {
        Log.d("LIKE/UNLIKE RADIO",r.getName());
        // In the favourites view a like or unlike changes which channels qualify, so the list is
        // rebuilt; the view of all channels lists the same channels either way.
        if(listedOnlyFavourites)
            refreshList();
    }
}
