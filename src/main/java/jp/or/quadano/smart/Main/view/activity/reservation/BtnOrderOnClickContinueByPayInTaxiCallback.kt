/*
 * Wraps a target object as a zero-argument reference to callbackOnContinueByPayInTaxi, whose JVM
 * descriptor "()V" means no parameters and no result; invoke casts the target to
 * ReservationOptionSettingActivity.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import kotlin.jvm.internal.FunctionReferenceImpl

internal class BtnOrderOnClickContinueByPayInTaxiCallback(target: Any): FunctionReferenceImpl(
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
