/*
 * Gathers the values of one order: departure, destination and local places, each kept as address
 * text with an optional LatLngData point, plus the order's codes and contact details. Fields in
 * the first region start as null until they are set. The second region gives each field a default:
 * a simple order, a new order, calling now, no fixed fare and paying in the car.
 */
package jp.or.quadano.smart.Main.model.api.common

import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.model.common.CommonArgs

/**
 * 予約情報依存の共通処理データモデル
 */
class OrderInfo {

    // region Fields

    var carTypeCode: String? = null
    var departureAddress: String? = null
    var departureAddressForCheck: String? = null
    var departureName: String? = null
    var departurePoint: CommonArgs.LatLngData? = null

    var destinationAddress: String? = null
    var destinationName: String? = null
    var destinationPoint: CommonArgs.LatLngData? = null

    var doServiceAreaCheck: Boolean? = null

    var driverCode: String? = null
    var fixedFareType: Constants.FixedFareType? = null
    var localAddress: String? = null
    var localPoint: CommonArgs.LatLngData? = null
    var location: String? = null
    var mailAddress: String? = null
    var mapZoomLevel: Float? = null
    var name: String? = null
    var netPaymentId: String? = null
    var reserveDate: String? = null

    // endregion

    // region 初期化付きフィールド

    var orderMode: Constants.OrderMode = Constants.OrderMode.SIMPLE_ORDER
    /**
     * transitionFrom and the string codes below start empty, not null.
     */
    var transitionFrom: String = ""
    var appCompanyCode: String = ""
    var appKey: String = ""
    var companyCode: String = ""
    var termReqNo: String = ""
    var orderCode: Constants.OrderCode = Constants.OrderCode.NEW
    var tel: String = ""
    var reserveCode: Constants.ReserveCode = Constants.ReserveCode.CALL_NOW
    var fixedFareCode: Constants.FixedFareCode = Constants.FixedFareCode.NO_FIX
    /**
     * numberCars starts at -1 rather than a real count of cars.
     */
    var numberCars: Int = -1
    var paymentMethod: Constants.PaymentMethodType = Constants.PaymentMethodType.IN_CAR

    // endregion

}
