package jp.or.quadano.smart.Main.common

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * 吊下会社情報.
 */
@Root(name = "companyInfo", strict = false)
data class CompanyInfo @JvmOverloads constructor(
        @field:Element(name = "companyCode")
        var companyCode: String? = null,
        @field:Element(name = "serviceCompanyCode")
        var serviceCompanyCode: String? = null,
        @field:Element(name = "companyName")
        var companyName: String? = null,
        @field:Element(name = "companyTel")
        var companyTel: String? = null,
        @field:Element(name = "companyHP", required = false)
        var companyHP: String? = null,
        @field:Element(name = "companyAroundZoom")
        var companyAroundZoom: Float = 0.0f,
        @field:Element(name = "companyAroundRange")
        var companyAroundRange: Double = 0.0,
        @field:Element(name = "companyAroundMaxCnt")
        var companyAroundMaxCnt: Int = 0,
        @field:Element(name = "companyReserveTime")
        var companyReserveTime: Int = 0,
        @field:Element(name = "companyReserveMsg", required = false)
        var companyReserveMsg: String? = null,
        @field:Element(name = "companyGeisyaKin")
        var companyGeisyaKin: Int = 0,
        @field:Element(name = "companyTelName", required = false)
        var companyTelName: String? = null,
        @field:Element(name = "companyApplicationName")
        var companyApplicationName: String? = null,
        @field:Element(name = "companyTaxiNumber")
        var companyTaxiNumber: Int = 0,
        @field:Element(name = "companyMainArea")
        var companyMainArea: String? = null,
        @field:Element(name = "companySimpleOdrCarCD")
        var companySimpleOdrCarCD: String? = null,
        @field:Element(name = "companyHasService")
        var companyHasService: Boolean = false,
        @field:Element(name = "serviceAreaList")
        var serviceAreaList: ServiceAreaList? = null,
        @field:Element(name = "latLngList")
        var latLngList : LatLngList? = null,
        var isSelected: Boolean = false  // 選択されたか

)
