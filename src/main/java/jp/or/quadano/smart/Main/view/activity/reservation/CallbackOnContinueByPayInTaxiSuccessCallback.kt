/*
 * Wraps a target object as a zero-argument reference to callbackOnSuccess; invoke casts the target
 * to ReservationOptionSettingActivity, throwing ClassCastException for any other type.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CallbackOnContinueByPayInTaxiSuccessCallback(target: Any): FunctionReferenceImpl(
    0,
    target,
    ReservationOptionSettingActivity::class.java,
    "callbackOnSuccess",
    "callbackOnSuccess()V",
    0
) {
    fun invoke() {
        (receiver as ReservationOptionSettingActivity).callbackOnSuccess()
    }
}
