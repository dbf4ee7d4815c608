/*
 * RecyclerView adapter for Learn items, each row showing a title, an expandable content area and
 * an arrow toggle. bind sets up three separate tap targets per row. The arrow expands or collapses
 * the content, and the content text opens a fixed web page in an external viewer. The rest of the
 * row starts VideoViewActivity with the item's video URL and title.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.ninisauser.R;
import com.ixrafen.ninisauser.com.mizbanit.adviser.datamodel.Learn;
import com.ixrafen.basemodules.roadmap.VideoViewActivity;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class LearnAdapter extends RecyclerView.Adapter<LearnAdapter.ViewHolder> {
    /**
     * Kept by reference, so rows show whatever this list holds when they are next bound.
     */
    List<Learn> learnList;
    Context context;
    public LearnAdapter(List<Learn> learnList,Context context){
        this.learnList=learnList;
        this.context=context;
    }
    @NonNull
    @Override
    public LearnAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

      View view= LayoutInflater.from(context).inflate(R.layout.learn_layout,viewGroup,false);
      return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LearnAdapter.ViewHolder viewHolder, int position) {
      // All per-row work is done in ViewHolder.bind. It sets every listener again on each bind, so
      // a recycled holder never keeps the previous item's handlers.
      viewHolder.bind(learnList.get(position));
    }

    @Override
    public int getItemCount() {
        return learnList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txtTitle;
        TextView txtContent;
        ExpandableLayout expandableLayout;
        ImageView arrowdown;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitle=itemView.findViewById(R.id.txtTitle);
            txtContent=itemView.findViewById(R.id.txtContent);
            expandableLayout=itemView.findViewById(R.id.expandable_layout);
            arrowdown=itemView.findViewById(R.id.arrowdown);

        }
        public void bind(final Learn learn){

            // The arrow, and with it the only way to expand the row, is shown only for items whose
            // isTest() is true.
            arrowdown.setVisibility(learn.isTest() ? View.VISIBLE : View.GONE);
            arrowdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is chosen from the state before toggle(), so an expanded row shows
                    // the up arrow as it collapses.
                    if (expandableLayout.isExpanded()) {
                        arrowdown.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_up));
                    } else {
                        arrowdown.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_down));
                    }
                    expandableLayout.toggle();
                }
            });
            txtContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "https://app-content.example/content.php?cid=39671";
                    // ACTION_VIEW with an http URI lets the system pick an app such as a browser.
                    // Every row opens the same page, not one tied to its item. If no app can
                    // handle the intent, startActivity throws ActivityNotFoundException.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                }
            });
            txtTitle.setText(learn.getTitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is built from the row view's context rather than the adapter's
                    // stored context. The extras "url" and "title" carry the item's video URL and
                    // title.
                    Intent intent=new Intent(itemView.getContext(),VideoViewActivity.class);
                    intent.putExtra("url",learn.getVideoUrl());
                    intent.putExtra("title",learn.getTitle());

                    itemView.getContext().startActivity(intent);
                }
            });

        }
    }
}
