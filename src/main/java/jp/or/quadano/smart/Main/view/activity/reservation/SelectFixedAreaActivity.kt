/*
 * Shows a screen where the user picks a fixed-fare direction between a designated area and one
 * fixed point (Haneda, Narita or TDR), chosen by the start arguments. onCreate first recovers
 * StartArgs from saved state or the launching intent, then binds the views and shows only the rows
 * for that fixed point. Each row starts either the pickup-location screen (area to point) or the
 * destination screen (point to area) with arguments built from StartArgs. When the reserve code is
 * CALL_NOW and the caller is one of two known screens, it fetches unfinished orders and warns
 * about a possible double booking. StartArgs are written into the saved-instance bundle so a
 * recreated activity keeps them.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetOrderHistoryManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryRequest
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult
import jp.or.quadano.smart.Main.view.activity.MainActivity

/**
 * 予約予約画面／指定エリア選択画面
 */
@Suppress("PrivatePropertyName")
class SelectFixedAreaActivity : BaseActivity() {

  /**
   * 起動引数
   */
  class StartArgs : Serializable {
    /**
     * Intent extra name under which the caller puts StartArgs; restoreInstanceState reads it only
     * when no saved bundle entry exists.
     */
    companion object {
      const val KEY = "SelectFixedAreaActivity.StartArgs"
    }

    /** サービスエリア内チェックを行うかどうか */
    var doServiceAreaCheck : Boolean ? = null
    // 遷移元
    var transitionFrom : String ? = null
    // 親画面からの遷移元種別
    var transitionFixedType : String ? = null
    // 起動ボタンコード
    var reserveCode : Constants.ReserveCode ? = null
    // 固定地点種別
    var fixedPointType: Constants.FixedPointType? = null
    // Map関連
    // Mapのズームレベル
    var mapZoomLevel: Float = 18.0f
    // Mapの中心（緯度）
    var mapLocationLat : Double ? = null
    // Mapの中心（経度）
    var mapLocationLng : Double ? = null
  }

  /**
   * バックアップデータ
   */
  class BackUpData : Serializable {
    /**
     * Bundle entry name for saved state; restoreInstanceState checks for it to decide whether to
     * use saved state or the launching intent.
     */
    companion object {
      const val KEY = "SelectFixedAreaActivity.BackUp"
    }
    /**
     * Holds the same StartArgs object so a recreated activity keeps its launch arguments.
     */
    var args: StartArgs? = null
  }

  /** 起動引数 */
  private var startArgs: StartArgs? = null

  /** 今すぐかどうかのフラグ */
  private var isCallNow: Boolean = false

  /**
   * Row views for the six directions; all are assigned in onCreate before any listener or
   * visibility code touches them, since reading a lateinit field earlier throws.
   */
  private lateinit var layoutFixedToHaneda : RelativeLayout
  private lateinit var layoutHanedaToFixed : RelativeLayout
  private lateinit var layoutFixedToNarita : RelativeLayout
  private lateinit var layoutNaritaToFixed : RelativeLayout
  private lateinit var layoutFixedToDisney : RelativeLayout
  private lateinit var layoutDisneyToFixed : RelativeLayout
  /**
   * Text views whose visibility is switched together with the matching rows; there is no such view
   * for the area-to-Haneda row.
   */
  private lateinit var textHanedaToFixedLine : TextView
  private lateinit var textFixedToNaritaLine : TextView
  private lateinit var textNaritaToFixedLine : TextView
  private lateinit var textFixedToDisneyLine : TextView
  private lateinit var textDisneyToFixedLine : TextView
  private lateinit var textCommentDelay: TextView
  private lateinit var btnAboutFixedFare: Button

  /**
   * The order matters: restoreInstanceState must run before anything else here, because every
   * later step dereferences startArgs with !! and would throw on null.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_select_fixed_area)

    restoreInstanceState(savedInstanceState)
    setTabHeader (getString(R.string.title_apRes02),getString(R.string.btn_back),null,)
    // The header's left button cancels exactly like the back callback registered at the end of
    // onCreate, so the caller sees RESULT_CANCELED either way.
    leftButton.setOnSingleClickListener {
      // キャンセルで戻る
      setResult(Activity.RESULT_CANCELED)
      finish()
    }

    layoutFixedToHaneda = findViewById(R.id.layout_fixed_to_haneda)
    layoutHanedaToFixed = findViewById(R.id.layout_haneda_to_fixed)
    layoutFixedToNarita = findViewById(R.id.layout_fixed_to_narita)
    layoutNaritaToFixed = findViewById(R.id.layout_narita_to_fixed)
    layoutFixedToDisney = findViewById(R.id.layout_fixed_to_disney)
    layoutDisneyToFixed = findViewById(R.id.layout_disney_to_fixed)
    textHanedaToFixedLine = findViewById(R.id.text_haneda_to_fixed_line)
    textFixedToNaritaLine = findViewById(R.id.text_fixed_to_narita_line)
    textNaritaToFixedLine = findViewById(R.id.text_narita_to_fixed_line)
    textFixedToDisneyLine = findViewById(R.id.text_fixed_to_disney_line)
    textDisneyToFixedLine = findViewById(R.id.text_disney_to_fixed_line)
    textCommentDelay = findViewById(R.id.text_comment_delay_fixed_area)
    btnAboutFixedFare = findViewById(R.id.btn_about_fare_fixed_area)

    // Listeners are attached to all six rows, but rows later set to GONE can't receive taps, so
    // only the shown directions can start a screen.
    layoutFixedToHaneda.setOnSingleClickListener(100) { layoutFixedToHanedaOnClick() }
    layoutHanedaToFixed.setOnSingleClickListener(100) { layoutHanedaToFixedOnClick() }
    layoutFixedToNarita.setOnSingleClickListener(100) { layoutFixedToNaritaOnClick() }
    layoutNaritaToFixed.setOnSingleClickListener(100) { layoutNaritaToFixedOnClick() }
    layoutFixedToDisney.setOnSingleClickListener(100) { layoutFixedToDisneyOnClick() }
    layoutDisneyToFixed.setOnSingleClickListener(100) { layoutDisneyToFixedOnClick() }
    // 定額運賃について画面へ遷移（表示種別は固定地点種別と同名）
    btnAboutFixedFare.setOnSingleClickListener(100) {
      // The display mode is looked up by enum name, e.g. FixedPointType.NARITA becomes
      // AboutReservationType.valueOf("NARITA"). valueOf throws IllegalArgumentException if no
      // constant has that name, and the !! throws if fixedPointType is null.
      val intent = Intent(this, AboutReservationActivity::class.java)
      intent.putExtra(AboutReservationActivity.StartArgs.KEY, AboutReservationActivity.StartArgs().apply {
        displayMode = Constants.AboutReservationType.valueOf(startArgs!!.fixedPointType!!.name)
      })
      startActivity(intent)
    }

    // isCallNow becomes true only for CALL_NOW; a null or other reserve code leaves it false. The
    // flag chooses the shown rows and delay text, and decides whether the double-order check runs.
    if (startArgs!!.reserveCode != null) {
      if (startArgs!!.reserveCode == Constants.ReserveCode.CALL_NOW) {
        isCallNow = true;
      }
    }

    // For HANEDA both directions stay visible even when isCallNow is set. For NARITA and TDR,
    // call-now hides the point-to-area row, so NARITA with CALL_NOW shows only
    // layoutFixedToNarita. For any other type or null, none of these branches runs, so the
    // layout's XML defaults remain and no delay text is set.
    if (startArgs!!.fixedPointType == Constants.FixedPointType.HANEDA) {
      layoutFixedToHaneda.visibility = View.VISIBLE
      textHanedaToFixedLine.visibility = View.VISIBLE
      layoutHanedaToFixed.visibility = View.VISIBLE
      textFixedToNaritaLine.visibility = View.GONE
      layoutFixedToNarita.visibility = View.GONE
      textNaritaToFixedLine.visibility = View.GONE
      layoutNaritaToFixed.visibility = View.GONE
      textFixedToDisneyLine.visibility = View.GONE
      layoutFixedToDisney.visibility = View.GONE
      textDisneyToFixedLine.visibility = View.GONE
      layoutDisneyToFixed.visibility = View.GONE
      // Each fixed point sets its own fare-info button label and a delay note; the note has a
      // separate call-now wording.
      btnAboutFixedFare.setText(R.string.btn_aboutFixHaneda)
      textCommentDelay.visibility = View.VISIBLE
      if (isCallNow) {
        textCommentDelay.setText(R.string.lbl_fixDelayHanedaCallnow)
      } else {
        textCommentDelay.setText(R.string.lbl_fixDelayHaneda)
      }
    } else if (startArgs!!.fixedPointType == Constants.FixedPointType.NARITA) {
      layoutFixedToHaneda.visibility = View.GONE
      textHanedaToFixedLine.visibility = View.GONE
      layoutHanedaToFixed.visibility = View.GONE
      textFixedToNaritaLine.visibility = View.GONE
      layoutFixedToNarita.visibility = View.VISIBLE
      if (isCallNow) {
        textNaritaToFixedLine.visibility = View.GONE
        layoutNaritaToFixed.visibility = View.GONE
      } else {
        textNaritaToFixedLine.visibility = View.VISIBLE
        layoutNaritaToFixed.visibility = View.VISIBLE
      }
      textFixedToDisneyLine.visibility = View.GONE
      layoutFixedToDisney.visibility = View.GONE
      textDisneyToFixedLine.visibility = View.GONE
      layoutDisneyToFixed.visibility = View.GONE
      btnAboutFixedFare.setText(R.string.btn_aboutFixNarita)
      textCommentDelay.visibility = View.VISIBLE
      if (isCallNow) {
        textCommentDelay.setText(R.string.lbl_fixDelayNaritaCallnow)
      } else {
        textCommentDelay.setText(R.string.lbl_fixDelayNarita)
      }
    } else if (startArgs!!.fixedPointType == Constants.FixedPointType.TDR) {
      layoutFixedToHaneda.visibility = View.GONE
      textHanedaToFixedLine.visibility = View.GONE
      layoutHanedaToFixed.visibility = View.GONE
      textFixedToNaritaLine.visibility = View.GONE
      layoutFixedToNarita.visibility = View.GONE
      textNaritaToFixedLine.visibility = View.GONE
      layoutNaritaToFixed.visibility = View.GONE
      textFixedToDisneyLine.visibility = View.GONE
      layoutFixedToDisney.visibility = View.VISIBLE
      if (isCallNow) {
        textDisneyToFixedLine.visibility = View.GONE
        layoutDisneyToFixed.visibility = View.GONE
      } else {
        textDisneyToFixedLine.visibility = View.VISIBLE
        layoutDisneyToFixed.visibility = View.VISIBLE
      }
      btnAboutFixedFare.setText(R.string.btn_aboutFixTdr)
      textCommentDelay.visibility = View.VISIBLE
      if (isCallNow) {
        textCommentDelay.setText(R.string.lbl_fixDelayTDRCallnow)
      } else {
        textCommentDelay.setText(R.string.lbl_fixDelayTDR)
      }
    }

    // The history check runs only for call-now when transitionFrom is "SELECT_FIXED_TYPE" or
    // "ApRes11"; both cases do the same thing, and any other value, including null, skips it.
    if (isCallNow) {
      when (startArgs!!.transitionFrom) {
        "SELECT_FIXED_TYPE" -> {
          doubleOderCheck()
        }
        "ApRes11" -> {
          doubleOderCheck()
        }
      }
    }

    // Enabled from the start, so this replaces the default back behaviour: the result is always
    // RESULT_CANCELED before finishing.
    onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        // キャンセルで戻る
        setResult(Activity.RESULT_CANCELED)
        finish()
      }
    })
  }

  /**
   * Saves startArgs inside BackUpData under BackUpData.KEY; restoreInstanceState finds that key on
   * recreation and prefers it over the intent.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    LogUtils.d()
    super.onSaveInstanceState(outState)

    // データを保存
    val data = BackUpData()
    data.args = startArgs
    outState.putSerializable(BackUpData.KEY, data)
  }

  /**
   * インスタンス状態復旧
   * @param savedInstanceState インスタンス状態
   */
  private fun restoreInstanceState(savedInstanceState: Bundle?) {
    LogUtils.d()
    // A saved bundle containing BackUpData.KEY wins; otherwise the arguments come from the intent.
    // On API 33 and later the typed getSerializable overloads are used, and older versions use the
    // deprecated untyped call with a cast.
    if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
      // バックアップデータの取得
      val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // !! here, and the cast in the older branch, throw if the stored value is missing, so
        // recreation depends on onSaveInstanceState having written it.
        savedInstanceState.getSerializable(BackUpData.KEY, BackUpData::class.java)!!
      } else {
        @Suppress("DEPRECATION")
        savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
      }
      // 保存データの復旧
      startArgs = data.args
    } else {
      // インテントから取得
      val intent = intent
      // 起動引数の取得
      startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // A launch without StartArgs under StartArgs.KEY throws here, so callers must always
        // supply them.
        intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java)!!
      } else {
        @Suppress("DEPRECATION")
        intent.getSerializableExtra(StartArgs.KEY) as StartArgs
      }
    }
  }

  /**
   * 固定エリア-～羽田空港ボタン押下処理
   */
  private fun layoutFixedToHanedaOnClick() {
    // 予約予約／出発地選択画面へ遷移
    val intent = Intent(this, ReservationPickupLocationActivity::class.java)
    // 起動引数の設定
    val args = ReservationPickupLocationActivity.StartArgs()
    // 遷移元：指定エリア選択
    args.transitionFrom = "SELECT_FIXED_AREA"
    // 親画面からの遷移元を引き継ぐ
    args.transitionFixedType = startArgs!!.transitionFixedType
    // 起動ボタン
    args.reserveCode = startArgs!!.reserveCode
    // 料金タイプ：固定
    args.fixedFareCode = Constants.FixedFareCode.FIX
    // 固定種別：固定→羽田
    args.fixedFareType = Constants.FixedFareType.FIX_TO_HANEDA
    // Mapのズームレベル
    args.mapZoomLevel = 18.0f
    // Mapの中心（緯度）
    args.mapLocationLat = startArgs!!.mapLocationLat ?: getString(R.string.latitude).toDouble()
    // Mapの中心（経度）
    args.mapLocationLng = startArgs!!.mapLocationLng ?: getString(R.string.longitude).toDouble()
    // 起動引数を設定
    intent.putExtra("ReservationPickupLocationActivity.StartArgs", args)
    startActivity(intent)
  }

  /**
   * 羽田空港-～固定エリアボタン押下処理
   */
  private fun layoutHanedaToFixedOnClick() {
    // 目的地選択画面へ遷移
    val intent = Intent(this, SelectFixedDestinationActivity::class.java)
    // 起動引数の設定
    val args = SelectFixedDestinationActivity.StartArgs()
    // 起動ボタン
    args.reserveCode = startArgs!!.reserveCode
    // 固定種別：羽田→固定
    args.fixedFareType = Constants.FixedFareType.HANEDA_TO_FIX
    // 遷移元：指定エリア選択
    args.transitionFrom = "SELECT_FIXED_AREA"
    // 起動引数を設定
    intent.putExtra("SelectFixedDestinationActivity.StartArgs", args)
    // Point-to-area rows open the destination screen, forwarding only the reserve code, fare type
    // and transitionFrom; transitionFixedType and the map centre are not passed on.
    startActivity(intent)
  }

  /**
   * 固定-～成田空港エリアボタン押下処理
   */
  private fun layoutFixedToNaritaOnClick() {
    // 予約予約／出発地選択画面へ遷移
    val intent = Intent(this, ReservationPickupLocationActivity::class.java)
    // 起動引数の設定
    val args = ReservationPickupLocationActivity.StartArgs()
    // 遷移元：指定エリア選択
    args.transitionFrom = "SELECT_FIXED_AREA"
    // 親画面からの遷移元を引き継ぐ
    args.transitionFixedType = startArgs!!.transitionFixedType
    // 起動ボタン
    args.reserveCode = startArgs!!.reserveCode
    // 料金タイプ：固定
    args.fixedFareCode = Constants.FixedFareCode.FIX
    // 固定種別：固定→成田
    args.fixedFareType = Constants.FixedFareType.FIX_TO_NARITA
    // Mapのズームレベル
    args.mapZoomLevel = 18.0f
    // Mapの中心（緯度）
    args.mapLocationLat = startArgs!!.mapLocationLat ?: getString(R.string.latitude).toDouble()
    // Mapの中心（経度）
    args.mapLocationLng = startArgs!!.mapLocationLng ?: getString(R.string.longitude).toDouble()
    // 起動引数を設定
    intent.putExtra("ReservationPickupLocationActivity.StartArgs", args)
    // Same argument set as the Haneda pickup case; only fixedFareType differs (FIX_TO_NARITA).
    startActivity(intent)
  }

  /**
   * 成田空港-～固定エリアボタン押下処理
   */
  private fun layoutNaritaToFixedOnClick() {
    // 目的地選択画面へ遷移
    val intent = Intent(this, SelectFixedDestinationActivity::class.java)
    // 起動引数の設定
    val args = SelectFixedDestinationActivity.StartArgs()
    // 起動ボタン
    args.reserveCode = startArgs!!.reserveCode
    // 固定種別：成田→固定
    args.fixedFareType = Constants.FixedFareType.NARITA_TO_FIX
    // 遷移元：指定エリア選択
    args.transitionFrom = "SELECT_FIXED_AREA"
    // 起動引数を設定
    intent.putExtra("SelectFixedDestinationActivity.StartArgs", args)
    // Same as the Haneda destination case with NARITA_TO_FIX.
    startActivity(intent)
  }

  /**
   * 固定-～ディズニーリゾートエリアボタン押下処理
   */
  private fun layoutFixedToDisneyOnClick() {
    // 予約予約／出発地選択画面へ遷移
    val intent = Intent(this, ReservationPickupLocationActivity::class.java)
    // 起動引数の設定
    val args = ReservationPickupLocationActivity.StartArgs()
    // 遷移元：指定エリア選択
    args.transitionFrom = "SELECT_FIXED_AREA"
    // 親画面からの遷移元を引き継ぐ
    args.transitionFixedType = startArgs!!.transitionFixedType
    // 起動ボタン
    args.reserveCode = startArgs!!.reserveCode
    // 料金タイプ：固定
    args.fixedFareCode = Constants.FixedFareCode.FIX
    // 固定種別：固定→TDR
    args.fixedFareType = Constants.FixedFareType.FIX_TO_TDR
    // Mapのズームレベル
    args.mapZoomLevel = 18.0f
    // Mapの中心（緯度）
    args.mapLocationLat = startArgs!!.mapLocationLat ?: getString(R.string.latitude).toDouble()
    // Mapの中心（経度）
    args.mapLocationLng = startArgs!!.mapLocationLng ?: getString(R.string.longitude).toDouble()
    // 起動引数を設定
    intent.putExtra("ReservationPickupLocationActivity.StartArgs", args)
    // Same as the Haneda pickup case with FIX_TO_TDR.
    startActivity(intent)
  }

  /**
   * ディズニーリゾート-～固定エリアボタン押下処理
   */
  private fun layoutDisneyToFixedOnClick() {
    // 目的地選択画面へ遷移
    val intent = Intent(this, SelectFixedDestinationActivity::class.java)
    // 起動引数の設定
    val args = SelectFixedDestinationActivity.StartArgs()
    // 起動ボタン
    args.reserveCode = startArgs!!.reserveCode
    // 固定種別：TDR→固定
    args.fixedFareType = Constants.FixedFareType.TDR_TO_FIX
    // 遷移元：指定エリア選択
    args.transitionFrom = "SELECT_FIXED_AREA"
    // 起動引数を設定
    intent.putExtra("SelectFixedDestinationActivity.StartArgs", args)
    // Same as the Haneda destination case with TDR_TO_FIX.
    startActivity(intent)
  }

  /**
   * 二重予約チェック処理
   */
  private fun doubleOderCheck() {
    // Only starts the request; the decision whether to warn is made in getOrderHistoryCallBack.
    getOrderHistory() // API実行
  }

  /**
   * 予約履歴取得API実行
   */
  private fun getOrderHistory() {
    LogUtils.d()

    // Uses the private "quadano" preferences both for the app key and as the store handed to
    // GetOrderHistoryManager.
    val sharedPref = getSharedPreferences(
      "quadano",
      MODE_PRIVATE
    )

    // 予約履歴取得リクエストの生成
    val request = GetOrderHistoryRequest()

    request.getOrderHistory.appCompanyCode = "001001"
    // A missing app key is sent as an empty string rather than failing locally.
    request.getOrderHistory.appKey = sharedPref.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()   // アプリキー
    // 該当条件=未完了のみ
    request.getOrderHistory.unfinishedOrderOnly = true

    // ローディング表示
    Utils.showProgress(this, layoutInflater)

    // API実行
    val getOrderHistoryManager =  GetOrderHistoryManager(
      this,
      sharedPref,
      request) {
        // ローディング非表示
        Utils.dismissProgress()
        getOrderHistoryCallBack(it)
      }
    // The progress dialog shown just before is dismissed inside the callback and again in
    // getOrderHistoryCallBack. Because that method wraps each UI step in runOnUiThread, it does
    // not depend on which thread the manager calls back on.
    getOrderHistoryManager.start()
  }

  /**
   * 予約履歴取得コールバック
   * @param result APIアクセス結果データ
   */
  private fun getOrderHistoryCallBack(result: ConnectionHelper.Companion.Result<GetOrderHistoryResult>){
    LogUtils.d()
    // ローディング非表示
    runOnUiThread {
      Utils.dismissProgress()
    }

    // SUCCESS with data.success and at least one unfinished order shows the double-booking dialog;
    // an empty order list does nothing and the user stays here. data.success false shows the
    // maintenance message. Any other status shows the connection-error dialog with the
    // phone-number button. The !! on data and response throw if a SUCCESS result lacks them.
    when(result.status){
      ConnectionHelper.Companion.Result.Status.SUCCESS -> {
        // API接続：成功
        val data = result.data!!
        if (data.success) {
          // API：成功
          LogUtils.d("API成功:")
          val response = data.response!!
          if (response.orders.isNotEmpty()) {
            displayConfirmDoubleOderDialogSimple()
          }
        } else {
          // API：失敗
          LogUtils.d("API失敗: errorCode = ${data.errorCode}")

          runOnUiThread {
            Utils.showErrorDialog(
              this,
              "",
              getString(R.string.dlg_msgSysMente),
              getString(R.string.btn_close)
            )
          }
        }
      }
      else -> {
        // API接続：失敗（HTTPエラー等）
        LogUtils.d("HTTP失敗:")
        runOnUiThread {
          Utils.showErrorWithCallDialog(this,layoutInflater, getString(R.string.common_dialog_title_connecterror), getString(R.string.common_dialog_message_timeout), getString(R.string.appCompanyTel))
        }
      }
    }
  }

  /**
   * 二重予約確認ダイアログ表示処理（簡易）
   */
  private fun displayConfirmDoubleOderDialogSimple() {
    runOnUiThread {
      // Two choices: the history button leaves for the history tab, and the next button just
      // closes the dialog so booking continues on this screen.
      Utils.showErrorDialog(
        this,
        getString(R.string.dlg_titleConfirm),
        getString(R.string.dlg_msgDoubleOderCheck),
        getString(R.string.btn_history2),
        { _, _ ->
          // 予約履歴ボタン押下処理
          transitionToHistory() // 履歴タブに遷移
        },
        getString(R.string.btn_next),
        { dialog, _ ->
          // 次へボタン押下処理（ダイアログ閉じる）
          dialog.dismiss()
        }
      )
    }
  }

  /**
   * 履歴タブ選択遷移
   */
  private fun transitionToHistory() {
    val intent = Intent(this, MainActivity::class.java)
    val args = MainActivity.StartArgs()
    args.destinationFragmentKey = R.id.navigation_history
    intent.putExtra("MainActivity.SendData", args)
    // フラグ設定
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    startActivity(intent)
    finish()
  }
}
