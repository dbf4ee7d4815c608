/*
 * Gives the roadmap screens one place to reach two data sources: local database DAOs for survey
 * questions and chat-style messages, and two Retrofit services for remote roadmap, survey,
 * feedback and upload endpoints. Local reads hand back the DAO's LiveData directly, and local
 * writes are pushed onto small AsyncTask subclasses that each handle one item off the main thread.
 * Most remote methods create a fresh MutableLiveData, enqueue the call, and return at once; the
 * callback later posts either the unwrapped result or null, and shows a retry toast through the
 * caller's Toast. getCurrent also saves the current station and level ids to the "roadmap-pref"
 * shared preferences file.
 */
package com.ixrafen.basemodules.data.repositories;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ixrafen.basemodules.data.ApiClient;
import com.ixrafen.basemodules.data.ApiInterface;
import com.ixrafen.basemodules.data.db.NinisaDatabase;
import com.ixrafen.basemodules.data.db.dao.RoadMapDAO;
import com.ixrafen.basemodules.data.db.dao.SurveyQuestionDAO;
import com.ixrafen.basemodules.data.model.AnswerUserSurvey;
import com.ixrafen.basemodules.data.model.BaseResponse;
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
import com.ixrafen.basemodules.roadmap.RoadmapInterface;
import com.ixrafen.basemodules.roadmap.model.Message;

import java.sql.Timestamp;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoadMapRepository {
    /**
     * Built once per repository from the roadmap Retrofit client; every remote method except
     * uploadAnswer goes through this service.
     */
    private ApiInterface.RoadMap apiService = ApiClient.getRoadMapRetrofit().create(ApiInterface.RoadMap.class);
    /**
     * Same interface type as apiService but created from a different Retrofit client, so its calls
     * go to that client's base address and settings. Only uploadAnswer uses it.
     */
    private ApiInterface.RoadMap apiUpload = ApiClient.getHoomaRetrofit().create(ApiInterface.RoadMap.class);
    private RoadMapDAO roadMapDAO;
    private SurveyQuestionDAO surveyQuestionDAO;
    /**
     * Holds the Application rather than an Activity, so keeping it does not pin a screen in
     * memory. getCurrent reads it to open shared preferences.
     */
    private Context context;

    /**
     * Both DAOs are fetched once here and handed to every AsyncTask this repository starts, so all
     * local writes share the same database instance.
     */
    public RoadMapRepository(Application application) {
        NinisaDatabase db = NinisaDatabase.Companion.getNinisaDb(application);
        roadMapDAO = db.roadMapDao();
        surveyQuestionDAO = db.surveyQuestionDAO();
        context = application;
    }

    /**
     * Local query filtered by owner inside the DAO. The returned LiveData re-emits when the table
     * changes, so the async inserts and deletes below reach observers without a manual refresh.
     */
    public LiveData<List<SurveyQuestion>> getSurveyQuestions(int owner){
        return surveyQuestionDAO.getAllQuestions(owner);
    }

    /**
     * A second owner-filtered DAO query; which rows it selects is defined by the DAO, not here.
     */
    public LiveData<List<SurveyQuestion>> getOGSurveyQuestions(int owner){
        return surveyQuestionDAO.getOGQuestions(owner);
    }

    /**
     * Returns before the delete runs. Because AsyncTask.execute uses a serial executor, a later
     * insertSurveyQuestion call still runs after this delete.
     */
    public void deleteQuestions(int owner){
        new DeleteSurveyQuestionAsyncTask(surveyQuestionDAO).execute(owner);
    }

    public void insertSurveyQuestion(SurveyQuestion question, int owner){
        // Mutates the caller's object before queuing it, so the stored owner is always this
        // parameter, whatever the question carried before.
        question.setOwner(owner);
        new InsertSurveyQuestionAsyncTask(surveyQuestionDAO).execute(question);
    }

    public void removeQuestion(SurveyQuestion surveyQuestion) {
        // The task deletes by the question's questionPubId alone, so the rest of the passed object
        // does not matter.
        new RemoveQuestionAsyncTask(surveyQuestionDAO).execute(surveyQuestion);
    }

    public LiveData<List<Message>> getMessages(int owner) {
        return roadMapDAO.getAllMessages(owner);
    }

    public void insertMessage(Message message) {
        // Inserts the whole Message object; runs after any earlier queued writes.
        new InsertMessageAsyncTask(roadMapDAO).execute(message);
    }

    public void updateMessage(Message message) {
        // Only the text is written, matched on questionPubId; other changed fields of the Message
        // are not saved.
        new UpdateMessageAsyncTask(roadMapDAO).execute(message);
    }

    public void removeMessage(Message message) {
        // Matched on text, gravity and owner rather than on an id; see RemoveMessageAsyncTask.
        new RemoveMessageAsyncTask(roadMapDAO).execute(message);
    }

    /**
     * Returns an empty LiveData at once; the value arrives later from the network callback through
     * postValue, so observers must expect exactly one late emission, which may be null.
     */
    public LiveData<SequenceInfo> getSequenceinfo(RoadmapInterface.Toast toast, String apiToken, int sequenceId) {
        MutableLiveData<SequenceInfo> seqInfo = new MutableLiveData<>();

        final Call<BaseResponse<SequenceInfo>> call = apiService.getSeqInfo(apiToken, sequenceId);
        call.enqueue(new Callback<BaseResponse<SequenceInfo>>() {
            @Override
            public void onResponse(Call<BaseResponse<SequenceInfo>> call, Response<BaseResponse<SequenceInfo>> response) {
                SequenceInfo result = null;
                // Retrofit leaves body() null for non-2xx statuses and empty bodies, so both cases
                // fall through to the null and retry branch below.
                if (response.body() != null) {
                    result = response.body().getResult();
                }
                // A 2xx reply whose wrapper has a null result is treated the same as an HTTP
                // error: null is posted and the toast is shown.
                if (result != null) {
                    seqInfo.postValue(result);
                } else {
                    seqInfo.postValue(null);
                    // The key is passed unchanged to the caller's Toast implementation; the second
                    // argument is always null in this class.
                    toast.showToast("pleaseRetry", null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<SequenceInfo>> call, Throwable t) {
                // Reached on transport or conversion errors. Posting null here keeps observers
                // from waiting on a value that will never come.
                toast.showToast("pleaseRetry", null);
                seqInfo.postValue(null);
                t.printStackTrace();
            }
        });

        return seqInfo;
    }



    /**
     * Same request and callback pattern as getSequenceinfo, with one side effect on success,
     * described below.
     */
    public LiveData<CurrentStationLevel> getCurrent(RoadmapInterface.Toast toast, String apiToken, int userSequence) {
        MutableLiveData<CurrentStationLevel> cur = new MutableLiveData<>();

        Call<BaseResponse<CurrentStationLevel>> call = apiService.getCurrentStationLevel(apiToken, userSequence);
        call.enqueue(new Callback<BaseResponse<CurrentStationLevel>>() {
            @Override
            public void onResponse(Call<BaseResponse<CurrentStationLevel>> call, Response<BaseResponse<CurrentStationLevel>> response) {
                CurrentStationLevel result = null;
                if (response.body() != null) {
                    result = response.body().getResult();
                }
                if (result != null) {
                    // Ids are saved only when credit is null. With a non-null credit the stored
                    // ids stay as they were, but the result is still posted below.
                    if (result.getCredit() == null) {
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so another reader of "roadmap-pref" sees the new ids
                        // right away.
                        SharedPreferences.Editor editor = context.getSharedPreferences("roadmap-pref",
                                Context.MODE_PRIVATE).edit();
                        editor.putInt("CurrentStationId", result.getCurrentStationId());
                        editor.putInt("CurrentLevelId", result.getCurrentLevelId());
                        editor.apply();

                        Log.e("current level", result.getCurrentLevelId() + "");
                        Log.e("current station", result.getCurrentStationId() + "");
                    }

                    // Posted whether or not the ids were saved, so observers get the result in
                    // both credit cases.
                    cur.postValue(result);
                } else {
                    cur.postValue(null);
                    toast.showToast("pleaseRetry", null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<CurrentStationLevel>> call, Throwable t) {
                toast.showToast("pleaseRetry", null);
                cur.postValue(null);
                t.printStackTrace();
            }
        });

        return cur;
    }

    /**
     * Fetches details for the station and level pair, usually the ids getCurrent reported.
     */
    public LiveData<StationLevelInfo> getStationLevelInfo(RoadmapInterface.Toast toast, String apiToken,
                                                               int currentStationId,
                                                               int currentLevelId,
                                                               int userSequence) {
        MutableLiveData<StationLevelInfo> info = new MutableLiveData<>();


        // The service takes the level id before the station id, the reverse of this method's
        // parameter order; keep that order when editing either side.
        Call<BaseResponse<StationLevelInfo>> call = apiService.getStationLevelInfo(apiToken, currentLevelId,
                currentStationId, userSequence);
        call.enqueue(new Callback<BaseResponse<StationLevelInfo>>() {
            @Override
            public void onResponse(Call<BaseResponse<StationLevelInfo>> call,
                                   Response<BaseResponse<StationLevelInfo>> response) {
                StationLevelInfo result = null;
                if (response.body() != null) {
                    result = response.body().getResult();
                }
                if (result != null) {
                    info.postValue(result);
                } else {
                    info.postValue(null);
                    toast.showToast("pleaseRetry", null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<StationLevelInfo>> call, Throwable t) {
                toast.showToast("pleaseRetry", null);
                info.postValue(null);
                t.printStackTrace();
            }
        });

        return info;
    }

    /**
     * survey
     */
    public LiveData<SurveyInfo> getSurveyInfo(RoadmapInterface.Toast toast, String apiToken, int surveyId,
                                              int owner, int type) {
        MutableLiveData<SurveyInfo> surveyInfo = new MutableLiveData<>();

        Call<BaseResponse<SurveyInfo>> call;
        // A type of 0 picks the overload with no type argument. Any other value, negative ones
        // included, is sent as is. For example, type 0 calls getSurveyInfo(token, owner,
        // surveyId), and type 2 adds a fourth argument of 2.
        if(type == 0) call = apiService.getSurveyInfo(apiToken, owner, surveyId);
        else call = apiService.getSurveyInfo(apiToken, owner, surveyId, type);
        call.enqueue(new Callback<BaseResponse<SurveyInfo>>() {
            @Override
            public void onResponse(Call<BaseResponse<SurveyInfo>> call, Response<BaseResponse<SurveyInfo>> response) {
                SurveyInfo result = null;
                if (response.body() != null) {
                    result = response.body().getResult();
                }
                if (result != null) {
                    surveyInfo.postValue(result);
                } else {
                    surveyInfo.postValue(null);
                    toast.showToast("pleaseRetry", null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<SurveyInfo>> call, Throwable t) {
                toast.showToast("pleaseRetry", null);
                surveyInfo.postValue(null);
                t.printStackTrace();
            }
        });

        return surveyInfo;
    }

    /**
     * A remote overload of the local getSurveyQuestions(int); the two are told apart only by their
     * parameter lists.
     */
    public LiveData<List<SurveyQuestion>> getSurveyQuestions(RoadmapInterface.Toast toast, String apiToken,
                                                             int surveyId, int surveyPubId, int type) {
        MutableLiveData<List<SurveyQuestion>> questions = new MutableLiveData<>();

        Call<BaseResponse<List<SurveyQuestion>>> call;
        // Same type rule as getSurveyInfo: 0 drops the type argument, any other value is passed
        // through.
        if(type == 0)call = apiService.getSurveyQuestions(apiToken, surveyId, surveyPubId);
        else call = apiService.getSurveyQuestions(apiToken, surveyId, surveyPubId, type);
        call.enqueue(new Callback<BaseResponse<List<SurveyQuestion>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<SurveyQuestion>>> call,
                                   Response<BaseResponse<List<SurveyQuestion>>> response) {
                List<SurveyQuestion> result = null;
                if (response.body() != null) {
                    result = response.body().getResult();
                }
                if (result != null) {
                    // An empty list is not null, so it is posted as a normal result and no toast
                    // is shown.
                    questions.postValue(result);
                } else {
                    questions.postValue(null);
                    toast.showToast("pleaseRetry", null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<SurveyQuestion>>> call, Throwable t) {
                toast.showToast("pleaseRetry", null);
                questions.postValue(null);
                t.printStackTrace();
            }
        });

        return questions;
    }

    /**
     * answers is sent as an already serialized string and unique as given; startAt carries when
     * the user began the survey. This class builds neither value.
     */
    public LiveData<AnswerUserSurvey> sendSurveyAnswers(RoadmapInterface.Toast toast, String apiToken, int surveyId,
                                                        int surveyPubId, int type, String answers, Timestamp startAt,
                                                        String unique) {
        MutableLiveData<AnswerUserSurvey> result = new MutableLiveData<>();

        Call<BaseResponse<AnswerUserSurvey>> call;
        // Same type rule: 0 uses the overload without type, any other value adds it.
        if(type == 0)call = apiService.sendSurveyAnswers(apiToken, surveyId, surveyPubId, answers, startAt, unique);
        else call = apiService.sendSurveyAnswers(apiToken, surveyId, surveyPubId, type, answers, startAt, unique);
        Log.e("Answers", call.toString());
        call.enqueue(new Callback<BaseResponse<AnswerUserSurvey>>() {
            @Override
            public void onResponse(Call<BaseResponse<AnswerUserSurvey>> call,
                                   Response<BaseResponse<AnswerUserSurvey>> response) {
                AnswerUserSurvey answer = null;
                if (response.body() != null) {
                    answer = response.body().getResult();
                }
                if (answer != null) {
                    result.postValue(answer);
                } else {
                    result.postValue(null);
                    toast.showToast("pleaseRetry", null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<AnswerUserSurvey>> call, Throwable t) {
                toast.showToast("pleaseRetry", null);
                result.postValue(null);
                t.printStackTrace();
            }
        });

        return result;
    }

    /**
     * Keyed by userSurveyId rather than surveyId, so callers need the id of the user's submitted
     * survey, not of the survey itself.
     */
    public LiveData<FeedbackSurvey> getSurveyFeedback(RoadmapInterface.Toast toast, String apiToken, int userSurveyId,
                                                      int type) {
        MutableLiveData<FeedbackSurvey> feedback = new MutableLiveData<>();

        Call<BaseResponse<FeedbackSurvey>> call;
        // Same type rule as the other survey calls.
        if(type == 0) call = apiService.getSurveyFeedback(apiToken, userSurveyId);
        else call = apiService.getSurveyFeedback(apiToken, userSurveyId, type);
        call.enqueue(new Callback<BaseResponse<FeedbackSurvey>>() {
            @Override
            public void onResponse(Call<BaseResponse<FeedbackSurvey>> call,
                                   Response<BaseResponse<FeedbackSurvey>> response) {
                FeedbackSurvey result = null;
                if (response.body() != null) {
                    result = response.body().getResult();
                }
                if (result != null) {
                    feedback.postValue(result);
                } else {
                    feedback.postValue(null);
                    toast.showToast("pleaseRetry", null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<FeedbackSurvey>> call, Throwable t) {
                toast.showToast("pleaseRetry", null);
                feedback.postValue(null);
                t.printStackTrace();
            }
        });

        return feedback;
    }

    /**
     * feedback
     */
    public LiveData<FeedbackStationLevel> getStationFeedback(RoadmapInterface.Toast toast, String apiToken,
                                                           int userSequenceId, int currentStationId) {
        // Station and level feedback share the FeedbackStationLevel result type; only the endpoint
        // and the id sent differ between getStationFeedback and getLevelFeedback.
        MutableLiveData<FeedbackStationLevel> feedback = new MutableLiveData<>();

        Call<BaseResponse<FeedbackStationLevel>> call = apiService.getStationFeedback(apiToken, userSequenceId,
                currentStationId);
        call.enqueue(new Callback<BaseResponse<FeedbackStationLevel>>() {
            @Override
            public void onResponse(Call<BaseResponse<FeedbackStationLevel>> call,
                                   Response<BaseResponse<FeedbackStationLevel>> response) {
                FeedbackStationLevel result = null;
                if (response.body() != null) {
                    result = response.body().getResult();
                }
                if (result != null) {
                    feedback.postValue(result);
                } else {
                    feedback.postValue(null);
                    toast.showToast("pleaseRetry", null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<FeedbackStationLevel>> call, Throwable t) {
                toast.showToast("pleaseRetry", null);
                feedback.postValue(null);
                t.printStackTrace();
            }
        });

        return feedback;
    }

    public LiveData<FeedbackStationLevel> getLevelFeedback(RoadmapInterface.Toast toast, String apiToken,
                                                             int userSequenceId, int currentLevelId) {
        MutableLiveData<FeedbackStationLevel> feedback = new MutableLiveData<>();

        // Sends the level id where getStationFeedback sends the station id; the user sequence id
        // comes first in both.
        Call<BaseResponse<FeedbackStationLevel>> call = apiService.getLevelFeedback(apiToken, userSequenceId,
                currentLevelId);
        call.enqueue(new Callback<BaseResponse<FeedbackStationLevel>>() {
            @Override
            public void onResponse(Call<BaseResponse<FeedbackStationLevel>> call,
                                   Response<BaseResponse<FeedbackStationLevel>> response) {
                FeedbackStationLevel result = null;
                if (response.body() != null) {
                    result = response.body().getResult();
                }
                if (result != null) {
                    feedback.postValue(result);
                } else {
                    feedback.postValue(null);
                    toast.showToast("pleaseRetry", null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<FeedbackStationLevel>> call, Throwable t) {
                toast.showToast("pleaseRetry", null);
                feedback.postValue(null);
                t.printStackTrace();
            }
        });

        return feedback;
    }



    public LiveData<SequenceFeedback> getSequenceFeedback(RoadmapInterface.Toast toast, String apiToken, int sequenceId) {
        // Keyed by the sequence id alone, with no station or level, unlike the two feedback
        // methods above.
        MutableLiveData<SequenceFeedback> feedback = new MutableLiveData<>();

        Call<BaseResponse<SequenceFeedback>> call = apiService.getSequenceFeedback(apiToken, sequenceId);
        call.enqueue(new Callback<BaseResponse<SequenceFeedback>>() {
            @Override
            public void onResponse(Call<BaseResponse<SequenceFeedback>> call,
                                   Response<BaseResponse<SequenceFeedback>> response) {
                SequenceFeedback result = null;
                if (response.body() != null) {
                    result = response.body().getResult();
                }
                if (result != null) {
                    feedback.postValue(result);
                } else {
                    feedback.postValue(null);
                    toast.showToast("pleaseRetry", null);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<SequenceFeedback>> call, Throwable t) {
                toast.showToast("pleaseRetry", null);
                feedback.postValue(null);
                t.printStackTrace();
            }
        });

        return feedback;
    }

    /**
     * upload
     */
    public LiveData<UploadResponse> uploadAnswer(RoadmapInterface.Toast toast, RequestBody apiToken, RequestBody pubId,
                                                 MultipartBody.Part file) {
        // The token and pubId arrive as RequestBody parts rather than strings because the upload
        // is multipart, with the file as its own part.
        MutableLiveData<UploadResponse> response = new MutableLiveData<>();

        // The reply type is UploadResponse itself, not a BaseResponse wrapper, so there is no
        // result to unwrap.
        Call<UploadResponse> call = apiUpload.uploadAnswer(apiToken, pubId, file);
        call.enqueue(new Callback<UploadResponse>() {
            @Override
            public void onResponse(Call<UploadResponse> call, Response<UploadResponse> reply) {
                // The body is posted before the null check, so observers get null for an HTTP
                // error or empty body, and the toast follows.
                response.postValue(reply.body());

                if (reply.body() == null) {
                    toast.showToast("pleaseRetry", null);
                }
            }

            @Override
            public void onFailure(Call<UploadResponse> call, Throwable t) {
                toast.showToast("pleaseRetry", null);
                response.postValue(null);
                t.printStackTrace();
            }
        });

        return response;
    }

    /**
     * Fire-and-forget: nothing is returned to observe. Only a reply whose Code is 200 counts as
     * success and triggers showFeedback(); an error reply or a transport failure shows the retry
     * toast.
     */
    public void escapeStation(RoadmapInterface.Toast toast, String apiToken, int userSequenceId,
                              int currentStationId, int currentLevelId) {
        // The raw BaseResponse is used because only the code field is read; no result is
        // unwrapped.
        Call<BaseResponse> call = apiService.escapeStation(apiToken, userSequenceId, currentStationId, currentLevelId);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Comparing through Integer.equals avoids unboxing the code, so a null code is
                // treated as a failure rather than throwing.
                if (response.body() == null || !Integer.valueOf(ApiClient.RESPONSE_CODE_SUCCESS).equals(response.body().getCode())) {
                    toast.showToast("pleaseRetry", null);
                    return;
                }
                // A fixed, non-English success message is shown first, then the caller's
                // showFeedback hook runs; both happen on the callback thread.
                toast.showToast("ایستگاه رد شد", null);
                toast.showFeedback();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                toast.showToast("pleaseRetry", null);
                t.printStackTrace();
            }
        });
    }



    public LiveData<List<Subject>> getSubjects(int userid, int appId) {
        MutableLiveData<List<Subject>> result = new MutableLiveData<>();

        // Unlike the other remote calls, this one sends no api token and the reply is a bare list
        // with no wrapper.
        Call<List<Subject>> call = apiService.getSubjects(userid, appId);
        call.enqueue(new Callback<List<Subject>>() {
            @Override
            public void onResponse(Call<List<Subject>> call, Response<List<Subject>> response) {

                // Posts the body as is: a non-2xx or empty reply gives null, and no toast is shown
                // here or in onFailure.
                result.postValue(response.body());
            }

            @Override
            public void onFailure(Call<List<Subject>> call, Throwable t) {
                // Failure is reported only as a null value; nothing is logged or shown.
                result.postValue(null);
            }
        });

        return result;
    }

    /*
        db
     */
    private static class UpdateMessageAsyncTask extends AsyncTask<Message, Void , Void> {
        /**
         * Nested tasks are static so they keep no hidden reference to the repository; each holds
         * only the DAO it needs.
         */
        private RoadMapDAO roadMapDAO;

        UpdateMessageAsyncTask(RoadMapDAO roadMapDao) {
            this.roadMapDAO = roadMapDao;
        }

        @Override
        protected Void doInBackground(Message... messages) {
            // The repository always passes exactly one Message and only index 0 is read. Only its
            // text and questionPubId go to the DAO.
            roadMapDAO.updateMessage(messages[0].getText(), messages[0].getQuestionPubId());
            return null;
        }
    }

    private static class RemoveMessageAsyncTask extends AsyncTask<Message, Void, Void> {
        private RoadMapDAO roadMapDAO;

        RemoveMessageAsyncTask(RoadMapDAO dao) {
            roadMapDAO = dao;
        }

        @Override
        protected Void doInBackground(Message... messages) {
            // Rows matching all three values (text, gravity and owner) are targeted by the DAO
            // query; the message's other fields are ignored.
            roadMapDAO.removeMessage(messages[0].getText(),
                    messages[0].getGravity(), messages[0].getOwner());
            return null;
        }
    }

    private static class InsertMessageAsyncTask extends AsyncTask<Message, Void, Void> {
        private RoadMapDAO roadMapDAO;

        InsertMessageAsyncTask(RoadMapDAO dao) {
            this.roadMapDAO = dao;
        }

        @Override
        protected Void doInBackground(Message... messages) {
            // Writes the full object; how a duplicate is handled is left to the DAO's insert
            // rules.
            roadMapDAO.insertData(messages[0]);
            return null;
        }
    }

    private static class RemoveQuestionAsyncTask extends AsyncTask<SurveyQuestion, Void, Void>{
        private SurveyQuestionDAO surveyQuestionDAO;

        RemoveQuestionAsyncTask(SurveyQuestionDAO dao){
            surveyQuestionDAO = dao;
        }
        @Override
        protected Void doInBackground(SurveyQuestion... surveyQuestions) {
            // Only the question's questionPubId reaches the DAO, so any object carrying that id
            // removes the row.
            surveyQuestionDAO.removeQuestion(surveyQuestions[0].getQuestionPubId());
            return null;
        }
    }

    private static class InsertSurveyQuestionAsyncTask extends AsyncTask<SurveyQuestion,Void,Void>{
        private SurveyQuestionDAO surveyQuestionDAO;

        InsertSurveyQuestionAsyncTask(SurveyQuestionDAO dao){
            surveyQuestionDAO = dao;
        }
        @Override
        protected Void doInBackground(SurveyQuestion... surveyQuestions) {
            // The owner was already set on this object by insertSurveyQuestion before the task was
            // queued.
            surveyQuestionDAO.insertData(surveyQuestions[0]);
            return null;
        }
    }

    private static class DeleteSurveyQuestionAsyncTask extends AsyncTask<Integer,Void,Void>{
        private SurveyQuestionDAO surveyQuestionDAO;

        DeleteSurveyQuestionAsyncTask(SurveyQuestionDAO dao) {
            surveyQuestionDAO = dao;
        }

        @Override
        protected Void doInBackground(Integer ... integers) {
            // The boxed owner id from execute(owner) is unboxed here; only the first argument is
            // used.
            surveyQuestionDAO.deleteQuestions(integers[0]);
            return null;
        }
    }
}
