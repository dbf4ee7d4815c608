/*
 * Shows the courses stored in the local database for the ids kept in shared preferences. Tapping a
 * course fetches its content from the API, reloads it from the database and builds a tree of
 * MervModel items into mervModelList. The RecyclerView's adapter is then replaced by a MervAdapter
 * over that tree. Tapping a tree item marks its content read and opens either VideoViewActivity or
 * LearnContentActivity. The canRequest flag stops a second course load from starting while one is
 * running, and mContext must be set in onAttach before any view work.
 */
package com.ixrafen.ninisauser.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrafen.basemodules.data.model.LearnContent
import com.ixrafen.basemodules.data.viewmodel.LearnViewModel
import com.ixrafen.basemodules.learn.LearnAdapter
import com.ixrafen.basemodules.learn.LearnHelper
import com.ixrafen.basemodules.learn.LearnInterface
import com.ixrafen.basemodules.merv.MervAdapter
import com.ixrafen.basemodules.merv.MervClick
import com.ixrafen.basemodules.merv.MervConfig
import com.ixrafen.basemodules.merv.MervModel
import com.ixrafen.basemodules.roadmap.VideoViewActivity
import com.ixrafen.ninisauser.R
import com.ixrafen.ninisauser.ui.activities.LearnContentActivity
import com.ixrafen.ninisauser.ui.customview.CustomToast
import com.ixrafen.ninisauser.ui.customview.Loading
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList

class LearnFragment : Fragment() {
    private lateinit var learnViewModel: LearnViewModel
    /**
     * Set in onAttach and used by every later step, so reading it before the fragment is attached
     * throws.
     */
    private lateinit var mContext: Context
    /**
     * Created in onViewCreated and shown on an accepted course tap; it is dismissed when the tree
     * adapter is installed or when the load fails.
     */
    lateinit var loading : Loading.Companion.BaseLoading
    private lateinit var learnAdapter: LearnAdapter
   /**
    * Null until a course has been opened, so onResume and updateContent do nothing to it before
    * then.
    */
   var mervAdapter : MervAdapter? = null
   /**
    * Used as the MervAdapter argument, as an extra for LearnContentActivity and as part of the
    * "learn" preference key.
    */
   var courseId = 0
   /**
    * Set to false once the tree adapter has replaced the course adapter.
    */
   var isCourseList : Boolean = true
    /**
     * Cleared and refilled on the io thread each time a course's content is read from the
     * database.
     */
    var contentListForTree = LinkedList<LearnContent>()
    /**
     * Filled by LearnHelper.getMervModel and then handed to the new MervAdapter, so both share one
     * list.
     */
    var mervModelList : ArrayList<MervModel> = ArrayList()
    /**
     * False from an accepted tap until the database load succeeds or fails; taps made in that
     * window are ignored.
     */
    var canRequest = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so it survives view recreation within the same fragment.
        learnViewModel = ViewModelProviders.of(this).get(LearnViewModel::class.java)
        return inflater.inflate(R.layout.fragment_learn, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Safe to build here because onAttach has already set mContext.
        loading = Loading.Companion.BaseLoading(mContext)
        initRecyclerView()
        setCourseAdapter()


    }

    private fun initRecyclerView() {
        val mLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcv_course).layoutManager = mLayoutManager

        // Keeps up to five off-screen item views cached.
        requireView().findViewById<RecyclerView>(R.id.rcv_course).setItemViewCacheSize(5)
    }

    @SuppressLint("CheckResult")
    fun setCourseAdapter() {
        // Starts with an empty list; the database result fills it later.
        learnAdapter = LearnAdapter(
            ArrayList(),
            object : LearnInterface.OnItemClick {
                override fun onClick(id: Int, courseType: Int, courseName: String) {
                    Log.v("course", "selected $id")
                    // A course type of -1 only shows a toast and loads nothing.
                    if (courseType == -1) {
                        CustomToast.Companion.MessageBuilder(mContext, "Wrong course type!").build().show()
                    } else {
                        if (canRequest) {
                            loading.dialogShow(mContext)
                            canRequest = false
                            // A fresh list means the previous MervAdapter's list is not refilled
                            // while the new tree is built.
                            mervModelList = ArrayList()
                            getContent(id, courseType, courseName)
                            // Set after getContent returns but before its asynchronous callbacks
                            // run, so changeAdapterToSubsets sees the new id.
                            courseId = id
                        }

                    }
                }
            }
        )

        requireView().findViewById<RecyclerView>(R.id.rcv_course).adapter = learnAdapter
        val sc = "sc4"
        // Reads the key "SC4"; the given default string is returned when that key is absent.
        val courses = mContext.getSharedPreferences("courses", Context.MODE_PRIVATE).getString(sc.uppercase(), "3222, 3223")!!
        Log.v("course", "course is $courses sc $sc" )
        // The query runs on the io scheduler and the result arrives on the main thread; errors are
        // only printed.
        learnViewModel.getAllCoursesFromDb(courses, sc)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({courses ->

                Log.v("adapter", "learn adapter ${courses.size}" )

                // The list is replaced in place and the whole adapter is then refreshed.
                learnAdapter.courseList.clear()
                learnAdapter.courseList.addAll(courses)
                learnAdapter.notifyDataSetChanged()
            }, {throwable ->
                throwable.printStackTrace()
            })
    }

    /**
     * Called on the main thread after the tree is built; it builds the MervAdapter and swaps it
     * in.
     */
    internal fun changeAdapterToSubsets(courseType: Int, courseName: String) {
        val listener : MervClick.OnItemClickListener = object : MervClick.OnItemClickListener{
            override fun OnItemClick(mervModel: MervModel) {
                // Each tree click loads that content record by id before deciding where to go.
                learnViewModel.getContentById(mervModel.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError{
                        it.printStackTrace()

                    }
                    .doOnSuccess{
                        Log.e("read", it.read.toString())
                        // The item is marked read before navigating, whatever the course type.
                        updateContent(it)
                        // Course type 1 is treated as video; any other type opens
                        // LearnContentActivity.
                        if (courseType == 1) {
                            // Only a non-empty path that does not contain ".swf" opens the player;
                            // a null videoPath throws here, and because the error comes after
                            // doOnError it is only printed by the subscribe below.
                            if (it.videoPath!!.isNotEmpty() && !it.videoPath!!.contains(".swf")) {
                                val intent = Intent(mContext, VideoViewActivity::class.java)
                                intent.putExtra("url", it.videoPath)
                                intent.putExtra("type", "course")
                                intent.putExtra("courseId", it.courseId)
                                intent.putExtra("id", it.id)
                                intent.putExtra("title", it.title)
                                startActivity(intent)
                            } else {
                                // Shown with a long duration instead of opening the player.
                                val toast = CustomToast.Companion.MessageBuilder(mContext, "محتوای این عنوان، از نوع فلش تعاملی است؛ اگر در تلفن همراه خود، قادر به رویت آن نیستید می توانید محتوای آنرا از طریق رایانه ببینید").build()
                                toast.setDuration(Toast.LENGTH_LONG)
                                toast.show()

                                    Log.e("link swf", "is: ${it.videoPath}")
                            }
                        }
                        else {
                            val intent = Intent(mContext, LearnContentActivity::class.java)
                            intent.putExtra("title", courseName)
                            intent.putExtra("courseId", courseId)
                            // Passes the clicked tree item's id, which is the id that was just
                            // loaded.
                            intent.putExtra("id", mervModel.id)
                            startActivity(intent)
                        }
                    }
                    .subscribe({}, { it.printStackTrace() })
            }
        }
        mervAdapter = MervAdapter(mervModelList, courseId, mContext, listener)
        // The side arrow rotates 0 degrees when collapsed and -90 when expanded, and switches
        // drawable between the two states.
        val mervConfig = MervConfig.MervConfigBuilder()
            .textColor(ContextCompat.getColor(mContext, R.color.color_text_dark_primary))
            .rotationCollapse(0)
            .rotationExpand(-90)
            .sideDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_circle_arrow_primary))
            .sideDrawableExpanded(ContextCompat.getDrawable(mContext, R.drawable.ic_circle_arrow_secondary))
            .childDrawableStart(ContextCompat.getDrawable(mContext, R.drawable.ic_subdirectory_16dp))
            .build()
        mervAdapter!!.mervConfig = mervConfig
        // Replaces the course adapter, so the course list is no longer shown.
        requireView().findViewById<RecyclerView>(R.id.rcv_course).adapter = mervAdapter
        isCourseList = false
        loading.dismiss()
    }

    @SuppressLint("CheckResult")
    fun updateContent(content: LearnContent) {
        // The flag is set on the object itself, so the database write and this instance agree.
        content.read = true
        // The database update runs off the main thread and is not waited for.
        AsyncTask.execute {
            learnViewModel.updateLearnContent(content)
        }
        // Marks the matching tree item read; if no item has that id, nothing changes.
        mervAdapter?.list?.find { it.id == content.id }?.setReads(true)
        mervAdapter?.notifyDataSetChanged()
        // remember the last opened content of this course
        context?.getSharedPreferences("learn", Context.MODE_PRIVATE)?.edit()?.putInt("learn$courseId", content.id)?.apply()
    }

    @SuppressLint("CheckResult")
    private fun getContent(courseId: Int, courseType: Int, courseName: String) {
        val helper = LearnHelper()

        // Observed with the fragment as lifecycle owner; each emission reloads the course's
        // content from the database and rebuilds the tree.
        learnViewModel.getContentFromApi(courseId)
            .observe(this, Observer {
            learnViewModel.getContentByCourseIdFromDb(courseId)
                .subscribeOn(Schedulers.io())
                .map {list ->
                    contentListForTree.clear()
                    contentListForTree.addAll(list)

                    // Runs on the io thread, so mervModelList is filled before the main-thread
                    // subscriber installs the adapter; the list itself passes through unchanged.
                    helper.getMervModel(0, null, contentListForTree, mervModelList )
                    list

                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Installs the tree and then reopens course taps.
                    changeAdapterToSubsets(courseType, courseName)
                    canRequest = true
                    Log.v("mervlist", " merv list size: ${mervModelList.size}")
                }, {
                    error->
                    loading.dismiss()
                    // Taps are reopened on failure too, so the user can retry.
                    canRequest = true
                    error.printStackTrace()
                })
        })
    }

    override fun onResume() {
        // Refreshes the tree before the fragment resumes, so read marks set while away are shown.
        mervAdapter?.notifyDataSetChanged()
        super.onResume()
    }
}
