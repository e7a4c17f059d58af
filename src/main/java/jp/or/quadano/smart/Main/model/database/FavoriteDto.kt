/*
 * Holds one saved favorite ride as mutable fields: pickup and destination addresses and
 * coordinates, a taxi count, car and driver types, a name, a creation value and a list number, all
 * preset to empty strings or zeros.
 */
package jp.or.quadano.smart.Main.model.database

class FavoriteDto() {
    var createDt: String? = ""
    var listNum: Int = 0
    var pickupAddr: String? = ""
    var pickupLat: Double? = 0.0
    var pickupLong: Double? = 0.0
    var taxiCnt: Int = 0
    var pickupLocation: String? = ""
    var destAddr: String? = ""
    var destLat: Double? = 0.0
    var destLong: Double? = 0.0
    var favName: String? = ""
    var carType: String? = ""
    var driverTyp: String? = ""

    /**
     * Copy constructor that assigns each of the thirteen fields from dto in turn.
     */
    constructor(dto: FavoriteDto) : this() {
        createDt = dto.createDt
        listNum = dto.listNum
        pickupAddr = dto.pickupAddr
        pickupLat = dto.pickupLat
        pickupLong = dto.pickupLong
        taxiCnt = dto.taxiCnt
        pickupLocation = dto.pickupLocation
        destAddr = dto.destAddr
        destLat = dto.destLat
        destLong = dto.destLong
        favName = dto.favName
        carType = dto.carType
        driverTyp = dto.driverTyp
    }
}
