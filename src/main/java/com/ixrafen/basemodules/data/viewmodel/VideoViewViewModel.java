/*
 * Gives the video screen a deferred query for the learning content of one course, read through
 * LearnDao from the app's database.
 */
package com.ixrafen.basemodules.data.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.ixrafen.basemodules.data.db.NinisaDatabase;
import com.ixrafen.basemodules.data.db.dao.LearnDao;
import com.ixrafen.basemodules.data.model.LearnContent;
import com.ixrafen.basemodules.data.repositories.LearnRepository;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.List;
import java.util.concurrent.Callable;

public class VideoViewViewModel extends AndroidViewModel {
    /**
     * These field initialisers run after super(application) has finished, so getApplication()
     * already returns the application here.
     */
    LearnRepository learnRepository= new LearnRepository(getApplication());
    LearnDao learnDao = NinisaDatabase.getNinisaDb(getApplication()).learnDao();

    public VideoViewViewModel(@NonNull Application application) {
        super(application);
    }

    public Single<List<LearnContent>> getContentByCourseIdFromDbSort(int courseId) {
            // Single.defer postpones the DAO call until subscription. Each new subscriber
            // therefore triggers a fresh getContentByCourseIdSort query rather than sharing one
            // result.
            return Single.defer(new Callable<SingleSource<? extends List<LearnContent>>>() {
                @Override
                public SingleSource<? extends List<LearnContent>> call() throws Exception {
                    return learnDao.getContentByCourseIdSort(courseId);
                }
            });
    }
}
