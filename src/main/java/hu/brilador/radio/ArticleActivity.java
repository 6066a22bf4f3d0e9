/*
 * Shows one news article passed in as a JSON string extra, filling the title, body, publish date
 * and cover image from an Article built from that JSON. onCreate sets up the toolbar and enlarges
 * the cover app bar first, then showArticle reads the extra. A missing or unparsable extra closes
 * the activity instead.
 */
package hu.brilador.radio;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import hu.brilador.radio.util.Article;
import hu.brilador.radio.util.HelperData;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleActivity extends AppCompatActivity {

    //Data
    private HelperData HP;
    private Article articleData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Globális objektumok betöltése
        HP = new HelperData();

        setContentView(R.layout.activity_article);

        //Toolbar setup
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        //COVER IMAGE
        AppBarLayout appBar = findViewById(R.id.app_bar);
        // The system display metrics give the full screen height, and the app bar is raised to at
        // least half of it: on a 1920 px tall screen a layout height of 600 becomes 960, while a
        // height of 1000 is left as it is.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        if(appBar.getLayoutParams().height < displayMetrics.heightPixels/2)
            appBar.getLayoutParams().height = displayMetrics.heightPixels/2;

        showArticle();
    }

    private void showArticle(){
        //hírrészletek betöltése
        Intent intent = getIntent();
        // This is the string NewsListActivity puts under "articledata", taken from
        // Article.getJsonsourceString.
        String serializeddata = intent.getStringExtra("articledata");
        if(serializeddata==null)
            finish();
        else{
            try {
                // On a JSONException the activity finishes and returns, so the view setters below
                // never run without articleData.
                articleData = new Article(new JSONObject(serializeddata));
            } catch (JSONException e) { e.printStackTrace(); finish(); return; }

            TextView maintitle =findViewById(R.id.maindetailtitle);
            TextView toolbartitle =findViewById(R.id.toolbartitle);
            // The title goes to both the large header and the toolbar title.
            maintitle.setText(articleData.getTitle());
            toolbartitle.setText(articleData.getTitle());
            TextView maintext =findViewById(R.id.maindetailtext);
            maintext.setText(articleData.getText());
            TextView datetext =findViewById(R.id.date);
            datetext.setText("Publikálva: "+articleData.getDate());


            SimpleDraweeView coverimage = findViewById(R.id.coverimage);
            coverimage.setImageURI(articleData.getPicture());
        }
    }

    //Vissza gomb
    public void NavigateUp(View view){
        // Takes a View so it can serve as a click handler, and just closes this screen.
        finish();
    }
}
