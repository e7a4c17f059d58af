/*
 * Holds the text of inline item XML entries as a nullable list of strings.
 */
package jp.or.quadano.smart.Main.common

import org.simpleframework.xml.ElementList

data class ServiceAreaList  @JvmOverloads constructor(
    @field:ElementList(entry = "item", inline = true)
    var items: List<String>? = null
)
