/*
 * One reminder row's id, title and on/off status; all nullable.
 */
package com.ixrafen.basemodules.reminder.model

class ReminderListModel(var id: Int? = null, var title: String?, var status: Boolean?) {
}
