package jp.or.quadano.smart.Main.view.activity.reservation

import kotlin.jvm.internal.FunctionReferenceImpl

internal class BtnOrderOnClickContinueByPayInTaxiCallback(target: Any): FunctionReferenceImpl(
    0,
    target,
    ReservationOptionSettingActivity::class.java,
    "callbackOnContinueByPayInTaxi",
    "callbackOnContinueByPayInTaxi()V",
    0
), Function0<Unit> {
    /**
     * The cast throws ClassCastException unless the bound target is a
     * ReservationOptionSettingActivity instance.
     */
    override fun invoke() {
        (receiver as ReservationOptionSettingActivity).callbackOnContinueByPayInTaxi()
    }
}
