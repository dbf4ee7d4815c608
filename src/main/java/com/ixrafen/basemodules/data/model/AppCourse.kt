/*
 * Keeps app course data as a raw Gson JsonObject, without typed fields.
 */
package com.ixrafen.basemodules.data.model

import com.google.gson.JsonObject

class AppCourse(
    var appCourses: JsonObject
)
