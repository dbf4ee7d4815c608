/*
 * Plain holder for one course content item, with no JSON or Room annotations.
 */
package com.ixrafen.basemodules.data.model

class CourseContent(
    var id: Int,
    var parentId: Int,
    var title: String,
    var text: String,
    var imagePath: String,
    var videoPath: String
)
