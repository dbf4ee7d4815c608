package com.ixrafen.basemodules.reminder

/**
 * Callbacks of the reminder list rows (RemindersAdapter): a row tap and an on/off switch change,
 * each with the reminder's id.
 */
class ReminderDialog {

    interface OnItemCliCk {
        fun onItemClick(position: Int, id: Int)
    }

    interface OnSwitchChangeListener {
        fun onSwitchChange(isChecked: Boolean, id: Int)
    }
}
