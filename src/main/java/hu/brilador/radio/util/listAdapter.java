/*
 * Binds radio channels to list rows showing name, category, logo and a favourite button. Rows are
 * recycled through a ViewHolder kept in each view's tag. Tapping the button flips the channel in
 * Favourites, redraws the list so the icons match, and then tells the owner through
 * listAdapterInterface. In favourites-only mode the button shows a trash icon instead of a star.
 */
package hu.brilador.radio.util;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import hu.brilador.radio.R;

import java.util.List;

public class listAdapter extends ArrayAdapter<RadioChannel> {

    /**
     * Receives each like or unlike after the stored favourites have already changed.
     */
    listAdapterInterface adapterInterface;
    Context mContext;
    int mLayout;
    List<RadioChannel> mItems;
    Favourites favourites;
    /**
     * Read on every bind, so a change shows after the next redraw.
     */
    private Boolean listOnlyFavourites = false;

    public void setListOnlyFavourites(Boolean i){
        listOnlyFavourites = i;
    }

    public interface listAdapterInterface{
        public void likeUnlikeRadio(RadioChannel radio);
    }

    public listAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<RadioChannel>  objects, listAdapterInterface i) {
        super(context, resource, objects);
        mContext = context;
        mLayout = resource;
        mItems = objects;
        adapterInterface = i;
        favourites = new Favourites(mContext);
    }

    @NonNull
    @Override
    public View getView(int position,@Nullable View convertView, @NonNull ViewGroup parent) {

        final RadioChannel radio = mItems.get(position);
        final ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder stored in its tag, which saves findViewById calls.
        if (convertView == null){
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(mLayout, parent, false);
            viewHolder.name = convertView.findViewById(R.id.radiolistradioname);
            viewHolder.category = convertView.findViewById(R.id.radiolistradiocategory);
            viewHolder.img = convertView.findViewById(R.id.radiolistlogo);
            viewHolder.likeBut = convertView.findViewById(R.id.likeButton);

            convertView.setTag(viewHolder);
        }
        else
            viewHolder =(ViewHolder) convertView.getTag();


        viewHolder.name.setText(radio.getName());
        viewHolder.category.setText(radio.getCategory());
        viewHolder.img.setImageURI(radio.getLogo());

        // Keeps the button from taking focus, so the list row itself stays clickable.
        viewHolder.likeBut.setFocusable(false);
        if (listOnlyFavourites)
            viewHolder.likeBut.setImageDrawable( mContext.getDrawable(R.drawable.icontrash));
        else if (favourites.isFavourite(radio))
            viewHolder.likeBut.setImageDrawable( mContext.getDrawable(R.drawable.iconstaron));
        else
            viewHolder.likeBut.setImageDrawable( mContext.getDrawable(R.drawable.iconstaroff));

        // The listener is replaced on every bind, so a recycled row acts on the channel it now
        // shows, not the one it showed before.
        viewHolder.likeBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(radio);
                adapterInterface.likeUnlikeRadio(radio);
            }
        });

        return convertView;
    }

    private void toggleLike(RadioChannel radio){
        favourites.toggleToFavourites(radio);
        // Rebinds the visible rows so each star reflects the updated stored set.
        notifyDataSetChanged();
    }

    private class ViewHolder{
        ImageButton likeBut;
        TextView name;
        TextView category;
        SimpleDraweeView img;
    }
}
