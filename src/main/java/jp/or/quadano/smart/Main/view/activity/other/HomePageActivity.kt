/*
 * Reuses the FAQ web screen with its own title and the homepage URL found for the app's company
 * code.
 */
package jp.or.quadano.smart.Main.view.activity.other

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.controller.common.Utils

/**
 * ホームページ
 */
class HomePageActivity : FaqActivity() {
    override fun headerTitle() = getString(R.string.title_apOth02)

    // 自社のホームページを開く（companylistに自社がなければ例外）
    override fun pageUrl() = Utils.getCompanyInfoFromCode(this, getString(R.string.appCompanyCode))!!.companyHP!!
}
