/*
 * Sets the order screen's payment method button from the address under the map's camera center.
 * When the button is visible, the camera target is turned into an address and checked as a service
 * area for the fixed code "001001". Inside the area, the button shows the fragment's payment
 * method text, is clickable and carries a right arrow icon. Otherwise it shows the in-car
 * settlement text, cannot be clicked and has no icons.
 */
package jp.or.quadano.smart.Main.view.fragment

import android.view.View

import androidx.core.content.ContextCompat

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.controller.common.Utils

/**
 * Updates the payment method button from the address at the camera position
 * @param fragment OrderFragment
 */
internal class MapIdleAddressUpdate(
    private val fragment: OrderFragment
) {

    /**
     * A hidden button returns at once, before any map or address lookup. A null address skips the
     * area check and takes the in-car settlement branch. An empty address still goes through the
     * area check, so the button follows that result. Both null and empty then also show the
     * pickup-address error dialog, after the button has been updated, with an empty title and a
     * close button.
     */
    suspend fun execute() {

        /** 支払い方法フィールドが見えているかチェック*/
        if (fragment.paymentMethodButton.visibility != View.VISIBLE) {
            /**非表示の場合は処理を抜ける*/
            return
        } else {
            /**
             * マップからカメラの中心位置を取得する
             */
            val calcCameraTarget = fragment.mapService.getCameraPosition()

            /** 住所データ */
            val postal: String? = fragment.getAddressByLocation(calcCameraTarget)

            /**
             * 所定のエリア内に検索された住所があるかチェックする
             */
            if (postal != null &&
                Utils.inServiceAreaByCompany(
                    fragment.requireActivity(),
                    "001001",
                    postal
                )
            ) {
                /** 所定のエリア内である */
                /** 支払い方法を設定する */
                fragment.paymentMethodButton.text = fragment.paymentMethodText.toString()
                /** クリック可能フラグを設定する */
                fragment.paymentMethodButton.isClickable = true
                /** 右側にアイコンを追加する */
                fragment.paymentMethodButton.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(
                        fragment.requireActivity(),
                        R.drawable.submenu_arrow_right_small
                    ),
                    null
                )
            } else {
                /** 所定のエリア外である    */
                /** 車内決済に設定する */
                fragment.paymentMethodButton.text =
                    fragment.getString(R.string.in_car_settlement)
                /**クリック不可にする*/
                fragment.paymentMethodButton.isClickable = false
                /**アイコンを抹消する*/
                fragment.paymentMethodButton.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
            }

            /**
             *住所が取得できなかった場合の処理をする
             */
            if (postal.isNullOrEmpty()) {
                /** 住所が取得できなかったメッセージを表示する */
                Utils.showErrorDialog(
                    fragment.requireActivity(),
                    "",
                    fragment.requireActivity()
                        .getString(R.string.dlg_msgPickupAddrFailed),
                    fragment.requireActivity().getString(R.string.btn_close)
                )
            }
        }

    }

}
