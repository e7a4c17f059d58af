/*
 * Wraps a target object as a zero-argument reference to callbackOnFailure; invoke casts the target
 * to ReservationOptionSettingActivity and calls that method.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CallbackOnContinueFailureCallback(target: Any): FunctionReferenceImpl(
    0,
    target,
    ReservationOptionSettingActivity::class.java,
    "callbackOnFailure",
    "callbackOnFailure()V",
    0
) {
    fun invoke() {
        (receiver as ReservationOptionSettingActivity).callbackOnFailure()
    }
}
