/*
 * Shows the timeline list with pull-to-refresh. Two view-model streams are involved: the
 * getTimeLineData LiveData feeds TimeLineView through submitList, with an empty-state view built
 * by Loading. onRefresh calls getDataFromApi and looks only at its status and message. On an
 * "expire_token" failure it finishes the host activity and opens AuthenticationActivity. The
 * adapter is generated, and a first refresh started, at the end of onViewCreated.
 */
package com.ixrafen.ninisauser.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ixrafen.basemodules.data.viewmodel.TimeLineViewModel
import com.ixrafen.basemodules.timeline.TimeLineView
import com.ixrafen.ninisauser.R
import com.ixrafen.ninisauser.ui.activities.AuthenticationActivity
import com.ixrafen.ninisauser.ui.customview.Loading

class TimeLineFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var timeLineViewModel: TimeLineViewModel
    lateinit var mContext: Context
    lateinit var srlTimeline: SwipeRefreshLayout

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_timeline, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        timeLineViewModel = ViewModelProviders.of(this).get(TimeLineViewModel::class.java)
        srlTimeline = view.findViewById(R.id.srl_timeline)
        // The fragment is its own refresh listener, so a swipe lands in onRefresh.
        srlTimeline.setOnRefreshListener(this)
        srlTimeline.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorPrimaryLight, R.color.colorPrimaryEnd)
        // Handler() binds to the looper of the thread running onViewCreated, so submitList runs in
        // a later message rather than inside the observer callback; anything it throws is printed
        // and dropped.
        timeLineViewModel.getTimeLineData().observe(this, Observer { t ->
            val handler = Handler()
            handler.post {
                try {
                    requireView().findViewById<TimeLineView>(R.id.timeLineView).submitList(
                        t, Loading.emptyList(
                            mContext, R.raw.empty_list,
                            getString(R.string.empty_timeline_list),
                            getString(R.string.empty_timeline_list_message)
                        )
                    )
                }
                catch (t:Throwable){
                    t.printStackTrace()
                }
            }
        })
        // This runs right after the observer is registered, so it comes before any posted
        // submitList call.
        requireView().findViewById<TimeLineView>(R.id.timeLineView).generateAdapter()
        // Starts the first load without waiting for a swipe.
        onRefresh()
    }

    override fun onRefresh() {
        Log.e("swipe", "refreshing")
        // The spinner stays on until the API observer fires, and any result turns it off.
        srlTimeline.isRefreshing = true
        timeLineViewModel.getDataFromApi().observe(this, Observer { apiCall ->
            srlTimeline.isRefreshing = false
            try {
                // A null status, or a false status with a null message, throws and is only
                // printed; a false status with "expire_token" goes back to authentication; every
                // other result takes no action here.
                if (apiCall.status == null) {
                    throw NullPointerException()
                } else if (!apiCall.status!!) {
                    // The cast requires the fragment to be attached to an Activity, which is
                    // finished before the authentication screen is started.
                    if (apiCall.message==null){
                        throw NullPointerException()
                    } else if (apiCall.message == "expire_token") {
                        (mContext as Activity).finish()
                        startActivity(Intent(mContext, AuthenticationActivity::class.java))
                    }
                }
            }
            catch (t:Throwable){
                t.printStackTrace()
            }
        })
    }
}
