/*
 * Wraps a target object as a zero-argument reference to callbackOnContinueByPayInTaxi, the same
 * method the other pay-in-taxi wrappers reach, casting it to ReservationOptionSettingActivity on
 * invoke.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CallbackOnContinueByPayInTaxiContinueByPayInTaxiCallback(target: Any): FunctionReferenceImpl(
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
