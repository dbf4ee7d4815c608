/*
 * Shows advisers grouped by category code and opens a detail screen when one is tapped.
 * onViewCreated starts observing the database list and then forces an API refresh. The refresh
 * spinner is switched on in onRefresh and off when the API LiveData emits. Each database emission
 * is regrouped into one parent Adviser per category and handed to AdviserView. An empty database
 * result triggers one extra refresh, guarded by canRefresh.
 */
package com.ixrafen.ninisauser.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ixrafen.basemodules.adviser.AdviserInterface
import com.ixrafen.basemodules.adviser.AdviserView
import com.ixrafen.basemodules.data.model.Adviser
import com.ixrafen.basemodules.data.viewmodel.AdviserViewModel
import com.ixrafen.ninisauser.R
import com.ixrafen.ninisauser.ui.activities.AdviserDetailsActivity
import com.ixrafen.ninisauser.ui.customview.Loading

class AdvisersFragment : Fragment(),
    AdviserInterface.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onViewCreated, so the loading methods below must not run before that.
     */
    lateinit var adviserViewModel: AdviserViewModel

    lateinit var mContext: Context
    /**
     * Allows only one automatic refresh after an empty database result, so repeated empty
     * emissions do not keep calling the API.
     */
    var canRefresh = true

    override fun onAttach(context: Context) {
        super.onAttach(context)

        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_advisers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adviserViewModel = ViewModelProviders.of(this).get(AdviserViewModel::class.java)

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_adviser)
            .setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_adviser).setColorSchemeResources(
            R.color.colorPrimaryDark,
            R.color.colorPrimary,
            R.color.colorPrimaryLight,
            R.color.colorPrimaryEnd
        )
        getAdviserList()
        // The database observer is registered first. A refresh is then forced on every view
        // creation, so the spinner shows while the API is queried.
        onRefresh()
    }

    fun getAdviserFromApi() {

        adviserViewModel.getAdviserFromApi().invoke().observe(
            viewLifecycleOwner, Observer {
                // Any emission from the API call stops the spinner; the emitted value itself is
                // not used here.
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_adviser).isRefreshing =
                    false
            }
        )

    }

    fun getAdviserList() {
        adviserViewModel.getAdvisersFromDb().invoke().observe(viewLifecycleOwner,
            Observer {
                val newAdviserList = ArrayList<Adviser>()
                val adviserList = it

                //Generate First Parent List
                for (i in 0 until it.size) {
                    if (i > 0) {
                        if (adviserList[i].categoryCode != adviserList[i - 1].categoryCode) {
                            generateAdviserList(adviserList, adviserList[i].categoryCode, newAdviserList, i)
                        }
                    } else if (i == 0) {
                        generateAdviserList(adviserList, adviserList[i].categoryCode, newAdviserList, i)
                    }
                }

                if (it.isEmpty() && canRefresh) {
                    canRefresh = false
                    onRefresh()
                }

                requireView().findViewById<AdviserView>(R.id.adviserView)
                    .generateAdapter(
                        newAdviserList,
                        this,
                        null,
                        Loading.emptyList(mContext, R.raw.empty_list, getString(R.string.empty_adviser_list), getString(R.string.empty_adviser_list_message))
                    )


            }
        )

    }



    /**
     * Builds one parent Adviser for catCode whose childList holds all matching advisers in their
     * original order. i is the index of the group's first item; its categoryParent and
     * moreAdviserUrl are copied onto the parent. A null catCode matches advisers whose code is
     * null.
     */
    fun generateAdviserList(allAdvisers: List<Adviser>, catCode: String?, newAdviserList: ArrayList<Adviser>, i: Int) {

        val list = ArrayList<Adviser>()
        for (j in 0 until allAdvisers.size) {

            if (allAdvisers[j].categoryCode == catCode)
                list.add(allAdvisers[j])

        }
        val adviser = Adviser()
        adviser.childList = list
        adviser.categoryCode = catCode
        adviser.categoryParent = allAdvisers[i].categoryParent
        adviser.moreAdviserUrl = allAdvisers[i].moreAdviserUrl
        newAdviserList.add(adviser)

    }



    override fun onItemClick(itemView: View, adviser: Adviser) {
        val intent = Intent(mContext, AdviserDetailsActivity::class.java)
        // The adviser is nested: the extra "arg" holds a Bundle whose "adviser" entry is the
        // Parcelable, so the receiving activity must unpack both levels.
        intent.putExtra("arg", Bundle().apply {
            putParcelable("adviser", adviser)
        })
        startActivity(intent)
    }

    override fun onRefresh() {
        // The spinner goes on before the request, and the observer in getAdviserFromApi turns it
        // off.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_adviser).isRefreshing = true
        getAdviserFromApi()

    }
}
