package com.ixrafen.basemodules.learn

import android.graphics.Color
import android.util.Log

import com.ixrafen.basemodules.data.model.LearnContent
import com.ixrafen.basemodules.merv.ItemDetails
import com.ixrafen.basemodules.merv.MervModel

import java.util.LinkedList

/**
 * Builds and orders the expandable tree for learn content. Both methods consume or fill lists
 * passed in by the caller instead of returning new ones.
 */
class LearnHelper {

    /**
     * Generate Tree structure from content list
     * [contentListForTree] is the flat content list.
     * We want to show it as a expandable list.
     * [mervModelList] receives the generated MAIN models
     */
    fun getMervModel(
        pid: Int,
        mervModel: MervModel?,
        contentListForTree: LinkedList<LearnContent>,
        mervModelList: ArrayList<MervModel>,
    ) {
        val color = ItemDetails(Color.BLACK, null)
        // With no model given, the last content whose parentId equals pid becomes a new MAIN item;
        // when none is left the recursion stops here.
        val item = if (mervModel == null) contentListForTree.findLast { it.parentId == pid } ?: return else null

        val itemMereModel = mervModel ?: MervModel(
            item!!.id, item.title, false, false, false, color, item.read)

        // The chosen item is taken out of the flat list so later calls cannot pick it again as a
        // MAIN item.
        item?.let { contentListForTree.remove(it) }
        var index = 0
        // Index only advances when nothing is removed, because removeAt shifts the next element
        // into the current slot.
        while (index < contentListForTree.size) {
            val tmp = contentListForTree[index]
            // seeking for children of current item
            if (tmp.parentId == itemMereModel.id) {
                itemMereModel.hasChild = true
                if (itemMereModel.childList.isNullOrEmpty())
                    itemMereModel.childList = LinkedList()
                itemMereModel.childList!!.add(
                    MervModel(
                        tmp.id, tmp.title, true, false, false, color, tmp.read)
                )
                // Each matched child leaves the flat list, so every content is attached at most
                // once.
                contentListForTree.removeAt(index)
            } else index++
        }

        // recursive call to get all childes of all items in this list
        if (itemMereModel.childList.isNullOrEmpty()) {
            itemMereModel.childList = LinkedList()
            getMervModel(0, null, contentListForTree, mervModelList)
        } else for (c in itemMereModel.childList!!)
            getMervModel(c.id, c, contentListForTree, mervModelList)

        // this is MAIN model
        if (mervModel == null) {
            mervModelList.add(itemMereModel) // add MAIN to list
            Log.v("cal", "main ${itemMereModel.id} ")
        } else
        // this is CHILD model
            Log.v("cal", "child $pid")

    }

    /**
     * Getting tree structure list and
     * generate expandable list according to that
     * [sortedList] receives the items with each parent followed by its children
     * [contentList] is the unsorted content list
     */
    fun sortList(sortedList: LinkedList<LearnContent>, contentList: LinkedList<LearnContent>) {
        // sortedList starts as a copy of every content, and contentList stays unchanged so it can
        // be searched for children.
        sortedList.addAll(contentList)

        Log.v("clone", "before clone size ${contentList.size} == ${sortedList.size}")
        // The indices range is fixed before the loop; the list size stays the same because removed
        // children are inserted back.
        for (i in sortedList.indices) {
            val sItem = sortedList[i]
            // seeking for child of current item
            val childList = contentList.filter { it.parentId == sItem.id }
            // remove its children from list
            sortedList.removeAll(childList)
            // insert children after parent
            val index = sortedList.indexOfFirst { it.id == sItem.id }

            // Children go right after their parent in ordering order. For example, parent 5 with
            // children ordering 2 and 1 becomes 5, then the ordering-1 child, then the ordering-2
            // child.
            sortedList.addAll(index + 1, childList.sortedBy { it.ordering })
            Log.v("clone", "diff $i and $index")
        }

        for (i in sortedList.indices)
            Log.v("clone", "${sortedList[i].id} p ${sortedList[i].parentId}")

        Log.v("clone", "after clone size ${contentList.size} == ${sortedList.size}")

    }


}
