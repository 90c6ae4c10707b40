package com.app.strings

import com.google.gson.annotations.SerializedName

// One implementation listed by a ConfigEntry; entries with the same implementations compare equal.
data class Implementation(
    @SerializedName("name") val name: String?,
    @SerializedName("value") val value: String?
)
