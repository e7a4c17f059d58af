/*
 * Mutable result holder with a success flag that defaults to false and two nullable address
 * strings.
 */
package jp.or.quadano.smart.Main.common

class CheckBeforeDetailOrderResult {
  var isSuccess = false
  var localAddress: String? = null
  var departureAddress: String? = null
}
