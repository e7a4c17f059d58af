/*
 * QR payment registration request nested under registerQrPayment and not marked Serializable.
 */
package jp.or.quadano.smart.Main.model.api

class RegisterQrPaymentRequest {
    var registerQrPayment: RegisterQrPayment = RegisterQrPayment()
    class RegisterQrPayment {
        var appKey: String = ""
        var appCompanyCode: String = ""
        var carNo: String = ""
        var netPaymentId: String = ""
    }
}
