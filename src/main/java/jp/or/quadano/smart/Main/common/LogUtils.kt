/*
 * Static logging wrappers that tag each Android log message with the calling class, method and
 * line, read from the current thread's stack. Verbose, error, info and warning messages reach Log.
 * The debug and data-dump methods have empty bodies and write nothing.
 */
package jp.or.quadano.smart.Main.common

import android.util.Log
import java.util.regex.Pattern

class LogUtils {
    companion object {
        private val tag: String
            get() {
                // Any failure, such as a stack shallower than the index, yields an empty tag
                // instead of throwing out of the logging call.
                return try {
                    // Index 4 is taken as the caller of the wrapper. When that frame is a Kotlin
                    // default-argument bridge such as d$default, the real caller sits one frame
                    // deeper, at 5.
                    var element = Thread.currentThread().stackTrace[4]
                    val methodName = element.methodName
                    if (methodName.indexOf("\$default") != -1) {
                        element = Thread.currentThread().stackTrace[5]
                    }
                    val className = element.className
                    val ss = Pattern.compile("[\\.]+").split(className)
                    ss[ss.size - 1] + " " + element.methodName + " #" + element.lineNumber
                } catch (e: Exception) {
                    ""
                }
            }

        fun v(msg: String = "") {
            Log.v(tag, msg)
        }

        fun e(msg: String = "") {
            Log.e(tag, msg)
        }

        fun i(msg: String = "") {
            Log.i(tag, msg)
        }

        fun w(msg: String = "") {
            Log.w(tag, msg)
        }

        // Debug-level output is not written
        fun d(msg: String = "") {
        }

        fun <T> dCommunicationContent(mode: String, data: T, classname: String = "") {
        }

        fun dData(json: String, classname: String = "") {
        }
    }
}
