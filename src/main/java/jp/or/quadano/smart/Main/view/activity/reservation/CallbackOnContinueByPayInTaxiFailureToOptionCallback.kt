/*
 * Wraps a target object as a zero-argument reference to callbackOnFailureToOption; invoke casts
 * the target to ReservationOptionSettingActivity and calls that method on it.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CallbackOnContinueByPayInTaxiFailureToOptionCallback(target: Any): FunctionReferenceImpl(
    0,
    target,
    ReservationOptionSettingActivity::class.java,
    "callbackOnFailureToOption",
    "callbackOnFailureToOption()V",
    0
) {
    fun invoke() {
        (receiver as ReservationOptionSettingActivity).callbackOnFailureToOption()
    }
}
