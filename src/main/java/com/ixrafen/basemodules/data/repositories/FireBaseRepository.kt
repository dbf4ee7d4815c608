/*
 * Registers the stored FCT value with the server under the stored API token. sendFireBaseToken
 * reads both values from the "user" preferences and fires one Retrofit request only when both are
 * non-blank. Outcomes are only logged.
 */
package com.ixrafen.basemodules.data.repositories

import android.content.Context
import android.util.Log
import com.ixrafen.basemodules.data.ApiClient
import com.ixrafen.basemodules.data.ApiInterface
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback

class FireBaseRepository {
    fun sendFireBaseToken(context: Context) {
        val sharedPref = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        val tokenA = sharedPref.getString("ApiToken", "")
        val tokenF = sharedPref.getString("FCT", "")
        // Whitespace-only values count as blank, so if either value is blank no request is sent
        // and only "failed" is logged.
        if (tokenA!!.trim().isNotEmpty() && tokenF!!.trim().isNotEmpty()) {
            val apiInterface: ApiInterface.FireBaseTokenApi =
                ApiClient.getBaseRetrofit().create(ApiInterface.FireBaseTokenApi::class.java)


            val call: Call<JsonObject> = apiInterface.sendNewToken(tokenA,tokenF)


            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: retrofit2.Response<JsonObject>
                ) {
                    // Any HTTP response, error codes included, arrives here. Only its status
                    // message is logged; nothing is stored or retried.
                    Log.e("FirebaseToken", response.message()+"||")

                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Log.e("FirebaseToken", "failed"+t.message)
                }
            })
        }else{
            Log.e("Tokens", "failed")

        }
    }
}
