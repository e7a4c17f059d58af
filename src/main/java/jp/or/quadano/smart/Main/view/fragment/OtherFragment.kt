/*
 * Builds the "other" menu screen: it inflates a layout of tappable rows and wires each row either
 * to start its own activity or to show a dialog. Two rows, check fare and favorites, also put a
 * StartArgs object into the intent under a literal string key. When the locale is not Japanese,
 * the FAQ and V point notes rows and their divider lines are hidden. A back-press callback is
 * added to the activity in onViewCreated and removed in onDestroyView, so those two steps must
 * stay paired.
 */
package jp.or.quadano.smart.Main.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.view.activity.favorite.FavoriteActivity
import jp.or.quadano.smart.Main.view.activity.other.AroundTaxiActivity
import jp.or.quadano.smart.Main.view.activity.other.CampaignActivity
import jp.or.quadano.smart.Main.view.activity.other.CheckFareActivity
import jp.or.quadano.smart.Main.view.activity.other.FaqActivity
import jp.or.quadano.smart.Main.view.activity.other.HomePageActivity
import jp.or.quadano.smart.Main.view.activity.other.InquiryActivity
import jp.or.quadano.smart.Main.view.activity.other.ManualActivity
import jp.or.quadano.smart.Main.view.activity.other.PartnerCompanyActivity
import jp.or.quadano.smart.Main.view.activity.other.PrivacyPolicyActivity
import jp.or.quadano.smart.Main.view.activity.other.VPointNotesActivity
import jp.or.quadano.smart.Main.view.activity.setting.SettingMenuActivity

/**
 * その他画面 Fragment
 */
class OtherFragment : Fragment() {

	// 戻るボタンのハンドラ
	private var backPressedCallback: OnBackPressedCallback? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Tells the host that this fragment takes part in the options menu.
		setHasOptionsMenu(true)
	}

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
		): View? {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_other, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// 各種設定

		view.findViewById<RelativeLayout>(R.id.layout_homepage_other).setOnSingleClickListener(500) {
			val intent = Intent(activity, HomePageActivity::class.java)
			startActivity(intent)
		}

		view.findViewById<RelativeLayout>(R.id.layout_manual_other).setOnSingleClickListener(500) {
			val intent = Intent(activity, ManualActivity::class.java)
			startActivity(intent)
		}

		// Kept in a local because the locale check below hides this row.
		val layoutFaqOther: RelativeLayout = view.findViewById(R.id.layout_faq_other)
		layoutFaqOther.setOnSingleClickListener(500) {
			val intent = Intent(activity, FaqActivity::class.java)
			startActivity(intent)
		}

		// Kept in a local for the same locale check below.
		val layoutVPointNotesOther: RelativeLayout = view.findViewById(R.id.layout_v_point_notes_other)
		layoutVPointNotesOther.setOnSingleClickListener(500) {
			val intent = Intent(activity, VPointNotesActivity::class.java)
			startActivity(intent)
		}

		view.findViewById<RelativeLayout>(R.id.layout_version_other).setOnSingleClickListener(500) {
			layoutVersionOnClick()
		}

		view.findViewById<RelativeLayout>(R.id.layout_call_center_other).setOnSingleClickListener(500) {
			layoutCallCenterOnClick()
		}

		view.findViewById<RelativeLayout>(R.id.layout_inquiry_other).setOnSingleClickListener(500) {
			val intent = Intent(activity, InquiryActivity::class.java)
			startActivity(intent)
		}

		view.findViewById<RelativeLayout>(R.id.layout_privacy_policy_other).setOnSingleClickListener(500) {
			val intent = Intent(activity, PrivacyPolicyActivity::class.java)
			startActivity(intent)
		}

		view.findViewById<RelativeLayout>(R.id.layout_around_taxi_other).setOnSingleClickListener(500) {
			val intent = Intent(activity, AroundTaxiActivity::class.java)
			startActivity(intent)
		}

		view.findViewById<RelativeLayout>(R.id.layout_partner_company_other).setOnSingleClickListener(500) {
			val intent = Intent(activity, PartnerCompanyActivity::class.java)
			startActivity(intent)
		}

		view.findViewById<RelativeLayout>(R.id.layout_check_fare_other).setOnSingleClickListener(500) {
			val intent = Intent(activity, CheckFareActivity::class.java)
			val startArgs = CheckFareActivity.StartArgs().apply {
				mapZoomLevel = 18f
				mapLocationLat = getString(R.string.latitude).toDouble()
				mapLocationLng = getString(R.string.longitude).toDouble()
			}
			// The key is a plain string literal, so any code that reads this extra must use
			// exactly the same text.
			intent.putExtra("CheckFareActivity.StartArgs", startArgs)
			startActivity(intent)
		}

		view.findViewById<RelativeLayout>(R.id.layout_setting_other).setOnSingleClickListener(500) {
			val intent = Intent(activity, SettingMenuActivity::class.java)
			startActivity(intent)
		}

		view.findViewById<RelativeLayout>(R.id.layout_campaign_other).setOnSingleClickListener(500) {
			val intent = Intent(activity, CampaignActivity::class.java)
			startActivity(intent)
		}

		view.findViewById<RelativeLayout>(R.id.layout_favorite_other).setOnSingleClickListener(500) {
			val intent = Intent(activity, FavoriteActivity::class.java)
			val startArgs = FavoriteActivity.StartArgs().apply {
				// FROM_MENU records that favorites was opened from this menu rather than from
				// another screen.
				displayType = FavoriteActivity.FavoriteDisplayType.FROM_MENU
			}
			intent.putExtra("FavoriteActivity.StartArgs", startArgs)
			startActivity(intent)
		}

		// The row and its divider TextView are hidden together so that no divider is left standing
		// alone without its row.
		if (!LangUtil.isJapaneseLocale()) {
			val textLineFaqOther: TextView = view.findViewById(R.id.text_line_faq_other)
			layoutFaqOther.visibility = View.GONE
			textLineFaqOther.visibility = View.GONE

			val textLineVPointNotesOther: TextView = view.findViewById(R.id.text_line_v_point_notes_other)
			layoutVPointNotesOther.visibility = View.GONE
			textLineVPointNotesOther.visibility = View.GONE
		}

		// 物理ボタンの制御
		backPressedCallback = object : OnBackPressedCallback(true) {
			// Back goes to the order-now destination rather than popping the back stack.
			override fun handleOnBackPressed() {
				val navController = findNavController()
				navController.navigate(R.id.navigation_order_now)
			}
		}
		// The callback is tied to the activity's dispatcher, not to the view's lifecycle, so it
		// stays active until onDestroyView removes it; the !! cannot fail because the field was
		// just assigned.
		requireActivity().onBackPressedDispatcher.addCallback(backPressedCallback!!)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Without this removal, each recreation of the view would add another callback, and a
		// callback could outlive the view it navigates from.
		backPressedCallback?.remove()
	}

	/**
	 * バージョンページクリック時の処理
	 */
	private fun layoutVersionOnClick() {
		// The click already runs on the main thread, where runOnUiThread runs the block at once;
		// the message is dlg_msgVer followed directly by the app's version name.
		requireActivity().runOnUiThread {
			Utils.showErrorDialog(
				requireActivity(),
				getString(R.string.dlg_titleVer),
				getString(R.string.dlg_msgVer) + Utils.getVersionName(requireContext()),
				getString(R.string.btn_close),
				null
			)
		}
	}

	/**
	 * コールセンターページクリック時の処理
	 */
	private fun layoutCallCenterOnClick() {
		requireActivity().runOnUiThread {
			// Shows the call-center dialog, passing the company phone number from resources along
			// with the fragment's inflater.
			Utils.showErrorWithCallDialog(
				requireActivity(),
				layoutInflater,
				getString(R.string.dlg_titleCallCenter),
				getString(R.string.dlg_msgCallCenter),
				getString(R.string.appCompanyTel)
			)
		}
	}
}
