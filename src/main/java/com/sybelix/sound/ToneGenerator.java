/*
 * Builds a sine tone as mono 16-bit PCM at the device's output sample rate, then passes the
 * AudioFormat, the duration and the samples to Tones.newTone to get a Tone.
 */
package com.sybelix.sound;

import android.media.AudioFormat;
import android.media.AudioManager;

import javax.inject.Inject;

public final class ToneGenerator {
    /**
     * Fixed at construction and used both for the sample count and for the AudioFormat, so the two
     * always agree.
     */
    private final int sampleRate;

    @Inject
    public ToneGenerator(AudioManager audioManager) {
        String property = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        // Integer.parseInt throws NumberFormatException if the property is not a decimal integer.
        Integer outputRate = property != null ? Integer.parseInt(property) : null;
        outputRate = (outputRate != null && outputRate.intValue() == 0) ? null : outputRate;
        // A missing property or a reported rate of 0 falls back to 44100 Hz.
        this.sampleRate = outputRate != null ? outputRate.intValue() : 44100;
    }

    public final Tone generateTone(long duration, double frequency, float volume) {
        // Both bounds are inclusive, and NaN is rejected as well, because every comparison with
        // NaN is false.
        if (!(0.0f <= volume && volume <= 1.0f)) {
            throw new IllegalArgumentException("Volume must be between 0 and 1");
        }
        // For example, 200 ms at 48000 Hz gives 200 * 48000 / 1000 = 9600 samples, which means a
        // 19200-byte buffer.
        int sampleCount = (int) ((Tones.inWholeMilliseconds(duration) * this.sampleRate) / 1000.0f);
        // 16-bit little-endian PCM, mono
        byte[] pcm = new byte[sampleCount * 2];
        int offset = 0;
        for (int i = 0; i < sampleCount; i++) {
            // Scaling by Short.MAX_VALUE (32767) keeps a volume of 1.0 inside the signed 16-bit range.
            short sample = (short) (Math.sin((2 * Math.PI * i) * (frequency / this.sampleRate)) * Short.MAX_VALUE * volume);
            // The low byte is written first, and the high byte, masked and shifted down, comes
            // second.
            pcm[offset++] = (byte) (sample & 255);
            pcm[offset++] = (byte) ((sample & 65280) >>> 8);
        }
        AudioFormat format = new AudioFormat.Builder().setSampleRate(this.sampleRate)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build();
        return Tones.newTone(format, duration, pcm);
    }
}
