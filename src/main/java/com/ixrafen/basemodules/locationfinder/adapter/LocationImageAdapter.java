/*
 * Shows a list of image URL strings as RecyclerView thumbnails loaded with Glide. All thumbnails
 * belong to one parent item, whose index is held in parentPos. Tapping any thumbnail reports the
 * parent's index to the listener, not the thumbnail's own index. The listener is checked only when
 * a row is bound, so setListener must run before binding for clicks to work.
 */
package com.ixrafen.basemodules.locationfinder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixrafen.basemodules.R;
import com.ixrafen.basemodules.locationfinder.LocationFinderInterface;

import java.util.List;

public class LocationImageAdapter extends RecyclerView.Adapter {
    Context context;
    List<String> pics;
    LocationFinderInterface.OnItemClick onItemClick;
    /**
     * This is the parent item's index handed back on click. A value of -1 makes taps on thumbnails
     * do nothing.
     */
    private int parentPos;


    public LocationImageAdapter(Context context, List<String> pics,int pos) {
        this.pics = pics;
        this.context = context;
        this.parentPos = pos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_image_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        // For a null or empty entry no load is started, and the holder's image view is left as it
        // was.
        if (pics.get(position) != null && !pics.get(position).equals("")) {

            // Any Throwable from Glide is caught and printed, so one bad load does not stop the
            // rest of the list from binding.
            try {
                Glide.with(context)
                        .load(pics.get(position)).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(h.pic);
            }catch (Throwable t){
                t.printStackTrace();
            }
        }

        // If no listener is set at this point, the row gets no click handler, and a later
        // setListener call does not reach rows that are already bound.
        if (onItemClick != null){ h.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(parentPos !=-1) {
                    onItemClick.onClick(parentPos);
                }
            }
        });
        
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from pics, so the list passed to the constructor must not be
        // null.
        return pics.size();
    }

    public void setListener(LocationFinderInterface.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;


    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView pic;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.imv_location_item);
        }
    }
}
