/*
 * Wraps a target object as a zero-argument reference to callbackOnContinueByPayInTaxi; invoke
 * casts the target to ReservationOptionSettingActivity and calls that method on it.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CallbackOnContinueByPayInTaxiCallback(target: Any): FunctionReferenceImpl(
    0,
    target,
    ReservationOptionSettingActivity::class.java,
    "callbackOnContinueByPayInTaxi",
    "callbackOnContinueByPayInTaxi()V",
    0
) {
    fun invoke() {
        (receiver as ReservationOptionSettingActivity).callbackOnContinueByPayInTaxi()
    }
}
