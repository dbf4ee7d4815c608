/*
 * Gathers shared string keys as compile-time constants in a companion object, so callers use
 * Const.NAME without an instance. The keys cover a bundle entry, fragment labels, preference
 * names, and thread and dialog tags.
 */
package com.ixrafen.basemodules.data

class Const {
    companion object {
        const val BUNDLE_AUTHENTICATION = "authentication"

        /**
         * Fragment labels. The SMS entry's value is SMS_FRAGMENT and does not follow its constant
         * name, so compare values, not names.
         */
        const val REGISTER_FRAGMENT_LABLE = "REGISTER_FRAGMENT"
        const val SECOND_REGISTER_FRAGMENT_LABLE = "SECOND_REGISTER_FRAGMENT"
        const val LOGIN_FRAGMENT_LABLE = "LOGIN_FRAGMENT"
        const val ROADMAP_FRAGMENT_LABLE = "ROADMAP_FRAGMENT"
        const val TIMELINE_FRAGMENT_LABLE = "TIMELINE_FRAGMENT"
        const val LEARN_FRAGMENT_LABLE = "LEARN_FRAGMENT"
        const val ADVISERS_FRAGMENT_LABLE = "ADVISERS_FRAGMENT"
        const val SMS_VERIFICATION_FRAGMENT_LABLE = "SMS_FRAGMENT"
        const val AWARDS_FRAGMENT_LABLE = "AWARDS_FRAGMENT"


        /**
         * Preference keys for hiding the timeline and evaluation loading states.
         */
        const val PREF_MAIN_HIDE_LOADING_TIMELINE = "hideTimeline"
        const val PREF_MAIN_HIDE_LOADING_EVALUATION = "hideEvaluation"

        const val PREF_MAIN = "main"
        const val PREF_LEARN_CONTENT = "learn"
        const val PREF_COURSE = "courses"
        const val PREF_LOCATION = "location"
        const val PREF_LOCATION_LAT = "lat"
        const val PREF_LOCATION_LNG = "lng"
        const val PREF_BEAUTY = "beauty"
        const val PREF_BEAUTY_CALENDAR_SEASON = "calendar_season_url"

        /**
         * Tags for threads and dialogs. The two dialog values equal their constant names.
         */
        const val ROADMAP_THREAD = "roadMap"
        const val CAMERA_THREAD = "camera_user"
        const val MORE_DIALOG = "MORE_DIALOG"
        const val SUBJECT_DIALOG = "SUBJECT_DIALOG"
    }
}
