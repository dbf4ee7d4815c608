/*
 * Keeps a flat list in step with a tree. expand splices a node's children in right after it and
 * records their depth in levels; collapse removes the following rows that are deeper than the
 * node; onBindViewHolder uses that depth to indent each row. list and levels are shared state that
 * must change together, and the adapter changes the caller's list in place because it keeps the
 * reference it was given.
 */
package com.ixrafen.basemodules.merv;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrafen.basemodules.R;
import com.ixrafen.basemodules.util.ConverterUtlis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expandable tree list. list holds the rows on screen: the MAIN items, each expanded item followed
 * by its children. A tap on an item with children opens or closes it; a tap on any other item goes
 * to the listener. The content last opened in the course (prefs "learn"/"learn"+courseId) is bold.
 */
public class MervAdapter extends RecyclerView.Adapter<MervAdapter.MervViewHolder> {

	/**
	 * Changed in place by expand and collapse, so the list the caller passed in changes as well.
	 */
	private ArrayList<MervModel> list;
	private int courseId;
	private Context context;
	private MervClick.OnItemClickListener listener;
	/**
	 * Defaults have every field at 0 or null, so each row uses its item's own colour and no arrow
	 * or child icon is drawn until setMervConfig is called.
	 */
	private MervConfig mervConfig = new MervConfig.MervConfigBuilder().build();
	// depth of each shown row; MAIN items are absent (0)
	private HashMap<MervModel, Integer> levels = new HashMap<>();

	public MervAdapter(ArrayList<MervModel> list, int courseId, Context context, MervClick.OnItemClickListener listener) {
		this.list = list;
		this.courseId = courseId;
		this.context = context;
		this.listener = listener;
	}

	public List<MervModel> getList() {
		return list;
	}

	public MervConfig getMervConfig() {
		return mervConfig;
	}

	public void setMervConfig(MervConfig mervConfig) {
		this.mervConfig = mervConfig;
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public MervViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new MervViewHolder(LayoutInflater.from(context).inflate(R.layout.item_merv, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull final MervViewHolder holder, int position) {
		final MervModel model = list.get(position);
		int level = level(model);
		holder.title.setText(model.getTitle());
		// A textColor of 0 means it was never set, so each item's ItemDetails colour is used
		// instead.
		holder.title.setTextColor(mervConfig.textColor != 0 ? mervConfig.textColor : model.getDetails().getColor());
		holder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(
				model.isChild() ? mervConfig.childDrawableStart : model.getDetails().getDrawable(), null, null, null);
		// read items are dimmed, the last opened one is bold
		holder.title.setAlpha(model.isRead() ? 0.5f : 1f);
		// Read on every bind; with the default -1, no row is bold until some content has been
		// saved, assuming no id is -1.
		int lastId = context.getSharedPreferences("learn", Context.MODE_PRIVATE).getInt("learn" + courseId, -1);
		holder.title.setTypeface(null, model.getId() == lastId ? Typeface.BOLD : Typeface.NORMAL);
		// Indent grows 24dp per level, for example level 0 gives 16dp and level 2 gives 16 + 48 =
		// 64dp.
		holder.itemView.setPaddingRelative((int) ConverterUtlis.Companion.dpToPx(16 + 24 * level), 0, 0, 0);

		if (model.getHasChild()) {
			holder.side.setVisibility(View.VISIBLE);
			// Falls back to sideDrawable when no expanded drawable is configured, so only the
			// rotation tells the two states apart.
			holder.side.setImageDrawable(model.isExpanded() && mervConfig.sideDrawableExpanded != null
					? mervConfig.sideDrawableExpanded : mervConfig.sideDrawable);
			holder.side.setRotation(model.isExpanded() ? mervConfig.rotationExpand : mervConfig.rotationCollapse);
		} else {
			// INVISIBLE rather than GONE keeps the arrow's space, so leaf titles line up with the
			// titles of items that have children.
			holder.side.setVisibility(View.INVISIBLE);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the position at click time rather than the bound one, because expanding or
				// collapsing earlier rows shifts it; NO_POSITION means the row is being removed.
				int p = holder.getAdapterPosition();
				if (p == RecyclerView.NO_POSITION)
					return;
				if (!model.getHasChild())
					listener.OnItemClick(model);
				else if (model.isExpanded())
					collapse(model, p);
				else
					expand(model, p);
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * Items missing from levels, the MAIN items among them, count as depth 0.
	 */
	private int level(MervModel model) {
		Integer level = levels.get(model);
		return level == null ? 0 : level;
	}

	/**
	 * For example, a level 0 item at position 2 with three children puts them at positions 3 to 5
	 * with level 1; any item with hasChild true needs a non-null child list here.
	 */
	private void expand(MervModel model, int position) {
		model.setExpanded(true);
		List<MervModel> children = model.getChildList();
		for (MervModel child : children)
			levels.put(child, level(model) + 1);
		list.addAll(position + 1, children);
		// Rebinds the parent so its arrow turns, then announces the inserted range so only the new
		// rows are bound.
		notifyItemChanged(position);
		notifyItemRangeInserted(position + 1, children.size());
	}

	// removes every deeper row that follows, i.e. all shown descendants
	private void collapse(MervModel model, int position) {
		model.setExpanded(false);
		int level = level(model);
		int count = 0;
		// The loop stops at the first row that is not deeper, which is the next sibling or a row
		// higher up the tree.
		while (position + 1 < list.size() && level(list.get(position + 1)) > level) {
			MervModel removed = list.remove(position + 1);
			// Removed descendants are reset to collapsed, so expanding the item again shows only
			// its direct children.
			removed.setExpanded(false);
			// Dropping the depth keeps levels limited to rows on screen; expand puts it back.
			levels.remove(removed);
			count++;
		}
		notifyItemChanged(position);
		notifyItemRangeRemoved(position + 1, count);
	}

	class MervViewHolder extends RecyclerView.ViewHolder {

		TextView title;
		ImageView side;

		MervViewHolder(@NonNull View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.txv_merv_title);
			side = itemView.findViewById(R.id.imv_merv_side);
		}
	}
}
