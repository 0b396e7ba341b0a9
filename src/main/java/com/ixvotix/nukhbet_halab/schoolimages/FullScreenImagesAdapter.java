/*
 * Shows a list of drawable resource ids as full-screen pages, one per item, each loaded through
 * Glide into a zoomable image view while a Lottie animation covers the wait. A request listener
 * hides the animation once Glide either delivers the drawable or fails. If building the request
 * throws, the catch passes the note-taking drawable to DateUtils.loadImageNoCache instead. Each
 * holder looks up its two child views once, from the item_pager_full_screen_image layout.
 */
package com.ixvotix.nukhbet_halab.schoolimages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixvotix.nukhbet_halab.R;
import com.ixvotix.nukhbet_halab.util.DateUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jsibbold.zoomage.ZoomageView;

import java.util.List;

public class FullScreenImagesAdapter extends RecyclerView.Adapter<FullScreenImagesAdapter.FullScreenViewHolder> {

    private Context context;
    /**
     * Drawable resource ids in page order, kept as given, so page n shows images.get(n) and the
     * page count equals the list size.
     */
    private List<Integer> images;

    public FullScreenImagesAdapter(Context context, List<Integer> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(FullScreenViewHolder holder, int position) {
        try {
            Glide.with(context).load(images.get(position))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.animation.setVisibility(View.GONE);
                            // Returning false lets Glide go on to apply the error drawable set
                            // below, so hiding the animation here does not suppress the fallback
                            // image.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.animation.setVisibility(View.GONE);
                            // Returning false lets Glide still set the drawable on the ZoomageView
                            // target itself.
                            return false;
                        }
                    }).error(R.drawable.img_note_taking).into(holder.image);
        }catch (Exception e){
            // Reached only when the Glide call throws; the animation is hidden here too so it does
            // not keep playing over the fallback image.
            DateUtils.loadImageNoCache(context,holder.image,R.drawable.img_note_taking);
            holder.animation.setVisibility(View.GONE);
        }
    }

    @Override
    public FullScreenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_pager_full_screen_image,parent,false);
        return new FullScreenViewHolder(v);
    }

    /**
     * Inner class, so the adapter's bind code can read its private image and animation fields
     * directly.
     */
    public class FullScreenViewHolder extends RecyclerView.ViewHolder {

        private ZoomageView image;
        private LottieAnimationView animation;

        public FullScreenViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.zoomagePagerFullScreenImage);
            animation = itemView.findViewById(R.id.lottiePagerFullImageAnimation);
        }
    }
}
