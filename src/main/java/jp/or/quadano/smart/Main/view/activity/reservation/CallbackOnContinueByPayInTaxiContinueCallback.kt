/*
 * Wraps a target object as a one-argument reference to callbackOnContinue, matching the
 * "(Ljava/lang/String;)V" descriptor; invoke casts the target and forwards its String.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CallbackOnContinueByPayInTaxiContinueCallback(target: Any): FunctionReferenceImpl(
    1,
    target,
    ReservationOptionSettingActivity::class.java,
    "callbackOnContinue",
    "callbackOnContinue(Ljava/lang/String;)V",
    0
) {
    fun invoke(p0: String) {
        (receiver as ReservationOptionSettingActivity).callbackOnContinue(p0)
    }
}
