/*
 * Wraps the account network calls (login, registration, register-status check, SMS code, photo
 * upload, profile change) and stores the signed-in user's profile and token in the "user" shared
 * preferences. Each public request method makes a fresh ApiCall and MutableLiveData, enqueues a
 * Retrofit call, and posts the ApiCall from the callback once initApiCall has set its status and
 * message. Login and registration both end in getToken, which posts the final result into the
 * caller's LiveData, so observers see one outcome per attempt. The ApiToken that getToken saves is
 * read back by uploadUserPhoto and changeUserInfo, so those calls depend on an earlier successful
 * token fetch.
 */
package com.ixrafen.basemodules.data.repositories

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.data.ApiClient
import com.ixrafen.basemodules.data.ApiInterface
import com.ixrafen.basemodules.data.db.NinisaDatabase
import com.ixrafen.basemodules.data.model.ApiCall
import com.ixrafen.basemodules.data.model.Authentication
import com.ixrafen.basemodules.data.model.BaseResponse
import com.ixrafen.basemodules.data.model.ChangeUserInfoResponse
import com.ixrafen.basemodules.data.model.RegisterResponse
import com.ixrafen.basemodules.data.model.RegisterStatusResponse
import com.ixrafen.basemodules.data.model.SmsVerification
import com.ixrafen.basemodules.data.model.Token
import com.ixrafen.basemodules.data.model.UploadUserPhotoResponse
import com.ixrafen.basemodules.util.FileCommander
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The context is used for string resources, the "user" preferences and the database, so it must
 * outlive the pending callbacks.
 */
class AuthenticationRepository(val context: Context) {

    /**
     * Returns at once; the value arrives later from one of the callbacks below or, on a "success"
     * login, from getToken.
     */
    fun login(mobileNumber: String, password: String): LiveData<ApiCall> {
        val loginApiCall = ApiCall()
        val loginMLiveData = MutableLiveData<ApiCall>()

        val apiInterface = ApiClient.getHoomaRetrofit().create(ApiInterface.Authentication::class.java)
        val responseCall = apiInterface.login(mobileNumber, password, "YOUR_APP_KEY")
        responseCall.enqueue(object : Callback<Authentication>{
            override fun onResponse(call: Call<Authentication>, response: Response<Authentication>) {
                try {
                    response.body().let {
                        // A null body or null loginStatus throws here and lands in the
                        // NullPointerException catch, so it is reported with the internet-check
                        // message rather than as a wrong password.
                        if(it!!.loginStatus!! == "success") {
                            // The result is not posted here: getToken posts into loginMLiveData
                            // when the token request finishes, so a "success" login still reports
                            // failure if the token cannot be fetched.
                            getToken(mobileNumber, password, context, loginMLiveData)

                            // the entered password goes with the user object only; saveUserData keeps it out of the preferences
                            response.body()?.let { authentication ->
                                authentication.password = password
                            }

                            // Runs right after getToken is enqueued, before the token response, so
                            // the profile is stored even if the token step later fails.
                            saveUserData(context, response.body())

                        } else {
                            Log.e("test","find wrong2")
                            Log.e("test", response.body().toString())
                            initApiCall(loginApiCall, false, context.getString(R.string.login_failed_message))
                            loginMLiveData.postValue(loginApiCall)

                            // Any failed login blanks the stored profile and token, so a previous
                            // session does not stay active after a rejected attempt.
                            clearUserData(context)
                        }

                    }
                } catch (nullException : NullPointerException) {
                    nullException.printStackTrace()
                    initApiCall(loginApiCall, false, context.getString(R.string.check_internet_message))
                    loginMLiveData.postValue(loginApiCall)

                    // Same cleanup as the rejected-login branch, for a missing or malformed
                    // response body.
                    clearUserData(context)
                }

            }

            override fun onFailure(call: Call<Authentication>, t: Throwable) {
                Log.e("Api Request", "check user auth failed message: ${t.message}")
                initApiCall(loginApiCall, false, context.getString(R.string.check_internet_message))
                loginMLiveData.postValue(loginApiCall)

                // Network-level failure also blanks the stored profile, the same as a rejected
                // login.
                clearUserData(context)
            }

        })

        return loginMLiveData
    }

    /**
     * Shared last step of login and register: it posts the final ApiCall into the LiveData handed
     * in by the caller instead of returning its own.
     */
    fun getToken(mobileNumber : String, password: String, context: Context, mutableLiveData: MutableLiveData<ApiCall>) {

        val tokenApiCall = ApiCall()

        val roadMapInterface = ApiClient.getRoadMapRetrofit().create(ApiInterface.Authentication::class.java)
        val responseCall = roadMapInterface.getToken(mobileNumber, ApiClient.BABY_ACCOUNT_ID, password, "com.ixrafen.ninisa")
        responseCall.enqueue(object : Callback<BaseResponse<Token>> {
            override fun onFailure(call: Call<BaseResponse<Token>>, t: Throwable) {
                t.printStackTrace()
                initApiCall(tokenApiCall, false, context.getString(R.string.login_failed_message))
                mutableLiveData.postValue(tokenApiCall)
            }

            override fun onResponse(call: Call<BaseResponse<Token>>, response: Response<BaseResponse<Token>>) {
                // A missing body compares unequal to the success code, so it falls into this
                // failure branch as well.
                if (response.body()?.code != ApiClient.RESPONSE_CODE_SUCCESS) {
                    initApiCall(tokenApiCall, false, context.getString(R.string.check_internet_message))
                    mutableLiveData.postValue(tokenApiCall)
                } else {
                    // The token is saved before the success result is posted; apply() updates the
                    // in-memory preferences at once, so observers reacting to success can read
                    // ApiToken.
                    saveToken(context, response.body()?.result?.apiToken)
                    Log.e("Api Request", "get token successful")

                    initApiCall(tokenApiCall, true, context.getString(R.string.welcome))

                    //Send Fire base token
                    val fireRepo = FireBaseRepository()
                    fireRepo.sendFireBaseToken(context)

                    mutableLiveData.postValue(tokenApiCall)

                }
            }

        })

    }

    /**
     * Registration sends password twice, once for each of the two password fields the register
     * endpoint takes.
     */
    fun register(mobileNumber: String, fname: String, lname : String, year: Int, month: Int,
                 day: Int, gender: String, password: String) : LiveData<ApiCall> {

        val registerApiCall = ApiCall()
        val mutableLiveData = MutableLiveData<ApiCall>()

        val apiInterface = ApiClient.getHoomaRetrofit().create(ApiInterface.Authentication::class.java)
        val responseCall = apiInterface.register(mobileNumber, ApiClient.BABY_ACCOUNT_ID, password, password, fname, lname,
            gender, year, month, day)

        responseCall.enqueue(object : Callback<RegisterResponse> {
            override fun onResponse(call: Call<RegisterResponse>, response: Response<RegisterResponse>) {
                // Only the exact string "true" counts as success; a null body or any other value
                // takes the failure path.
                if (response.body()?.success != "true") {


                    // Shows the first server-provided message when there is one, e.g. a list
                    // ["number taken", ...] gives "number taken"; a null or empty list falls back
                    // to the internet-check text.
                    initApiCall(registerApiCall, false, response.body()?.message?.firstOrNull()
                        ?: context.getString(R.string.check_internet_message))
                    mutableLiveData.postValue(registerApiCall)

                } else {
                    // On success the new account is signed in straight away by fetching a token
                    // with the same number and password, and getToken posts the result.
                    getToken(mobileNumber, password, context, mutableLiveData)

                }
            }

            override fun onFailure(call: Call<RegisterResponse>, t: Throwable) {
                Log.e("Api Request", "register failed ${t.message}")
                initApiCall(registerApiCall, false, context.getString(R.string.check_internet_message))
                mutableLiveData.postValue(registerApiCall)
            }

        })

        return mutableLiveData
    }

    fun checkUserRegisterStatus(mobileNumber: String): LiveData<ApiCall> {

        // check user register status
        val registerStatusApiCall = ApiCall()
        val mutableLiveData = MutableLiveData<ApiCall>()

        val roadMapInterface = ApiClient.getRoadMapRetrofit().create(ApiInterface.Authentication::class.java)
        val responseCall = roadMapInterface.checkRegisterStatus(ApiClient.BABY_ACCOUNT_ID, mobileNumber)
        responseCall.enqueue(object : Callback<BaseResponse<RegisterStatusResponse>> {
            override fun onResponse(
                call: Call<BaseResponse<RegisterStatusResponse>>,
                response: Response<BaseResponse<RegisterStatusResponse>>
            ) {
                if (response.body()?.code != ApiClient.RESPONSE_CODE_SUCCESS) {
                    initApiCall(registerStatusApiCall, false, context.getString(R.string.check_internet_message))
                    mutableLiveData.postValue(registerStatusApiCall)
                } else {
                    response.body()?.let {
                        // The user counts as existing only when both flags are true; either flag
                        // null throws, and that exception is not caught inside this callback.
                        if (it.result!!.isRegisterHooma!! && it.result!!.isRegisterOauth!!) {
                            // Here status true means the number is already registered, not that a
                            // request succeeded.
                            initApiCall(registerStatusApiCall, true, context.getString(R.string.user_exist))
                            mutableLiveData.postValue(registerStatusApiCall)
                        } else {
                            // Not-registered and request-failed both post status false and differ
                            // only in the message, so callers have to look at the message to tell
                            // them apart.
                            initApiCall(registerStatusApiCall, false, "")
                            mutableLiveData.postValue(registerStatusApiCall)
                        }
                    }
                }
            }
            override fun onFailure(call: Call<BaseResponse<RegisterStatusResponse>>, t: Throwable) {
                t.printStackTrace()
                initApiCall(registerStatusApiCall, false, context.getString(R.string.check_internet_message))
                mutableLiveData.postValue(registerStatusApiCall)
            }

        })
        return mutableLiveData
    }

    /**
     * On success the received SMS code is returned to the caller as the ApiCall message.
     */
    fun sendVerificationCode(mobileNumber: String, appName: String): LiveData<ApiCall> {
        val verificationApiCall = ApiCall()
        val mutableLiveData = MutableLiveData<ApiCall>()

        val roadMapInterface = ApiClient.getRoadMapRetrofit().create(ApiInterface.Authentication::class.java)
        val responseCall = roadMapInterface.sendVerificationCode(mobileNumber, appName)
        responseCall.enqueue(object : Callback<BaseResponse<SmsVerification>> {
            override fun onResponse(
                call: Call<BaseResponse<SmsVerification>>,
                response: Response<BaseResponse<SmsVerification>>
            ) {
                try {
                    // The !! turns a missing body or code into an exception, which the Throwable
                    // catch below reports as an internet failure.
                    when (response.body()?.code!!) {

                        ApiClient.RESPONSE_CODE_SUCCESS -> {
                            response.body()?.let {
                                // toString() on a null smsCode gives the text "null", still posted
                                // with status true.
                                initApiCall(verificationApiCall, true, it.result?.smsCode.toString())
                                mutableLiveData.postValue(verificationApiCall)
                            }
                        }
                        else -> {
                            initApiCall(verificationApiCall, false, context.getString(R.string.check_internet_message))
                            mutableLiveData.postValue(verificationApiCall)
                        }
                    }
                } catch (t : Throwable) {
                    t.printStackTrace()
                    initApiCall(verificationApiCall, false, context.getString(R.string.check_internet_message))
                    mutableLiveData.postValue(verificationApiCall)
                }
            }

            override fun onFailure(call: Call<BaseResponse<SmsVerification>>, t: Throwable) {
                Log.e("Api Request", "check user auth failed message: ${t.message}")
                initApiCall(verificationApiCall, false, context.getString(R.string.check_internet_message))
                mutableLiveData.postValue(verificationApiCall)
            }

        })

        return mutableLiveData
    }


    /**
     * Stores the profile returned by login; a null authentication writes null strings and an Oauth
     * of 0.
     */
    fun saveUserData(context: Context, authentication: Authentication?) {
        val preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE)

        val oldNumber = preferences.getString("Mobile", "")

        // Local tables are wiped only when a different, non-empty number was stored before; a
        // first login or the same user keeps existing data.
        if(oldNumber.isNullOrEmpty().not() && oldNumber != authentication?.mobileNumber) {
            //another user logged in before: clear all db tables on a separate thread
            val thread = HandlerThread("ninisa_main_db")
            thread.start()
            val handler = Handler(thread.looper)
            handler.post {
                NinisaDatabase.getNinisaDb(context).clearAllTables()
            }
        }

        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putInt("Oauth", authentication?.oauthid ?: 0)
        editor.putString("FName", authentication?.fname)
        editor.putString("LName", authentication?.lname)
        editor.putString("Gender", authentication?.gender)
        // Dashes become slashes, e.g. "y-m-d" is stored as "y/m/d", the same format changeUserInfo
        // writes.
        editor.putString("Bdate", authentication?.bdate?.replace("-", "/"))
        editor.putString("Mobile", authentication?.mobileNumber)
        editor.putString("PhotoUrl", authentication?.photoUrl)
        // Removes any password saved under "Pass" by earlier code paths, so none stays after this
        // login.
        editor.remove("Pass")

        editor.apply()

        //get farasa token
        val learnRepository = LearnRepository(context)
        learnRepository.getFarasaToken()
    }

    /**
     * A null token is written as a null value for ApiToken; later reads then fall back to their
     * default.
     */
    fun saveToken(context: Context, token: String?) {
        val preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString("ApiToken", token)
        editor.apply()
    }

    /**
     * Blanks the token and profile strings but leaves the Oauth integer as it was.
     */
    fun clearUserData(context: Context) {
        val preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString("ApiToken", "")
        editor.putString("FName", "")
        editor.putString("LName", "")
        editor.putString("Gender", "")
        editor.putString("Bdate", "")
        editor.putString("Mobile", "")
        editor.putString("PhotoUrl", "")
        editor.apply()
    }

    /**
     * Mutates the ApiCall in place; each request method owns its own ApiCall, so calls do not
     * overwrite one another's results.
     */
    fun initApiCall(apiCall: ApiCall, status: Boolean, message: String) {
        apiCall.status = status
        apiCall.message = message
    }

    /**
     * Needs the ApiToken saved by getToken; with none stored, the empty default is sent as the
     * token.
     */
    fun uploadUserPhoto(photo64 : String) : LiveData<ApiCall> {
        val mutableLiveData = MutableLiveData<ApiCall>()
        val apiCall = ApiCall()
        val sharedToken = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("ApiToken", "")

        val hoomaInterface = ApiClient.getHoomaRetrofit().create(ApiInterface.Authentication::class.java)
        val responseCall = hoomaInterface.uploadPhoto(sharedToken, "upload", photo64)
        responseCall.enqueue(object : Callback<UploadUserPhotoResponse> {
            override fun onResponse(
                call: Call<UploadUserPhotoResponse>,
                response: Response<UploadUserPhotoResponse>
            ) {
                //save
                try {

                    // Only a "success" status updates the stored PhotoUrl, using the URL returned
                    // by the server.
                    if (response.body()?.status == "success") {
                        val preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE)
                        val editor = preferences.edit()
                        editor.putString("PhotoUrl", response.body()?.imageUrl)
                        initApiCall(apiCall, true, context.getString(R.string.upload_success))
                        mutableLiveData.postValue(apiCall)

                        // apply() runs after postValue, but postValue delivers on the main thread
                        // later, so the new PhotoUrl is normally in memory before observers run.
                        editor.apply()

                    } else {
                        initApiCall(apiCall, false, context.getString(R.string.upload_unsuccess))
                        mutableLiveData.postValue(apiCall)
                    }
                } catch (t : Throwable) {
                    t.printStackTrace()
                    initApiCall(apiCall, false, context.getString(R.string.upload_unsuccess))
                    mutableLiveData.postValue(apiCall)
                }
            }

            override fun onFailure(call: Call<UploadUserPhotoResponse>, t: Throwable) {
                t.printStackTrace()
                initApiCall(apiCall, false, context.getString(R.string.upload_unsuccess))
                mutableLiveData.postValue(apiCall)

            }

        })

        return mutableLiveData
    }

    /**
     * BitmapFactory.decodeFile returns null for a missing or undecodable file, and that null is
     * passed straight to bitMapToString.
     */
    fun generateBase64(photoFile: File) : String {
        val fileCommander = FileCommander()
        val photoBitmap = BitmapFactory.decodeFile(photoFile.absolutePath)
        return fileCommander.bitMapToString(photoBitmap)
    }

    /**
     * Same encoding as the file overload, for a bitmap that is already in memory.
     */
    fun generateBase64(photo : Bitmap) : String {
        val fileCommander = FileCommander()
        return fileCommander.bitMapToString(photo)
    }

    /**
     * The date parts are sent as separate strings and, on success, stored together as "y/m/d".
     */
    fun changeUserInfo(fname : String, lname : String, gender : String, y : String, m : String
                       , d : String) : LiveData<ApiCall> {
        val mutableLiveData = MutableLiveData<ApiCall>()
        val apiCall = ApiCall()
        // Like uploadUserPhoto, this depends on an ApiToken saved by an earlier getToken.
        val sharedToken = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("ApiToken", "")

        val hoomaInterface = ApiClient.getHoomaRetrofit().create(ApiInterface.Authentication::class.java)
        val responseCall = hoomaInterface.changeUserInfo(sharedToken, fname, lname, gender, y, m, d)
        responseCall.enqueue(object : Callback<ChangeUserInfoResponse> {
            override fun onResponse(call: Call<ChangeUserInfoResponse>, response: Response<ChangeUserInfoResponse>) {
                try {
                    Log.e("Change info", response.body()?.status)
                    // The local profile is updated only after the server accepts the change, so a
                    // rejected edit leaves the stored values as they were.
                    if (response.body()?.status == "success") {
                        val preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE)
                        val editor = preferences.edit()
                        editor.putString("FName", fname)
                        editor.putString("LName", lname)
                        editor.putString("Gender", gender)
                        // Joined with slashes, e.g. y="1", m="2", d="3" is stored as "1/2/3", with
                        // no zero-padding added.
                        editor.putString("Bdate", "$y/$m/$d")

                        editor.apply()

                        initApiCall(apiCall, true, context.getString(R.string.change_profile_success))
                        mutableLiveData.postValue(apiCall)
                    } else {
                        initApiCall(apiCall, false, context.getString(R.string.change_profile_unsuccess))
                        mutableLiveData.postValue(apiCall)
                    }
                } catch (t : Throwable) {
                    t.printStackTrace()
                    Log.e("catch called", t.message)
                    initApiCall(apiCall, false, context.getString(R.string.change_profile_unsuccess))
                    mutableLiveData.postValue(apiCall)
                }
            }

            override fun onFailure(call: Call<ChangeUserInfoResponse>, t: Throwable) {
                t.printStackTrace()
                initApiCall(apiCall, false, context.getString(R.string.change_profile_unsuccess))
                mutableLiveData.postValue(apiCall)
            }

        })

        return mutableLiveData
    }

}
