/*
 * Declares the Retrofit endpoints, grouped into nested interfaces by backend or feature, with
 * paths taken from ApiClient's constants or written inline. A caller gets an implementation by
 * passing a nested interface to Retrofit.create. The Single-returning methods, in LocationFinder
 * and Learn, need a Retrofit built with the RxJava2 adapter, while Call methods work on any
 * instance. Most endpoints are form posts whose @Field names become body keys. The credential
 * travels as an Api-Token header, a form field or a query parameter, depending on the endpoint.
 */
package com.ixrafen.basemodules.data;

import com.ixrafen.basemodules.data.model.AdviserDetailResponse;
import com.ixrafen.basemodules.data.model.AdviserResponse;
import com.ixrafen.basemodules.data.model.AnswerUserSurvey;
import com.ixrafen.basemodules.data.model.AppCourse;
import com.ixrafen.basemodules.data.model.BaseResponse;
import com.ixrafen.basemodules.data.model.ChangeUserInfoResponse;
import com.ixrafen.basemodules.data.model.Course;
import com.ixrafen.basemodules.data.model.CurrentStationLevel;
import com.ixrafen.basemodules.data.model.FarasaBaseResponse;
import com.ixrafen.basemodules.data.model.FarasaLoginResult;
import com.ixrafen.basemodules.data.model.FeedbackStationLevel;
import com.ixrafen.basemodules.data.model.FeedbackSurvey;
import com.ixrafen.basemodules.data.model.MapBaseResponse;
import com.ixrafen.basemodules.data.model.RegisterResponse;
import com.ixrafen.basemodules.data.model.RegisterStatusResponse;
import com.ixrafen.basemodules.data.model.SequenceFeedback;
import com.ixrafen.basemodules.data.model.SequenceInfo;
import com.ixrafen.basemodules.data.model.SmsVerification;
import com.ixrafen.basemodules.data.model.StationLevelInfo;
import com.ixrafen.basemodules.data.model.Subject;
import com.ixrafen.basemodules.data.model.SurveyInfo;
import com.ixrafen.basemodules.data.model.SurveyNotificationResponse;
import com.ixrafen.basemodules.data.model.SurveyQuestion;
import com.ixrafen.basemodules.data.model.TimeLine;
import com.ixrafen.basemodules.data.model.Token;
import com.ixrafen.basemodules.data.model.UploadResponse;
import com.ixrafen.basemodules.data.model.UploadUserPhotoResponse;
import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyChild;
import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyParent;
import com.google.gson.JsonObject;

import io.reactivex.Single;

import java.sql.Timestamp;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Both endpoints use absolute paths, send the token as an Api-Token header, and wrap a list
     * payload in BaseResponse.
     */
    interface Evaluation {

        @FormUrlEncoded
        @POST(ApiClient.GET_SURVEY_LIST)
        Call<BaseResponse<List<EvaluationSurveyParent>>> getSurveyList(@Header("Api-Token") String apitoken,
                                                                       @Field("CenterCode") String centerCode,
                                                                       @Field("SubjectCode") String subjectCode);

        @FormUrlEncoded
        @POST(ApiClient.GET_DETAILS_SURVEY)
        Call<BaseResponse<List<EvaluationSurveyChild>>> getDetailsSurvey(@Header("Api-Token") String apitoken,
                                                                         @Field("SurveyId") int SurveyId);
    }

    interface SurveyNotification {
        /**
         * This path is relative with no leading slash, so it is appended to the base URL's path.
         * All three values travel as URL query parameters.
         */
        @GET("notification")
        Call<List<SurveyNotificationResponse>> getNotifications(@Query("apitoken") String apitoken, @Query("centercode") String centerCode, @Query("subjectcode") String subjectcode);
    }

    interface Authentication {
        /**
         * The photo is sent as a plain form string in the userfile field, not as a multipart file
         * part.
         */
        @FormUrlEncoded
        @POST(ApiClient.HOOMA_UPLOAD_PHOTO)
        Call<UploadUserPhotoResponse> uploadPhoto(@Field("apitoken") String apitoken,
                                                  @Field("upload") String upload,
                                                  @Field("userfile") String userfile);

        @FormUrlEncoded
        @POST(ApiClient.CHECK_REGISTER_STATUS)
        Call<BaseResponse<RegisterStatusResponse>> checkRegisterStatus(
                @Field("AccountId") int accountId,
                @Field("MobileNumber") String mobileNumber);


        @FormUrlEncoded
        @POST(ApiClient.GET_TOKEN)
        Call<BaseResponse<Token>> getToken(
                @Field("MobileNumber") String mobileNumber,
                @Field("AccountId") int accountId,
                @Field("Password") String password,
                @Field("packageName") String packageName);

        /**
         * The return type is written with its full package name because the enclosing nested
         * interface is also called Authentication, which hides the model class of the same name.
         */
        @FormUrlEncoded
        @POST(ApiClient.HOOMA_LOGIN)
        Call<com.ixrafen.basemodules.data.model.Authentication> login(@Field("username") String username,
                                   @Field("password") String password,
                                   @Field("accname") String accname);

        /**
         * The username parameter is posted under the key "mobile" and reNewpass under "repass".
         * The birth date goes as three separate int fields whose keys contain brackets.
         */
        @FormUrlEncoded
        @POST(ApiClient.HOOMA_REGISTER)
        Call<RegisterResponse> register(
                @Field("mobile") String username,
                @Field("accid") int accid,
                @Field("pass") String pass,
                @Field("repass") String reNewpass,
                @Field("fname") String fname,
                @Field("lname") String lname,
                @Field("gender") String gender,
                @Field("bdate[y]") int bdate_y,
                @Field("bdate[m]") int bdate_m,
                @Field("bdate[d]") int bdate_d);


        /**
         * The final path is "api/changeprofile", relative to the Hooma base. Unlike register, the
         * birth date parts are passed as strings here.
         */
        @FormUrlEncoded
        @POST("api/" + ApiClient.HOOMA_CHANGE_PROFILE)
        Call<ChangeUserInfoResponse> changeUserInfo(
                @Field("apitoken") String apiToken,
                @Field("fname") String firstname,
                @Field("lname") String lastname,
                @Field("gender") String gender,
                @Field("bdate[y]") String bdateY,
                @Field("bdate[m]") String bdateM,
                @Field("bdate[d]") String bdateD);


        @FormUrlEncoded
        @POST(ApiClient.SMS_VERIFICATION)
        Call<BaseResponse<SmsVerification>> sendVerificationCode(
                @Field("mobile") String mobilenumber,
                @Field("app_name") String app_name
        );
    }

    /**
     * This group mixes sequence, survey, upload and subject endpoints. Most send the token in an
     * Api-Token header.
     */
    interface RoadMap {

        /**
         * BaseResponse is used as a raw type, so any generic payload in the body is deserialized
         * by Gson without a concrete type.
         */
        @FormUrlEncoded
        @POST(ApiClient.SEQUENCE_ESCAPE_STATION)
        Call<BaseResponse> escapeStation(
                @Header("Api-Token") String token,
                @Field("UserSequenceId") int userSequenceId,
                @Field("CurrentStationId") int stationId,
                @Field("CurrentLevelId") int levelId);


        @FormUrlEncoded
        @POST(ApiClient.SEQUENCE_GET_FEEDBACK_STATION)
        Call<BaseResponse<FeedbackStationLevel>> getStationFeedback(
                @Header("Api-Token") String token,
                @Field("UserSequenceId") int userSequenceId,
                @Field("CurrentStationId") int stationId);

        @FormUrlEncoded
        @POST(ApiClient.SEQUENCE_GET_FEEDBACK_LEVEL)
        Call<BaseResponse<FeedbackStationLevel>> getLevelFeedback(
                @Header("Api-Token") String token,
                @Field("UserSequenceId") int userSequenceId,
                @Field("CurrentLevelId") int levelId);

        @FormUrlEncoded
        @POST(ApiClient.SEQUENCE_GET_FEEDBACK_SEQUENCE)
        Call<BaseResponse<SequenceFeedback>> getSequenceFeedback(
                @Header("Api-Token") String token,
                @Field("SequenceId") int sequenceId
        );

        /**
         * Form fields are converted with toString. The Timestamp is therefore sent in
         * Timestamp.toString format (yyyy-mm-dd hh:mm:ss.fffffffff). The answers arrive already
         * serialized as a single string in ObjectQuestion.
         */
        @FormUrlEncoded
        @POST(ApiClient.SURVEY_SEND_ANSWERS)
        Call<BaseResponse<AnswerUserSurvey>> sendSurveyAnswers(
                @Header("Api-Token") String token,
                @Field("SurveyId") int surveyId,
                @Field("SurveyPubId") int surveyPubId,
                @Field("ObjectQuestion") String answers,
                @Field("DateTimeStartSurvey") Timestamp startTime,
                @Field("UniqueCode") String uniqueCode);


        /**
         * Same endpoint as sendSurveyAnswers, with an added SurveyType field.
         */
        @FormUrlEncoded
        @POST(ApiClient.SURVEY_SEND_ANSWERS)
        Call<BaseResponse<AnswerUserSurvey>> sendSurveyAnswers(
                @Header("Api-Token") String token,
                @Field("SurveyId") int surveyId,
                @Field("SurveyPubId") int surveyPubId,
                @Field("SurveyType") int surveyType,
                @Field("ObjectQuestion") String answers,
                @Field("DateTimeStartSurvey") Timestamp startTime,
                @Field("UniqueCode") String uniqueCode);

        /**
         * This method and the next share one endpoint. Java picks the overload by argument count,
         * and the two-int form leaves SurveyType out of the body entirely.
         */
        @FormUrlEncoded
        @POST(ApiClient.SURVEY_GET_FEEDBACK)
        Call<BaseResponse<FeedbackSurvey>> getSurveyFeedback(
                @Header("Api-Token") String token,
                @Field("UserSurveyId") int userSurveyId,
                @Field("SurveyType") int surveyType
        );

        @FormUrlEncoded
        @POST(ApiClient.SURVEY_GET_FEEDBACK)
        Call<BaseResponse<FeedbackSurvey>> getSurveyFeedback(
                @Header("Api-Token") String token,
                @Field("UserSurveyId") int userSurveyId
        );

        /**
         * The shorter overload sends no SurveyType. The one below adds it as a fourth field.
         */
        @FormUrlEncoded
        @POST(ApiClient.SURVEY_GET_QUESTIONS)
        Call<BaseResponse<List<SurveyQuestion>>> getSurveyQuestions(
                @Header("Api-Token") String token,
                @Field("SurveyId") int surveyId,
                @Field("SurveyPubId") int surveyPubId
        );


        @FormUrlEncoded
        @POST(ApiClient.SURVEY_GET_QUESTIONS)
        Call<BaseResponse<List<SurveyQuestion>>> getSurveyQuestions(
                @Header("Api-Token") String token,
                @Field("SurveyId") int surveyId,
                @Field("SurveyPubId") int surveyPubId,
                @Field("SurveyType") int surveyType
        );

        /**
         * These overloads share one endpoint and differ only in whether SurveyType is sent.
         */
        @FormUrlEncoded
        @POST(ApiClient.SURVEY_GET_INFO)
        Call<BaseResponse<SurveyInfo>> getSurveyInfo(
                @Header("Api-Token") String token,
                @Field("AccountId") int accountId,
                @Field("SurveyId") int surveyId
        );

        @FormUrlEncoded
        @POST(ApiClient.SURVEY_GET_INFO)
        Call<BaseResponse<SurveyInfo>> getSurveyInfo(
                @Header("Api-Token") String token,
                @Field("AccountId") int accountId,
                @Field("SurveyId") int surveyId,
                @Field("SurveyType") int surveyType
        );


        /**
         * The path is written inline and is absolute. Level, station and user-sequence ids are
         * posted together.
         */
        @FormUrlEncoded
        @POST("/Sequence/SequenceClass/GetInfoLevelAndStation")
        Call<BaseResponse<StationLevelInfo>> getStationLevelInfo(
                @Header("Api-Token") String token,
                @Field("CurrentLevelId") int levelId,
                @Field("CurrentStationId") int stationId,
                @Field("UserSequenceId") int userSequenceId
        );


        /**
         * Only the user-sequence id is sent. The response carries the current station and level.
         */
        @FormUrlEncoded
        @POST("/Sequence/SequenceClass/GetCurrentLevelStation")
        Call<BaseResponse<CurrentStationLevel>> getCurrentStationLevel(
                @Header("Api-Token") String token,
                @Field("UserSequenceId") int userSequenceId
        );

        @FormUrlEncoded
        @POST("/Sequence/SequenceClass/GetSequenceInfo")
        Call<BaseResponse<SequenceInfo>> getSeqInfo(
                @Header("Api-Token") String token,
                @Field("SequenceId") int sequenceId
        );


        @Multipart
        @POST(ApiClient.SURVEY_UPLOAD)
        Call<UploadResponse> uploadAnswer(@Part("apitoken") RequestBody apitoken,
                                          @Part("pubid") RequestBody pubid,
                                          @Part MultipartBody.Part surveyFile);

        /**
         * The result is a bare list rather than a BaseResponse wrapper. The user id and app id are
         * posted as form fields.
         */
        @FormUrlEncoded
        @POST(ApiClient.USER_SUBJECTS)
        Call<List<Subject>> getSubjects(@Field("userid") int userId, @Field("appId") int appId);



    }


    /**
     * Every method returns Single, so this interface only works with a Retrofit that registers the
     * RxJava2 adapter.
     */
    interface LocationFinder{
        @FormUrlEncoded
        @POST(ApiClient.LOCATION_FINDER_GET_PLACES)
        Single<MapBaseResponse> searchPlace(@Field("apitoken") String token,
                                            @Query("filter") String filter);

        /**
         * The path values are URL-encoded and substituted into the path. For example, lat "1",
         * long "2" and radius "3" give "api/location/GetLocationsInfo/1/2/3".
         */
        @FormUrlEncoded
        @POST("api/" + ApiClient.LOCATION_FINDER_GET_PLACES+"/{lat}/{long}/{radius}")
        Single<MapBaseResponse> getNearPlace(@Field("apitoken") String token,
                                             @Path("lat") String lat,
                                             @Path("long") String lng,
                                             @Path("radius") String radius);

        /**
         * The place id becomes the last path segment, giving
         * "api/location/GetAccountDetails/{id}".
         */
        @FormUrlEncoded
        @POST("api/" + ApiClient.LOCATION_FINDER_GET_PLACE_DETAIL+"/{id}")
        Single<MapBaseResponse> getPlaceDetail(@Field("apitoken") String token,
                                               @Path("id") String id);
    }

    interface FireBaseTokenApi {
        /**
         * This path is relative and is resolved after the base URL's path. The device token is
         * posted as the fireBaseToken field.
         */
        @FormUrlEncoded
        @POST("Notification/challenging/addFirebaseToken")
        Call<JsonObject> sendNewToken(@Header("Api-Token") String token,
                                      @Field("fireBaseToken") String fireBaseToken
        );
    }

    interface TimeLineApi {
        /**
         * This is the same text as ApiClient.TIMELINE without the leading slash. On a base URL
         * that is a bare host, both forms resolve to the same path.
         */
        @FormUrlEncoded
        @POST("TimeLine/TimeLineClass/GetTimeLine")
        Call<BaseResponse<List<TimeLine>>> getFitasaData(@Header("Api-Token") String token,
                                                         @Field("SequenceId") int sequenceId);
    }

    /**
     * Both methods call the same script, and the action query parameter selects the operation. All
     * arguments travel in the URL query string.
     */
    interface AdviserAndCoachApi {

        @GET("app.apisalemsa.php")
        Call<AdviserResponse> getAdvisers(@Query("action") String actionKey
                , @Query("ci") String clientId
                , @Query("cs") String clientSecret
                , @Query("technical-category-code") String categoryCode
                , @Query("number-of-adviser") int requestNumberOfAdvisers
                , @Query("content-type") String contentType
                , @Query("access-token") String accessToken);

        @GET("app.apisalemsa.php")
        Call<AdviserDetailResponse> getAdviserDetails(@Query("action") String actionKey
                , @Query("ci") String clientId
                , @Query("cs") String clientSecret
                , @Query("adviser-id") int adiserId);
    }

    /**
     * These methods use the relative Farasa paths. Every method except getAppCourse sends a
     * secret-token header.
     */
    interface Learn {
        /**
         * This method returns Call, unlike the rest of the group, so it works without a call
         * adapter. The user's name, center code and login are posted as form fields.
         */
        @FormUrlEncoded
        @POST(ApiClient.FARASA_GET_TOKEN)
        Call<FarasaBaseResponse<FarasaLoginResult>> getFarasaToken(@Header("secret-token") String secretToken,
                                                                   @Field("oauth") int oauth,
                                                                   @Field("first_name") String firstName,
                                                                   @Field("last_name") String lastName,
                                                                   @Field("center_code") String centerCode,
                                                                   @Field("login") String username);

        /**
         * Both the secret-token and token headers are sent, and the requested course ids are
         * posted as one string in courses_id.
         */
        @FormUrlEncoded
        @POST(ApiClient.FARASA_COURSES)
        Single<FarasaBaseResponse<List<Course>>> getCourse(@Header("secret-token") String secretToken,
                                                           @Header("token") String token,
                                                           @Field("courses_id") String coursesId);

        /**
         * A GET with the course id as the last path segment, for example "api/v1/courses/7" for id
         * "7".
         */
        @GET(ApiClient.FARASA_COURSES + "/{courseId}")
        Single<FarasaBaseResponse<Course>> getCourseContent(@Header("secret-token") String secretToken,
                                                            @Header("token") String token,
                                                            @Path("courseId") String courseId);

        /**
         * This relative path is resolved against whichever base URL the caller's Retrofit uses.
         * Here the credential is an apitoken form field rather than a header.
         */
        @FormUrlEncoded
        @POST(ApiClient.FARASA_GET_APP_COURSE_LIST)
        Single<AppCourse> getAppCourse(@Field("apitoken") String apiToken,
                                       @Field("packageName") String packageName);

    }
}
