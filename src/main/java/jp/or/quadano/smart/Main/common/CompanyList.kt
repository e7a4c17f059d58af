/*
 * Binds a companyList XML element to its inline companyInfo children through Simple XML, ignoring
 * any unmatched elements.
 */
package jp.or.quadano.smart.Main.common

import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "companyList", strict = false)
data class CompanyList  @JvmOverloads constructor(
    @field:ElementList(inline = true, name = "companyInfo")
    var companies: List<CompanyInfo>? = null
)
