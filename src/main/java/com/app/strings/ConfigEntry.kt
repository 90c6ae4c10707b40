package com.app.strings

import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.app.runtime.ReflectionCache
import com.app.state.IndexHolder
import java.lang.reflect.Method

class ConfigEntry {
    @SerializedName("name")
    private var label: String? = null

    @SerializedName("tag")
    private var tag: String? = null

    @SerializedName("implementations")
    private var implementations: List<Implementation>? = null

    @SerializedName("update")
    private var update: String? = null

    @SerializedName("value")
    private var value: String? = null

    @SerializedName("defaultValue")
    private var defaultValue: String? = null

    @SerializedName("remove")
    private var removeFlag: Boolean? = null

    companion object {
        private var keyBytes: ByteArray? = null
        private var keySeed = 0
        init {
            initKeyBytes()
        }

        private var stateA = 0
        private var stateB = 1
        private var flagA = 0
        private var flagB = 1

        private var keyOne = '\u146F'
        private var keyTwo = '\uC6F3'
        private var keyThree = '\uEE19'
        private var keyFour = '\u8327'

        // Deciphers character pairs in 16 rounds; each half-round is computed by a reflectively resolved method.
        private fun decodeString(originalVar: String?, mask: Int, dst: Array<Any?>) {
            val temp: CharArray?
            if (originalVar != null) {
                temp = originalVar.toCharArray()
                stateA = (stateB + 63) % 128
            } else {
                temp = null
            }
            val holder = IndexHolder()
            val decoded = CharArray(temp!!.size)
            holder.index = 0
            val block = CharArray(2)

            while (holder.index < temp.size) {
                stateA = (stateB + 55) % 128
                block[0] = temp[holder.index]
                block[1] = temp[holder.index + 1]
                var sum = 58224
                var round = 0
                while (round < 16) {
                    stateB = (stateA + 47) % 128
                    val second = block[1]
                    val first = block[0]
                    val mixed = (first.code + sum) xor
                            ((first.code shl 4) + (keyThree.code.toLong() xor 0x61d88bb6ea20fec3L).toInt().toChar().code)
                    val shifted = first.code ushr 5
                    val roundKey = keyFour
                    val updated: Char = try {
                        val args = arrayOf<Any?>(second.code, mixed, shifted, roundKey.code)
                        var method = ReflectionCache.methodCache[-682472789]
                        if (method == null) {
                            val size = 25 - View.resolveSizeAndState(0, 0, 0)
                            val marker = (KeyEvent.getMaxKeyCode() shr 16).toChar()
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val cls = ReflectionCache.loadClass(
                                size, marker,
                                1712 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)
                            ) as Class<*>
                            val b: Byte = 0
                            val b1 = (b - 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            buildLookupName(b, b1.toShort(), (b1 + 1).toByte(), names)
                            method = cls.getMethod(
                                names[0] as String,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[-682472789] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[1] = updated
                    val low = block[0]
                    val mixedNext = (updated.code + sum) xor
                            ((updated.code shl 4) + (keyOne.code.toLong() xor 0x61d88bb6ea20fec3L).toInt().toChar().code)
                    val shiftedNext = updated.code ushr 5
                    val roundKeyNext = keyTwo
                    val updatedNext: Char = try {
                        val args = arrayOf<Any?>(low.code, mixedNext, shiftedNext, roundKeyNext.code)
                        var method = ReflectionCache.methodCache[-682472789]
                        if (method == null) {
                            val position = ExpandableListView.getPackedPositionForGroup(0)
                            val cls = ReflectionCache.loadClass(
                                25 - (if (position < 0L) -1 else if (position == 0L) 0 else 1),
                                View.resolveSizeAndState(0, 0, 0).toChar(),
                                1711 - TextUtils.indexOf("", "", 0, 0)
                            ) as Class<*>
                            val b: Byte = 0
                            val b1 = (b - 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            buildLookupName(b, b1.toShort(), (b1 + 1).toByte(), names)
                            method = cls.getMethod(
                                names[0] as String,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[-682472789] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = updatedNext
                    sum -= 40503
                    round++
                    stateB = (stateA + 39) % 128
                }
                decoded[holder.index] = block[0]
                decoded[holder.index + 1] = block[1]
                // Advances the holder's index to the next pair.
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    var method = ReflectionCache.methodCache[-1101505528]
                    if (method == null) {
                        val size = 16 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        method = (ReflectionCache.loadClass(
                            size,
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(),
                            20014 - TextUtils.indexOf("", '0')
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1101505528] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            dst[0] = String(decoded, 0, mask)
        }

        // Rebuilds a reflective member name from the key bytes.
        private fun buildLookupName(mask: Byte, offset: Short, delta: Byte, dst: Array<Any?>) {
            val key = keyBytes
            var b = 108 - mask * 3
            val size = 1 - delta * 3
            var pos = offset + 4
            val out = ByteArray(size)
            var j = -1
            val max = size - 1
            if (key == null) {
                b = pos + max
                j = -1
            }
            while (true) {
                j++
                pos++
                out[j] = b.toByte()
                if (j == max) break
                b = key!![pos] + b
            }
            dst[0] = java.lang.String(out, 0).toString()
        }

        internal fun initKeyBytes() {
            keyBytes = "".toByteArray()
            keySeed = 223
        }
    }

    override fun equals(other: Any?): Boolean {
        var counter = flagA
        var next = (counter + 121) % 128
        flagB = next
        if (this === other) {
            next += 65
            flagA = next % 128
            return next % 2 == 0
        }
        if (other !is ConfigEntry) {
            counter += 99
            flagB = counter % 128
            return false
        }

        if (label != other.label) {
            flagA = (flagB + 107) % 128
            return false
        }
        if (tag != other.tag) {
            return false
        }
        if (implementations != other.implementations) {
            flagB = (flagA + 43) % 128
            return false
        }
        if (update != other.update) {
            return false
        }
        if (value != other.value) {
            return false
        }
        if (defaultValue != other.defaultValue) {
            flagB = (flagA + 101) % 128
            return false
        }
        if (removeFlag != other.removeFlag) {
            val step = flagA + 31
            flagB = step % 128
            return step % 2 == 0
        }
        val step = flagB + 81
        flagA = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return true
    }

    override fun hashCode(): Int {
        var result = label!!.hashCode()
        result = result * 31 + tag!!.hashCode()
        result = result * 31 + (implementations?.hashCode() ?: run {
            flagA = (flagB + 117) % 128
            0
        })
        result = result * 31 + (update?.hashCode() ?: run {
            flagB = (flagA + 53) % 128
            0
        })
        result = result * 31 + (value?.hashCode() ?: run {
            flagA = (flagB + 121) % 128
            0
        })
        result = result * 31 + (defaultValue?.hashCode() ?: run {
            val step = flagA + 79
            flagB = step % 128
            if (step % 2 == 0) 1 else 0
        })
        result = result * 31 + (removeFlag?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val builder = StringBuilder(194)
        val threadTime = SystemClock.currentThreadTimeMillis()
        val first = arrayOfNulls<Any>(1)
        decodeString("", 11 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1), first)
        builder.append((first[0] as String).intern()).append(label)
        val second = arrayOfNulls<Any>(1)
        decodeString("", 6 - TextUtils.lastIndexOf("", '0'), second)
        builder.append((second[0] as String).intern()).append(tag)
        val third = arrayOfNulls<Any>(1)
        decodeString("", View.MeasureSpec.getSize(0) + 19, third)
        builder.append((third[0] as String).intern()).append(implementations)
        val fourth = arrayOfNulls<Any>(1)
        decodeString("", 10 - KeyEvent.getDeadChar(0, 0), fourth)
        builder.append((fourth[0] as String).intern()).append(update)
        val fifth = arrayOfNulls<Any>(1)
        decodeString("", android.os.Process.getGidForName("") + 10, fifth)
        builder.append((fifth[0] as String).intern()).append(value)
        val sixth = arrayOfNulls<Any>(1)
        decodeString("", 16 - TextUtils.getCapsMode("", 0, 0), sixth)
        builder.append((sixth[0] as String).intern()).append(defaultValue)
        val seventh = arrayOfNulls<Any>(1)
        decodeString("", 9 - TextUtils.lastIndexOf("", '0'), seventh)
        builder.append((seventh[0] as String).intern()).append(removeFlag)
        val eighth = arrayOfNulls<Any>(1)
        decodeString("", 1 - TextUtils.indexOf("", "", 0, 0), eighth)
        val text = builder.append((eighth[0] as String).intern()).toString()
        flagA = (flagB + 83) % 128
        return text
    }
}
