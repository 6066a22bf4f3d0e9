/*
 * Shows the full-screen player for the current radio channel: the station's name and logo, the
 * playing song with its art, the upcoming tracks, and buttons for play/pause, favourite and a
 * fade-in menu of contact actions. All data comes from the shared RadioManager fetched in
 * onCreate, and every refresh reads the manager again instead of caching values here. The screen
 * is kept in step in two ways. onResume pulls the station, song and play state once the service is
 * bound. Between onStart and onStop, the EventBus subscriptions redraw the matching part on each
 * player event.
 */
package hu.brilador.radio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import hu.brilador.radio.player.RadioManager;
import hu.brilador.radio.util.BusEvents;
import hu.brilador.radio.util.Favourites;
import hu.brilador.radio.util.HelperData;
import hu.brilador.radio.util.RadioChannel;
import hu.brilador.radio.util.SoundTrack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RadioActivity extends AppCompatActivity {
    /**
     * Favourites store built on this activity; the like button toggles the current station in it
     * and refreshLikeIcon reads it back.
     */
    private Favourites fav;
    /**
     * currentArt and songArt both receive the current track's picture in PlayerMetaInfoChanged.
     */
    private SimpleDraweeView currentArt;
    private SimpleDraweeView songArt;
    private TextView songTitle;
    private TextView songArtist;
    private TextView radioViewTitle;
    private SimpleDraweeView radioViewLogo;
    private ImageButton playPauseBut;
    private ImageButton minimizebutton;
    private RelativeLayout radiomenu;
    private ImageButton menuBut;
    private ImageButton likeBut;
    private Button menuHideBut;
    private Button startEmail;
    private Button startNews;
    private Button startWeb;
    private Button startCall;
    private RecyclerView nextTracksList;
    private NextTracksAdapter nextTrackAdapter;
    /**
     * Shared player front end; every view refresh and menu action reads the current station, track
     * and play state from it rather than from fields here.
     */
    private RadioManager mRadioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        mRadioManager = AppController.getInstance().getPlayer();

        currentArt = findViewById(R.id.currentArt);

        songArt = findViewById(R.id.songArt);
        songTitle = findViewById(R.id.songTitle);
        songArtist = findViewById(R.id.songArtist);

        radioViewTitle = findViewById(R.id.radioViewTitle);
        radioViewLogo = findViewById(R.id.radioViewLogo);
        playPauseBut = findViewById(R.id.playPauseBut);

        fav = new Favourites(this);
        likeBut = findViewById(R.id.likebut);
        likeBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioChannel radio = mRadioManager.getCurrentRadio();
                if (radio!=null) {
                    // Toggle first, then redraw, so the star reflects the state just stored;
                    // without a current station the click does nothing.
                    fav.toggleToFavourites(radio);
                    refreshLikeIcon();
                }
            }
        });

        playPauseBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRadioManager.playOrPause();
            }
        });

        minimizebutton = findViewById(R.id.minimizebutton);
        minimizebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition must follow finish() directly to replace the default
                // exit animation with the downward slide; onBackPressed uses the same pair.
                finish();
                overridePendingTransition(R.anim.slide_in_down,R.anim.slide_out_down);
            }
        });

        // The menu panel is GONE when hidden; toggleMenu uses that visibility to decide whether to
        // fade in or out, and each menu action hides it at once.
        radiomenu = findViewById(R.id.radiomenu);
        menuBut = findViewById(R.id.radiomenubut);
        menuBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        // A second button inside the panel toggles it as well, so the menu can be closed from
        // within.
        menuHideBut = findViewById(R.id.panelhideBut);
        menuHideBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });

        // Next tracks

        nextTracksList = findViewById(R.id.nexttrackslist);

        // Horizontal orientation puts the upcoming tracks side by side in one scrolling row.
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);

        nextTracksList.setLayoutManager(lm);
        // The adapter starts empty and is filled only by refreshItems, called from
        // PlayerMetaInfoChanged.
        nextTrackAdapter = new NextTracksAdapter();
        nextTracksList.setAdapter(nextTrackAdapter);

        startCall = findViewById(R.id.startCall);
        startCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCall();
            }
        });
        startWeb = findViewById(R.id.startWeb);
        startWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWeb();
            }
        });
        startNews = findViewById(R.id.startNews);
        startNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNews();
            }
        });
        startEmail = findViewById(R.id.startEmail);
        startEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEmail();
            }
        });

    }

    /**
     * Sets the star on or off from the favourites store; with no current station the icon is left
     * as it was.
     */
    private void refreshLikeIcon() {
        RadioChannel radio = mRadioManager.getCurrentRadio();
        if (radio!=null){
            if (fav.isFavourite(radio)){
                likeBut.setImageDrawable(getDrawable(R.drawable.iconstaron));
            }else{
                likeBut.setImageDrawable(getDrawable(R.drawable.iconstaroff));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_down,R.anim.slide_out_down);
    }

    /**
     * Shows a message with one OK button; the empty handler is enough because a positive button
     * dismisses the dialog by itself.
     */
    private void showMsg(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        // Create the AlertDialog object and show it
        builder.create().show();
    }

    /**
     * Each of the four menu actions follows one pattern: hide the panel without animation, do
     * nothing more if no station is set, show a dialog when the station's field is null, otherwise
     * launch an intent.
     */
    private void startNews() {
        radiomenu.setVisibility(View.GONE);
        RadioChannel radio = mRadioManager.getCurrentRadio();
        if (radio!=null){
            String data = radio.getNewsUrl();
            if (data==null){
                showMsg(HelperData.noNewsMsg());
            }
            else {
                // The news URL only serves as a presence check here; the intent carries no extras.
                Intent intent = new Intent(this, NewsListActivity.class);
                startActivity(intent);
            }
        }
    }

    private void startCall() {
        radiomenu.setVisibility(View.GONE);
        RadioChannel radio = mRadioManager.getCurrentRadio();
        if (radio!=null){
            String data = radio.getPhoneNumber();
            if (data==null){
                showMsg(HelperData.noPhoneNumberMsg());
            }
            else {
                // ACTION_DIAL opens the dialer with the number filled in, so the user still
                // confirms the call; for example a number 123 becomes the URI tel:123.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + data));
                startActivity(intent);
            }
        }
    }

    private void startEmail() {
        radiomenu.setVisibility(View.GONE);
        RadioChannel radio = mRadioManager.getCurrentRadio();
        if (radio!=null){
            String data = radio.getEmailAddress();
            if (data==null){
                showMsg(HelperData.noEmailAddressMsg());
            }
            else {
                // The address goes in as a one-element array because EXTRA_EMAIL expects a String
                // array; the chooser lets the user pick the mail app, with the given text as its
                // title.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{data});
                startActivity(Intent.createChooser(intent, "E-mail küldés"));
            }
        }
    }

    private void startWeb() {
        radiomenu.setVisibility(View.GONE);
        RadioChannel radio = mRadioManager.getCurrentRadio();
        if (radio!=null){
            String data = radio.getWebAddress();
            if (data==null){
                showMsg(HelperData.noWebAddressMsg());
            }else {
                // The stored address is parsed as it is and handed to whichever app views that
                // URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                startActivity(browserIntent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every manager getter reads the service, so the views are refreshed only once it is
        // bound; this pass also catches up on events posted while the activity was stopped, which
        // were not delivered.
        if (mRadioManager.isServiceBound()){
            PlayerRadioChanged();
            PlayerMetaInfoChanged();
            PlayerStateChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so the subscribers below run only while the activity
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each event type redraws just its own part of the screen through the matching Player…Changed
     * method.
     */
    @Subscribe
    public void onEvent(BusEvents.PlayerState event) {
        PlayerStateChanged();
    }

    @Subscribe
    public void onEvent(BusEvents.RadioChanged event) {
        PlayerRadioChanged();
    }

    @Subscribe
    public void onEvent(BusEvents.MetaInfoChanged event) {
        PlayerMetaInfoChanged();
    }

    /**
     * Updates the title, logo and star; the star depends on the station, so it is refreshed here
     * as well as after a like toggle.
     */
    private void PlayerRadioChanged() {
        RadioChannel radio = mRadioManager.getCurrentRadio();
        if (radio!=null){
            radioViewTitle.setText(radio.getName());
            radioViewLogo.setImageURI(radio.getLogo());
            refreshLikeIcon();
        }
    }

    private void PlayerStateChanged() {
        // The button shows the available action: a pause icon while playing, a play icon
        // otherwise.
        if (mRadioManager.isPlaying()){
            playPauseBut.setImageResource(R.drawable.iconpause);
        }else{
            playPauseBut.setImageResource(R.drawable.iconplay);
        }
    }

    private void PlayerMetaInfoChanged() {
        // Both art views show the same picture, and the upcoming list is then replaced with the
        // manager's latest list.
        SoundTrack track = mRadioManager.getCurrentSoundTrack();
        currentArt.setImageURI(track.getPicture());
        songArt.setImageURI(track.getPicture());
        songTitle.setText(track.getTitle());
        songArtist.setText(track.getPerformer());
        nextTrackAdapter.refreshItems(mRadioManager.getNextSoundTracks());
    }

    /**
     * Fades the panel in or out over 400 ms, depending on whether it is GONE now. Fading in sets
     * alpha to 0 before making the panel visible, so it does not flash opaque first. Fading out
     * keeps it VISIBLE during the fade and sets GONE only at the end, so it stops taking space and
     * touches after it has vanished. Each call sets a new listener, replacing the one from the
     * previous toggle.
     */
    private void toggleMenu(){
        if (radiomenu.getVisibility()==View.GONE){
            radiomenu.setAlpha(0.0f);
            radiomenu.setVisibility(View.VISIBLE);
            radiomenu.animate()
                    .alpha(1)
                    .setDuration(400)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            radiomenu.setVisibility(View.VISIBLE);
                        }
                    });
        }else{
            radiomenu.setAlpha(1.0f);
            radiomenu.setVisibility(View.VISIBLE);
            radiomenu.animate()
                    .alpha(0)
                    .setDuration(400)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            radiomenu.setVisibility(View.GONE);
                        }
                    });
        }
    }

       /**
        * Holds the upcoming tracks for the horizontal list; refreshItems is the only way data gets
        * in.
        */
       public class NextTracksAdapter extends RecyclerView.Adapter<NextTracksAdapter.ViewHolder> {
        private List<SoundTrack> values = new ArrayList<SoundTrack>();

        public void refreshItems(ArrayList<SoundTrack> tracks){
            // Keeps the caller's list itself rather than a copy, then rebinds every row because
            // the whole set may differ.
            values = tracks;
            notifyDataSetChanged();
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            public View layout;
            public TextView infoText;
            public TextView onairTime;
            public SimpleDraweeView image;

            /**
             * Looks up the three child views once per inflated item, so binding needs no further
             * searches.
             */
            public ViewHolder(View v) {
                super(v);
                layout = v;
                infoText = v.findViewById(R.id.nextsonginfotext);
                onairTime = v.findViewById(R.id.nextsongonairtext);
                image = v.findViewById(R.id.nextsongimage);
            }
        }

        public NextTracksAdapter(){
        }

        // Create new views (invoked by the layout manager)
        @Override
        public NextTracksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nexttrackitem, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Position runs from 0 to getItemCount() minus 1, so it indexes values directly; each
            // row shows the title, air time and picture.
            SoundTrack track = values.get(position);
            viewHolder.infoText.setText(track.getTitle());
            viewHolder.onairTime.setText(track.getAirTime());
            viewHolder.image.setImageURI(track.getPicture());
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Returns zero before the first refreshItems call, because values starts as an empty
            // list.
            return values.size();
        }
    }

}
