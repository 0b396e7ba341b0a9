/*
 * Shows school images as clickable cards in a RecyclerView, each card loading one drawable
 * resource id through Glide while a Lottie animation plays. A request listener hides the animation
 * on success or failure. If building the request throws, the catch passes the note-taking drawable
 * to DateUtils.loadImageNoCache. Card taps are forwarded as the item position to an optional
 * OnSchoolImageClickListener, and setImages swaps the whole list and redraws every item.
 */
package com.ixvotix.nukhbet_halab.schoolimages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.util.DateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class SchoolImagesAdapter extends RecyclerView.Adapter<SchoolImagesAdapter.SchoolImageViewHolder> {

    private Context context;
    private List<Integer> images;
    /**
     * Optional: it stays null until setListener is called, and taps are ignored while it is null.
     */
    private OnSchoolImageClickListener listener;

    public SchoolImagesAdapter(Context context, List<Integer> images) {
        this.context = context;
        this.images = images;
    }

    /**
     * Can be called before or after items are bound, because each click reads this field when the
     * tap happens, not when the item is bound.
     */
    public void setListener(OnSchoolImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(SchoolImageViewHolder holder, int position) {

        try {
            Glide.with(context).load(images.get(position))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.animation.setVisibility(View.GONE);
                            // Returning false lets Glide still display the error drawable
                            // configured below.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.animation.setVisibility(View.GONE);
                            // Returning false lets Glide set the loaded drawable on holder.image
                            // itself.
                            return false;
                        }
                    }).error(R.drawable.img_note_taking).into(holder.image);
        }catch (Exception e){
            DateUtils.loadImageNoCache(context,holder.image,R.drawable.img_note_taking);
            holder.animation.setVisibility(View.GONE);
        }

        // Each rebind of a recycled holder replaces the card's earlier click listener, so a card
        // reports the position it was last bound to.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // The value is an index into images; for example, tapping the second card
                    // passes 1.
                    listener.onImageClick(position);
                }
            }
        });
    }

    @Override
    public SchoolImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_pager_about_school_images,parent,false);
        return new SchoolImageViewHolder(v);
    }

    /**
     * Replaces the list reference outright and rebinds all items through notifyDataSetChanged,
     * since no per-item change information is worked out.
     */
    public void setImages(List<Integer> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public class SchoolImageViewHolder extends RecyclerView.ViewHolder {

        private CardView card;
        private ImageView image;
        private LottieAnimationView animation;

        public SchoolImageViewHolder(View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.cardPagerAboutSchoolImage);
            image = itemView.findViewById(R.id.imgPagerAboutSchoolImage);
            animation = itemView.findViewById(R.id.lottiePagerAboutImageAnimation);
        }
    }

    /**
     * Callback for card taps, receiving the tapped item's adapter index.
     */
    public interface OnSchoolImageClickListener{
        void onImageClick(int position);
    }
}
