/*
 * Request body whose fields sit in a nested orderTermNumbering object, created up front so callers
 * only need to assign values.
 */
package jp.or.quadano.smart.Main.model.api

import java.io.Serializable

class OrderTermNumberingRequest : Serializable {
    var orderTermNumbering: OrderTermNumbering = OrderTermNumbering()
    class OrderTermNumbering{
        var appCompanyCode: String = ""
        var appKey: String = ""
        var companyCode: String = ""
    }

}
