/*
 * Checks that generateTone makes mono 16-bit PCM at 44100 Hz under Robolectric and refuses a
 * volume outside 0 to 1.
 */
package com.sybelix.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToneGeneratorTest {
    private final ToneGenerator generator = new ToneGenerator((AudioManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE));
    /**
     * toDuration hands Java the Duration's raw long, which generateTone takes directly.
     */
    private final long quarterSecond = DurationKt.toDuration(250, DurationUnit.MILLISECONDS);

    @Test
    public void makesMono16BitPcmAtTheFallbackRate() {
        Tone tone = generator.generateTone(quarterSecond, 440.0, 0.5f);

        // 250 ms at 44100 Hz is 11025 samples, at two bytes each in mono 16-bit, giving 22050
        // bytes.
        assertEquals(44100 / 4 * 2, tone.getPcm().length);
        assertEquals(44100, tone.getFormat().getSampleRate());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, tone.getFormat().getEncoding());
        assertEquals(AudioFormat.CHANNEL_OUT_MONO, tone.getFormat().getChannelMask());
    }

    @Test
    public void rejectsAVolumeOutsideZeroToOne() {
        // 1.5 and -0.1 sit just outside the range, one on each side.
        assertThrows(IllegalArgumentException.class, () -> generator.generateTone(quarterSecond, 440.0, 1.5f));
        assertThrows(IllegalArgumentException.class, () -> generator.generateTone(quarterSecond, 440.0, -0.1f));
    }
}
