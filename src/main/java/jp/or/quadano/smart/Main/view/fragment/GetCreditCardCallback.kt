/*
 * Bridges a callback-style credit card request into a coroutine, resuming the waiting caller with
 * whatever getCreditCardCallBack derives from the result, null included.
 */
package jp.or.quadano.smart.Main.view.fragment

import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class GetCreditCardCallback(
    private val continuation: CancellableContinuation<GetCreditCardResult?>,
    private val fragment: OrderFragment
) : Function1<ConnectionHelper.Companion.Result<GetCreditCardResult>, Unit> {
    override fun invoke(result: ConnectionHelper.Companion.Result<GetCreditCardResult>) {
        // A continuation may be resumed once; invoking this callback twice throws
        // IllegalStateException.
        continuation.resume(
            fragment.getCreditCardCallBack(result)
        )
    }
}
