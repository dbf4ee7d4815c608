/*
 * Exposes the roadmap data to UI components by handing every call, unchanged, to one
 * RoadMapRepository built from the application context. Read methods return the repository's
 * LiveData as is, so what observers see is whatever the repository posts. Write and delete methods
 * return nothing. Methods that take a RoadmapInterface.Toast and an apiKey pass both straight
 * through. The view model holds no state besides the repository, so the calls need no set order.
 */
package com.ixrafen.basemodules.data.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ixrafen.basemodules.data.model.AnswerUserSurvey;
import com.ixrafen.basemodules.data.model.CurrentStationLevel;
import com.ixrafen.basemodules.data.model.FeedbackStationLevel;
import com.ixrafen.basemodules.data.model.FeedbackSurvey;
import com.ixrafen.basemodules.data.model.SequenceFeedback;
import com.ixrafen.basemodules.data.model.SequenceInfo;
import com.ixrafen.basemodules.data.model.StationLevelInfo;
import com.ixrafen.basemodules.data.model.Subject;
import com.ixrafen.basemodules.data.model.SurveyInfo;
import com.ixrafen.basemodules.data.model.SurveyQuestion;
import com.ixrafen.basemodules.data.model.UploadResponse;
import com.ixrafen.basemodules.data.repositories.RoadMapRepository;
import com.ixrafen.basemodules.roadmap.RoadmapInterface;
import com.ixrafen.basemodules.roadmap.model.Message;

import java.sql.Timestamp;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RoadMapViewModel extends AndroidViewModel {

    /**
     * There is one repository per view model instance. It is built from the Application rather
     * than an Activity, so it can outlive configuration changes along with the view model without
     * holding a screen.
     */
    private RoadMapRepository roadMapRepository;

    public RoadMapViewModel(@NonNull Application application) {
        super(application);
        roadMapRepository = new RoadMapRepository(application);
    }

    /**
     * This overload takes only an account id. The one below with the same name also needs a toast,
     * apiKey, surveyId, surveyPubId and type, so the argument list decides which repository method
     * runs.
     */
    public LiveData<List<SurveyQuestion>> getSurveyQuestions(int accountId) {
        return roadMapRepository.getSurveyQuestions(accountId);
    }

    /**
     * This has the same signature as getSurveyQuestions(int) but calls a different repository
     * method, so callers must pick between the two on purpose.
     */
    public LiveData<List<SurveyQuestion>> getOGSurveyQuestions(int accountId) {
        return roadMapRepository.getOGSurveyQuestions(accountId);
    }

    /**
     * This clears questions for a whole account. removeQuestions below removes a single question
     * object, even though its name is plural.
     */
    public void deleteQuestions(int accountId) {
        roadMapRepository.deleteQuestions(accountId);
    }

    public void removeQuestions(SurveyQuestion surveyQuestion) {
        roadMapRepository.removeQuestion(surveyQuestion);
    }

    public void insertSurveyQuestion(SurveyQuestion questions, int accountId) {
        roadMapRepository.insertSurveyQuestion(questions, accountId);
    }

    public LiveData<List<Message>> getMessages(int accountId) {
        return roadMapRepository.getMessages(accountId);
    }

    public void insertMessage(Message message) {
        roadMapRepository.insertMessage(message);
    }

    public void removeMessage(Message message) {
        roadMapRepository.removeMessage(message);
    }

    public void updateMessage(Message message) {
        roadMapRepository.updateMessage(message);
    }

    public LiveData<SequenceInfo> getSequenceinfo(RoadmapInterface.Toast toast, String apiKey, int seqId) {
        return roadMapRepository.getSequenceinfo(toast, apiKey, seqId);
    }

    public LiveData<List<SurveyQuestion>> getSurveyQuestions(RoadmapInterface.Toast toast, String apiKey, int surveyId, int surveyPubId, int type) {
        return roadMapRepository.getSurveyQuestions(toast, apiKey, surveyId, surveyPubId, type);
    }

    public LiveData<SurveyInfo> getSurveyInfo(RoadmapInterface.Toast toast, String apiKey, int surveyId, int accountId, int type) {
        return roadMapRepository.getSurveyInfo(toast, apiKey, surveyId, accountId, type);
    }

    /**
     * The answers go through as one prebuilt String, and the time as a java.sql.Timestamp. Any
     * formatting of either must happen before this call.
     */
    public LiveData<AnswerUserSurvey> sendSurveyAnswers(RoadmapInterface.Toast toast, String apiKey, int surveyId, int surveyPubId, int type, String answerList, Timestamp timestamp, String uniqueCode) {
        return roadMapRepository.sendSurveyAnswers(toast, apiKey, surveyId, surveyPubId, type, answerList, timestamp, uniqueCode);
    }

    public LiveData<FeedbackSurvey> getSurveyFeedback(RoadmapInterface.Toast toast, String apiKey, int userSurveyId, int type) {
        return roadMapRepository.getSurveyFeedback(toast, apiKey, userSurveyId, type);
    }

    public LiveData<CurrentStationLevel> getCurrent(RoadmapInterface.Toast toast, String apiKey, int userSequenceId) {
        return roadMapRepository.getCurrent(toast, apiKey, userSequenceId);
    }

    public LiveData<StationLevelInfo> getStationLevelInfo(RoadmapInterface.Toast toast, String apiKey, int currentStationId, int currentLevelId, int userSequenceId) {
        return roadMapRepository.getStationLevelInfo(toast, apiKey, currentStationId, currentLevelId, userSequenceId);
    }

    public LiveData<FeedbackStationLevel> getStationFeedback(RoadmapInterface.Toast toast, String apiKey, int userSequenceId, int currentStationId) {
        return roadMapRepository.getStationFeedback(toast, apiKey, userSequenceId, currentStationId);
    }

    public LiveData<FeedbackStationLevel> getLevelFeedback(RoadmapInterface.Toast toast, String apiKey, int userSequenceId, int currentLevelId) {
        return roadMapRepository.getLevelFeedback(toast, apiKey, userSequenceId, currentLevelId);
    }

    public LiveData<SequenceFeedback> getSequenceFeedback(RoadmapInterface.Toast toast, String apiKey, int sequenceId) {
        return roadMapRepository.getSequenceFeedback(toast, apiKey, sequenceId);
    }

    /**
     * Unlike the other calls that take a toast and apiKey, this returns no LiveData, so a caller
     * has nothing to observe for its result here.
     */
    public void escapeStation(RoadmapInterface.Toast toast, String apiKey, int userSequenceId, int currentStationId, int currentLevelId) {
        roadMapRepository.escapeStation(toast, apiKey, userSequenceId, currentStationId, currentLevelId);
    }

    public LiveData<List<Subject>> getSubjects(int userId, int appId) {
        return roadMapRepository.getSubjects(userId, appId);
    }

    /**
     * The token and pubid must already be wrapped as OkHttp RequestBody parts and the file as a
     * MultipartBody.Part. No conversion happens in this layer.
     */
    public LiveData<UploadResponse> uploadAnswer(RoadmapInterface.Toast toast, RequestBody apitoken, RequestBody pubid, MultipartBody.Part file) {
        return roadMapRepository.uploadAnswer(toast, apitoken, pubid, file);
    }

}
