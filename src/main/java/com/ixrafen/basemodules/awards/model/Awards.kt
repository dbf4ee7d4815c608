/*
 * Describes one award as four nullable read-only values. Instances come only through the nested
 * Builder, whose chaining setters fill the fields that build passes to the private constructor.
 */
package com.ixrafen.basemodules.awards.model

class Awards private constructor(
    val name: String?,
    val descriptions: String?,
    val iconUrl: String?,
    val isEnable: Boolean?
) {
    companion object {
        val TYPE_GRID = 0
        var TYPE_LINEAR = 1
            private set
    }

    /**
     * Any field that is never set stays null in the built Awards.
     */
    data class Builder(
        var name: String? = null,
        var descriptions: String? = null,
        var iconUrl: String? = null,
        var isEnable: Boolean? = null
    ) {
        fun name(name: String?) = apply { this.name = name }
        fun descriptions(descriptions: String?) = apply { this.descriptions = descriptions }
        fun iconUrl(iconUrl: String?) = apply { this.iconUrl = iconUrl }
        fun isEnable(isEnable: Boolean?) = apply { this.isEnable = isEnable }
        fun build() = Awards(name, descriptions, iconUrl, isEnable)
    }
}
