/*
 * Lists the news of the channel currently set in the shared RadioManager and opens a tapped item
 * in ArticleActivity. onCreate closes the screen at once when no radio is current, because the
 * news URL comes from that radio. Otherwise RefreshList hides the list and error views, shows the
 * loading view and sends a GET for a JSON array of articles. The response rebuilds newslist, the
 * list shared with NewsListAdapter, while an error shows the error view. The RefreshInProgress
 * flag keeps a second request from starting until one of these callbacks runs.
 */
package hu.brilador.radio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.facebook.drawee.view.SimpleDraweeView;

import hu.brilador.radio.player.RadioManager;
import hu.brilador.radio.util.Article;
import hu.brilador.radio.util.HelperData;
import hu.brilador.radio.util.RadioChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListActivity extends AppCompatActivity {

    //Data
    private HelperData HP;
    private RadioManager mRadioManager;
    /**
     * Read once in onCreate; its name titles the toolbar and its news URL feeds every refresh.
     */
    private RadioChannel currentRadio;
    private ArrayList<Article> newslist=new ArrayList<>();
    /**
     * Set when a request starts and cleared in both the success and the error callback.
     */
    private boolean RefreshInProgress=false;

    //Views
    private ListView mListView;
    private RelativeLayout loadingView;
    private RelativeLayout errorView;
    private NewsListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newslist);

        //Globális objektumok betöltése
        mRadioManager = AppController.getInstance().getPlayer();
        HP = new HelperData();

        //lista betöltése
        mListView=findViewById(R.id.newslist);
        loadingView=findViewById(R.id.loading);
        errorView=findViewById(R.id.error);
        ((TextView)findViewById(R.id.networkerrortext)).setText("Hiba történt...");


        mAdapter = new NewsListAdapter(this, R.layout.articleitem, newslist);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes newslist, the same list the adapter shows.
                startArticle(newslist.get(i));
            }
        });
        //Toolbar setup
        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);


        // The back and reload buttons of the toolbar are made visible on this screen.
        ImageButton backicon=tb.findViewById(R.id.toolbarback);
        backicon.setVisibility(View.VISIBLE);

        ImageButton reloadbutton=tb.findViewById(R.id.toolbarreload);
        reloadbutton.setVisibility(View.VISIBLE);

        currentRadio=mRadioManager.getCurrentRadio();


        // No current radio means no news URL, so the activity finishes and returns before
        // RefreshList runs.
        if(currentRadio==null) {
            finish();
            return;
        }

        //Toolbar title set
        TextView toolbartitle =tb.findViewById(R.id.toolbartitle);
        toolbartitle.setText(currentRadio.getName()+" - hírek");


        RefreshList();
    }

    private void startArticle(Article article){
        Intent intent = new Intent(this, ArticleActivity.class);
        // The article's JSON source is passed as a string, and ArticleActivity rebuilds an Article
        // from it.
        intent.putExtra("articledata",article.getJsonsourceString());
        startActivity(intent);
    }

    //Vissza gomb
    public void NavigateUp(View view){
        // NavUtils goes up to the parent activity declared for this one.
        NavUtils.navigateUpFromSameTask(this);
    }
    //refresh gombra
    public void RefreshClick(View view){
        RefreshList();
    }

    private void RefreshList()
    {
        // A tap on reload while a request is running is ignored, so only one news request is
        // started from here at a time.
        if(!RefreshInProgress){
            RefreshInProgress=true;
            // The list is emptied and hidden; the adapter is told only once the response arrives
            // and the list is shown again.
            newslist.clear();
            mListView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            makeJsonArrayRequest();
        }
    }

    private void makeJsonArrayRequest(){

        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(Request.Method.GET,currentRadio.getNewsUrl(),null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("news: ",response.toString());
                RefreshInProgress=false;

                // Cleared again before filling, so only this response decides what is listed.
                newslist.clear();

                for(int i=0;i<response.length();i++){
                    // Each item is parsed on its own: one that throws JSONException is skipped and
                    // the rest still show, so an array of five with one bad item lists four.
                    try
                    {
                        JSONObject itemdata = response.getJSONObject(i);
                        Article article=new Article(itemdata);
                        newslist.add(article);
                    }catch(JSONException e){

                    }
                }

                mListView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("news: ",error.toString());
                // Clearing the flag lets reload work again, while the emptied list stays hidden
                // behind the error view.
                RefreshInProgress=false;
                mListView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });
        // Any earlier request with the GETNEWS tag is cancelled before the new one is queued under
        // that tag.
        AppController.getInstance().cancelPendingRequests("GETNEWS");
        AppController.getInstance().addToRequestQueue(jsonArrayReq,"GETNEWS");
    }
    /**
     * Adapter over the activity's newslist that fills one article card per row.
     */
    private class NewsListAdapter extends ArrayAdapter<Article>{
        Context mContext;
        int mLayout;
        List<Article> mItems;

        public NewsListAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Article> objects) {
            super(context, resource, objects);
            mContext=context;
            mLayout=resource;
            mItems=objects;
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            Article data=mItems.get(position);

            ViewHolder viewHolder;

            // A new row is inflated and its views looked up once, then cached as a ViewHolder tag;
            // a recycled row reuses that tag, so findViewById runs only when inflating.
            if(convertView==null){
                viewHolder=new ViewHolder();

                LayoutInflater inflater=LayoutInflater.from(getContext());
                convertView=inflater.inflate(mLayout,parent,false);
                viewHolder.title=convertView.findViewById(R.id.title);
                viewHolder.text=convertView.findViewById(R.id.text);
                viewHolder.date=convertView.findViewById(R.id.date);
                viewHolder.cardimage=convertView.findViewById(R.id.cardimage);

                convertView.setTag(viewHolder);
            }
            else{
                viewHolder=(ViewHolder)convertView.getTag();
            }

            viewHolder.title.setText(data.getTitle());
            viewHolder.text.setText(data.getText());
            // The date gets the same "Publikálva: " prefix as on the article screen.
            viewHolder.date.setText("Publikálva: "+data.getDate());

            viewHolder.cardimage.setImageURI(data.getPicture());

            return convertView;
        }

        /**
         * Holds the four looked-up views of one row.
         */
        private class ViewHolder{
            TextView title,text,date;
            SimpleDraweeView cardimage;
        }
    }
}
