/*
 * Shows reminders in a RecyclerView, one item_reminder row each, with a title and an on/off
 * switch. Toggling a switch writes the new state back into dataList and then calls
 * onSwitchChangeListener with the row's id. Tapping a row calls onItemCliCk with its adapter
 * position and id.
 */
package com.ixrafen.basemodules.reminder.adapter

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.reminder.ReminderDialog
import com.ixrafen.basemodules.reminder.model.ReminderListModel

import java.util.ArrayList

/**
 * Switch toggles update the ReminderListModel objects in dataList in place.
 */
class RemindersAdapter(val context: Context, var dataList: ArrayList<ReminderListModel>, var onItemCliCk: ReminderDialog.OnItemCliCk, var onSwitchChangeListener: ReminderDialog.OnSwitchChangeListener) : RecyclerView.Adapter<RemindersAdapter.ReminderViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReminderViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_reminder, parent, false)
        return ReminderViewHolder(v)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ReminderViewHolder, p: Int) {
        holder.txv_title.text = dataList[p].title
        // The previous row's listener goes before the switch is set, so a recycled holder never
        // reports a toggle for its previous row.
        holder.switch.setOnCheckedChangeListener(null)
        // status!! throws if a row's status is null, so every model must carry one.
        holder.switch.isChecked =  dataList[p].status!!
        holder.switch.setOnCheckedChangeListener { _, isChecked ->
            dataList[holder.adapterPosition].status = isChecked
            try {
                onSwitchChangeListener.onSwitchChange(isChecked , dataList[p].id!!)
            } catch (e: Throwable) {
                // A failing listener is only logged; the switch stays at its new state and
                // dataList keeps it.
                e.printStackTrace()
            }
        }

        // The id is read at bind time, and a null id throws only when the row is tapped.
        val id = dataList[p].id
        holder.lil_reminderItem.setOnClickListener {
            onItemCliCk.onItemClick(holder.adapterPosition , id!!)
        }
    }

    class ReminderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var switch: Switch = itemView.findViewById(R.id.switch_reminderItem)
        var txv_title: TextView = itemView.findViewById(R.id.txv_reminderItemTitle)
        var lil_reminderItem: LinearLayout = itemView.findViewById(R.id.lil_reminderItem)

        init {
            // The custom track and thumb drawables and the blank on/off text apply only from API
            // 21; older devices keep the default switch look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                switch.setTrackResource(R.drawable.switch_button_track)
                switch.setThumbResource(R.drawable.switch_button_thumb)
                switch.setTextOn("")
                switch.setTextOff("")
            }
        }
    }
}
