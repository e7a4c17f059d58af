/*
 * Immutable value holding an error dialog's title and message as resource IDs or strings, plus an
 * optional phone number and two flags.
 */
package jp.or.quadano.smart.Main.view.dialog

data class ErrorDialogContent(
        val titleId: Int = 0,
        val messageId: Int = 0,
        val title: String? = null,
        val message: String? = null,
        val tel: String? = null,
        val isToCall: Boolean = false,
        val isString: Boolean = false
)
