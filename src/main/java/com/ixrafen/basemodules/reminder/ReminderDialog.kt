package com.ixrafen.basemodules.reminder

import android.app.AlarmManager
import android.content.Context
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.data.model.AlarmModel

import java.util.Calendar

/**
 * Adds or edits one reminder: title, description, time of day and a daily repeat. The filled
 * AlarmModel goes to onSaveListener, which stores it and schedules its alarm. Also holds the
 * callbacks of the reminder list rows (RemindersAdapter), each with the reminder's id.
 */
class ReminderDialog(val context: Context, val alarmModel: AlarmModel, val onSaveListener: OnSaveListener) {

    fun show() {
        // No parent, because the dialog gives the view its own.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_add_reminder, null, false)
        val edtTitle = view.findViewById<EditText>(R.id.edt_reminder_title)
        val edtDescription = view.findViewById<EditText>(R.id.edt_reminder_description)
        val timePicker = view.findViewById<TimePicker>(R.id.tmp_reminder_time)
        val chbInterval = view.findViewById<CheckBox>(R.id.chb_reminder_interval)
        timePicker.setIs24HourView(true)
        // An edited reminder starts from its own values
        edtTitle.setText(alarmModel.name)
        edtDescription.setText(alarmModel.description)
        chbInterval.isChecked = alarmModel.isInterval
        // An alarmTime of 0 or less marks a new reminder; the picker then keeps the current time.
        if (alarmModel.alarmTime > 0) {
            val time = Calendar.getInstance()
            time.timeInMillis = alarmModel.alarmTime
            // The hour and minute setters need API 23.
            timePicker.hour = time.get(Calendar.HOUR_OF_DAY)
            timePicker.minute = time.get(Calendar.MINUTE)
        }
        AlertDialog.Builder(context)
            .setView(view)
            .setPositiveButton(R.string.reminder_save) { _, _ ->
                val title = edtTitle.text.toString().trim()
                if (title.isEmpty()) {
                    Toast.makeText(context, R.string.required_field_reminder_title, Toast.LENGTH_SHORT).show()
                    // The dialog still closes; the reminder is just not saved.
                    return@setPositiveButton
                }
                // The next time the picked hour and minute come round, today or tomorrow
                val time = Calendar.getInstance()
                time.set(Calendar.HOUR_OF_DAY, timePicker.hour)
                time.set(Calendar.MINUTE, timePicker.minute)
                // Seconds are zeroed so the alarm fires at the start of the minute.
                time.set(Calendar.SECOND, 0)
                time.set(Calendar.MILLISECOND, 0)
                // A time equal to now counts as passed. For example, picking 08:00 at 09:30 gives
                // 08:00 tomorrow.
                if (time.timeInMillis <= System.currentTimeMillis()) time.add(Calendar.DAY_OF_MONTH, 1)
                alarmModel.name = title
                alarmModel.description = edtDescription.text.toString().trim()
                alarmModel.alarmTime = time.timeInMillis
                // A repeating reminder comes back every day at that time
                alarmModel.isInterval = chbInterval.isChecked
                // -1 marks no repeat; INTERVAL_DAY is 86,400,000 ms.
                alarmModel.intervalTime = if (chbInterval.isChecked) AlarmManager.INTERVAL_DAY else -1
                // Saving always turns the reminder on, even when an edited reminder was off.
                alarmModel.isActive = true
                // The same AlarmModel passed in is changed and handed on, so the caller's object
                // holds the new values.
                onSaveListener.onSave(alarmModel)
            }
            .setNegativeButton(R.string.reminder_cancel, null)
            .show()
    }

    interface OnSaveListener {
        fun onSave(alarmModel: AlarmModel)
    }

    interface OnItemCliCk {
        /**
         * Gives both the row's list position and the reminder's id.
         */
        fun onItemClick(position: Int, id: Int)
    }

    interface OnSwitchChangeListener {
        /**
         * isChecked is the new switch state of the reminder with this id.
         */
        fun onSwitchChange(isChecked: Boolean, id: Int)
    }
}
