/*
 * Builds and caches one Retrofit instance per backend host, and holds the endpoint paths, ids and
 * status constants that ApiInterface's annotations refer to. Each getter builds its Retrofit on
 * first call, using a fresh OkHttpClient from getClient, and returns that same instance on later
 * calls. Every client passes requests through three interceptors in order: an optional host
 * redirect driven by a system property, body logging in debug builds, then fixed User-Agent and
 * Accept headers. Only the Farasa, Hooma and location-finder instances register the RxJava2
 * adapter, so only they can serve interface methods that return Single.
 */
package com.ixrafen.basemodules.data;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Each base URL is either a bare host or ends in a slash, which Retrofit's baseUrl requires. A
     * path that starts with a slash resolves from the host root. A path without one is appended
     * after the base URL's own path.
     */
    private static final String BASE_URL = "https://api.service-one.example";
    private static final String FARASA_BASE_URL = "https://api.learning.example";
    private static final String ROADMAP_BASE_URL = "https://map.service-one.example";
    private static final String FARAMA_BASE_URL = "https://portal-a.service-one.example/";
    private static final String HOOMA_BASE_URL = "https://portal-b.service-one.example/";
    private static final String LOCATIONFINDER_BASE_URL = "https://api.locations.example";

    public static final String APP_NAME_FOR_API = "NINISA";

    public static final int FARZAN_ACCOUNT_ID = 1;
    public static final int DIABETE_SEQUENCE_ID = 3;
    public static final int BABY_ACCOUNT_ID = 85;
    public static final int GROWTH_BABY_SEQUENCE_ID = 127;
    public static final int GROWTH_BABY_SEQUENCE_Levelless_ID = 86;


    /**
     * These paths start with a slash, so Retrofit treats them as absolute and ignores any path
     * segment in the base URL they are used with.
     */
    static final String CHECK_REGISTER_STATUS = "/Login/LoginClass/LoginByMobile";
    static final String GET_TOKEN = "/Login/LoginClass/CheckPassword";
    static final String SEQUENCE_ESCAPE_STATION = "/Sequence/SequenceClass/EscapeStation";
    static final String SEQUENCE_GET_FEEDBACK_STATION = "/Sequence/SequenceClass/GetFeedbackStation";
    static final String SEQUENCE_GET_FEEDBACK_LEVEL = "/Sequence/SequenceClass/GetFeedbackLevel";
    static final String SEQUENCE_GET_FEEDBACK_SEQUENCE = "/Sequence/Feedback";
    static final String TIMELINE = "/TimeLine/TimeLineClass/GetTimeLine";

    static final String GET_SURVEY_LIST = "/Survey/SurveyClass/GetSurveyList";
    static final String GET_DETAILS_SURVEY = "/Survey/SurveyClass/GetDetailSurvey";

    static final String SURVEY_GET_INFO = "/Survey/SurveyClass/GetSurveyInfo";
    static final String SURVEY_GET_QUESTIONS = "/Survey/SurveyClass/GetSurveyQuestion";
    static final String SURVEY_SEND_ANSWERS = "/Survey/SurveyClass/AddAnswerUserSurvey";
    static final String SURVEY_GET_FEEDBACK = "/Survey/SurveyClass/GetFeedbackSurvey";

    static final String SMS_VERIFICATION = "/User/SendVerificationSMS";
    /**
     * 200 is the HTTP OK status code.
     */
    public static final int RESPONSE_CODE_SUCCESS = 200;
    public static final String RESPONSE_STATUS_SUCCESS = "true";
    public static final String RESPONSE_STATUS_SUCCESS_TEXT = "success";
    // Farasa url
    static final String FARASA_GET_TOKEN = "api/v1/auth/login";
    static final String FARASA_COURSES = "api/v1/courses";
    //Faraza url
    static final String FARASA_GET_APP_COURSE_LIST = "apiFarzanSubject/getAppCourseList";
    static final String USER_SUBJECTS = "/apiFarzanSubject/getUserSequencesByAppId";
    // location
    static final String LOCATION_FINDER_GET_PLACES = "location/GetLocationsInfo";
    static final String LOCATION_FINDER_GET_PLACE_DETAIL = "location/GetAccountDetails";

    //Hooma url
    static final String HOOMA_LOGIN = "api/login";
    static final String HOOMA_REGISTER = "api/register";
    static final String HOOMA_CHANGE_PROFILE = "changeprofile";
    static final String HOOMA_UPLOAD_PHOTO = "changeavatar";

    static final String SURVEY_UPLOAD = "survey/upload_file";

    public static final String API_TAG = "Api Request";


    /**
     * The value is in seconds and is applied separately to the connect, read and write timeouts in
     * getClient.
     */
    private static final Long CONNECTION_TIMEOUT = 30L;

    /**
     * Each field stays null until its getter first runs, then holds the built instance for the
     * rest of the process.
     */
    private static Retrofit roadMapRetrofit = null;
    private static Retrofit baseRetroofit = null;
    private static Retrofit hoomaRetrofit = null;
    private static Retrofit faramaRetrofit = null;
    private static Retrofit farasaRetrofit = null;
    private static Retrofit locationFinderRetrofit = null;


    /**
     * This instance has no call adapter, so interfaces created from it may only declare methods
     * that return Call.
     */
    public static Retrofit getFaramaRetrofit() {
        if (faramaRetrofit == null) {
            faramaRetrofit = new Retrofit.Builder()
                    .client(getClient())
                    .baseUrl(FARAMA_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return faramaRetrofit;
    }

    /**
     * Like the Farama instance, this one only has the Gson converter, so it supports only Call
     * return types.
     */
    public static Retrofit getRoadMapRetrofit() {
        if (roadMapRetrofit == null) {
            roadMapRetrofit = new Retrofit.Builder()
                    .client(getClient())
                    .baseUrl(ROADMAP_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return roadMapRetrofit;
    }

    /**
     * The RxJava2 adapter lets Learn's Single methods work. Its Call methods, such as
     * getFarasaToken, need no adapter.
     */
    public static Retrofit getFarasaRetrofit() {
        if (farasaRetrofit == null) {
            farasaRetrofit = new Retrofit.Builder()
                    .client(getClient())
                    .baseUrl(FARASA_BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return farasaRetrofit;
    }

    /**
     * This instance has no call adapter, so it serves only the Call-returning endpoints on the
     * main host.
     */
    public static Retrofit getBaseRetrofit() {
        if (baseRetroofit == null) {
            baseRetroofit = new Retrofit.Builder()
                    .client(getClient())
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return baseRetroofit;
    }




    /**
     * The RxJava2 adapter is registered after the Gson converter. Converters and adapters are
     * looked up separately, so this order does not change behaviour.
     */
    public static Retrofit getHoomaRetrofit() {
        if (hoomaRetrofit == null) {
            hoomaRetrofit = new Retrofit.Builder()
                    .client(getClient())
                    .baseUrl(HOOMA_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return hoomaRetrofit;
    }


    /**
     * ApiInterface.LocationFinder returns only Single, so it needs an instance built with this
     * adapter.
     */
    public static Retrofit getLocationFinderRetrofit() {
        if (locationFinderRetrofit == null) {
            locationFinderRetrofit = new Retrofit.Builder()
                    .client(getClient())
                    .baseUrl(LOCATIONFINDER_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return locationFinderRetrofit;
    }


    /**
     * Each call returns a new OkHttpClient, so each Retrofit instance gets its own connection pool
     * and interceptor chain. Application interceptors run in the order they are added. The
     * redirect runs first, so the logger shows the rewritten URL. The header interceptor runs
     * after the logger, so logged requests do not show the User-Agent and Accept values it sets.
     */
    @NotNull
    private static OkHttpClient getClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(serverInterceptor())
                // bodies carry passwords and tokens, so only a debug build logs them
                .addInterceptor(new HttpLoggingInterceptor().setLevel(com.ixrafen.ninisauser.BuildConfig.DEBUG
                        ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                .addInterceptor(userAgentInterceptor())
                .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS).build();
    }

    /**
     * When the system property ninisa.server is set (e.g. http://127.0.0.1:8080), every request
     * goes to <setting>/<original host><original path and query>; unset, requests are untouched.
     */
    private static Interceptor serverInterceptor() {
        // The property is read on every request, so setting or clearing it takes effect without
        // rebuilding the clients. Only the original host is carried over, not its scheme or port.
        // For example, setting "S" with a request to host h, path /p/q and query a=1 gives
        // "S/h/p/q?a=1". A request with no query adds no "?". If the joined string is not a valid
        // http or https URL, HttpUrl.get throws IllegalArgumentException.
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String server = System.getProperty("ninisa.server");
                if (server == null) {
                    return chain.proceed(request);
                }
                HttpUrl url = request.url();
                String query = url.encodedQuery() == null ? "" : "?" + url.encodedQuery();
                HttpUrl target = HttpUrl.get(server + "/" + url.host() + url.encodedPath() + query);
                return chain.proceed(request.newBuilder().url(target).build());
            }
        };
    }

    private static Interceptor userAgentInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // Calling header() replaces any value a caller already set for these names. The
                // method and body are carried over unchanged.
                Request requestWithUserAgent = originalRequest.newBuilder()
                        .header("User-Agent", "com.ixrafen.ninisa")
                        .header("Accept", "application/vnd.yourapi.v1.full+json")
                        .method(originalRequest.method(), originalRequest.body())
                        .build();
                return chain.proceed(requestWithUserAgent);
            }
        };
    }

}
