/*
 * Response model whose nested Response declares no fields, so any JSON inside response is dropped
 * and only whether it is present can be seen.
 */
package jp.or.quadano.smart.Main.model.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.or.quadano.smart.Main.model.common.CommonArgs

@JsonIgnoreProperties(ignoreUnknown = true)
class PresentTipResult: CommonArgs.ResponseArgs()  {
    var response : Response? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Response{
    }
}
