/*
 * Reuses the FAQ web screen with the inquiry title and the MailUrl page.
 */
package jp.or.quadano.smart.Main.view.activity.other

import jp.or.quadano.smart.Main.R

/**
 * お問い合わせ
 */
class InquiryActivity : FaqActivity() {
    override fun headerTitle() = getString(R.string.title_inquiry)

    override fun pageUrl() = getString(R.string.MailUrl)
}
