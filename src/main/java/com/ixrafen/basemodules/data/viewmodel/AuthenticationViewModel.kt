/*
 * Gives screens account operations (login, registration, verification code, register status, photo
 * upload and profile edits) by handing each one to a single repository. Network calls come back as
 * LiveData of ApiCall for the caller to observe. To upload a photo, encode it with a
 * generateBase64 overload first, then pass the string to uploadUserPhoto.
 */
package com.ixrafen.basemodules.data.viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.ixrafen.basemodules.data.model.ApiCall
import com.ixrafen.basemodules.data.repositories.AuthenticationRepository
import java.io.File

class AuthenticationViewModel(application: Application) : AndroidViewModel(application) {

    private val repo = AuthenticationRepository(application)


    fun login(mobileNumber: String, password: String): LiveData<ApiCall> = repo.login(mobileNumber, password)


    fun register(mobileNumber: String, fname: String, lname: String, year: Int, month: Int, day: Int, gender: String, password: String): LiveData<ApiCall> = repo.register(mobileNumber, fname, lname, year, month, day, gender, password)


    fun sendVerificationCode(mobileNumber: String, appName: String): LiveData<ApiCall> = repo.sendVerificationCode(mobileNumber, appName)


    fun checkRegisterStatus(mobileNumber: String): LiveData<ApiCall> = repo.checkUserRegisterStatus(mobileNumber)


    fun uploadUserPhoto(base64: String): LiveData<ApiCall> = repo.uploadUserPhoto(base64)


    /**
     * Returns on the calling thread, unlike the LiveData methods.
     */
    fun generateBase64(photoFile: File): String = repo.generateBase64(photoFile)


    fun generateBase64(photo: Bitmap): String = repo.generateBase64(photo)


    /**
     * Birth date parts are strings here, whereas register takes them as Ints.
     */
    fun changeUserInfo(fname: String, lname: String, gender:String, y: String, m: String, d: String): LiveData<ApiCall> = repo.changeUserInfo(fname, lname,gender, y, m, d)


}
