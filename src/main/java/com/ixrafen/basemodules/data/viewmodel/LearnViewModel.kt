/*
 * Serves courses and learn content to the UI. It reads mostly straight from the database DAO and
 * uses the repository for API fetches. Database reads come back as deferred RxJava types, so each
 * query runs only at subscription.
 */
package com.ixrafen.basemodules.data.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.ixrafen.basemodules.data.db.NinisaDatabase
import com.ixrafen.basemodules.data.model.Course
import com.ixrafen.basemodules.data.model.LearnContent
import com.ixrafen.basemodules.data.repositories.LearnRepository
import io.reactivex.Flowable
import io.reactivex.Single

class LearnViewModel(application: Application) : AndroidViewModel(application) {


    private val dao = NinisaDatabase.getNinisaDb(application).learnDao()

    private val repo = LearnRepository(application)


    fun getAllCoursesFromDb(courseIds: String, sc: String?): Flowable<List<Course>> {
        // The API fetch is started first and the database stream is returned after it, but the
        // returned stream is not chained to the fetch.
        repo.getCourseFromApi(courseIds, sc)
        return Flowable.defer { dao.getAllCourse(sc) }
    }


    fun getContentByCourseIdFromDb(courseId: Int): Single<List<LearnContent>> = Single.defer { dao.getContentByCourseId(courseId) }


    fun getContentByCourseIdFromDbSort(courseId: Int): Single<List<LearnContent>> = Single.defer { dao.getContentByCourseIdSort(courseId) }


    fun getContentFromApi(courseId: Int): LiveData<Boolean> = repo.getCourseContentFromApi(courseId)


    fun getContentById(id: Int): Single<LearnContent> = Single.defer { dao.getContentById(id) }


    fun updateLearnContent(content: LearnContent) {
        // Runs on the caller's thread with no Rx wrapper and writes only the read flag for this
        // id, so other changed fields on content are not saved.
        dao.updateContent(content.read, content.id)
    }

}
