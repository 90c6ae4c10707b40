/*
 * Checks that ConfigEntry objects parsed by Gson compare by value, hash codes included.
 */
package com.app.strings

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class ConfigEntryTest {
    /**
     * trimMargin drops the bar and leading spaces of the second line, joining the two parts with a
     * newline that JSON treats as whitespace.
     */
    private val json = """{"name":"tip","tag":"DF10","implementations":[{"name":"a","value":"1"}],
        |"update":"now","value":"on","defaultValue":"off","remove":false}""".trimMargin()

    @Test
    fun entriesParsedFromTheSameJsonAreEqualWithEqualHashCodes() {
        val first = Gson().fromJson(json, ConfigEntry::class.java)
        val second = Gson().fromJson(json, ConfigEntry::class.java)

        assertEquals(first, second)
        assertEquals(first.hashCode(), second.hashCode())
    }

    @Test
    fun entriesThatDifferInOneFieldAreNotEqual() {
        val first = Gson().fromJson(json, ConfigEntry::class.java)

        // The text holds false and "1" once each, so each replace changes only remove or the
        // implementation's value.
        assertNotEquals(first, Gson().fromJson(json.replace("false", "true"), ConfigEntry::class.java))
        assertNotEquals(first, Gson().fromJson(json.replace("\"1\"", "\"2\""), ConfigEntry::class.java))
    }
}
