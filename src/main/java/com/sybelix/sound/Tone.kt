/*
 * Wraps generated PCM bytes with their AudioFormat and Duration. It also compiles two top-level
 * functions into class Tones, so Java can read a Duration in milliseconds and build a Tone.
 */
@file:JvmName("Tones")

package com.sybelix.sound

import android.media.AudioFormat
import kotlin.time.Duration

// A generated tone: its PCM bytes in the given format, lasting the given duration.
class Tone(val format: AudioFormat, val duration: Duration, val pcm: ByteArray)

// Java sees a Duration as its raw long; these let Java code read one and make a Tone from one.
@JvmName("inWholeMilliseconds")
fun inWholeMilliseconds(duration: Duration): Long = duration.inWholeMilliseconds

@JvmName("newTone")
fun newTone(format: AudioFormat, duration: Duration, pcm: ByteArray): Tone = Tone(format, duration, pcm)
