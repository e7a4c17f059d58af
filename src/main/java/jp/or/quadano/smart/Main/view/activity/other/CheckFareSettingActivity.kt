/*
 * Lets the user set the fare calculation options through two checkboxes, filled from StartArgs and
 * returned as ResultArgs. onCreate first restores startArgs, either from the saved BackUpData
 * after a recreation or from the launching intent. It then binds the views and copies the flags
 * into the boxes. The header button returns the box states with RESULT_OK, and the back key closes
 * the screen without a result.
 */
package jp.or.quadano.smart.Main.view.activity.other

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import java.io.Serializable

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.serializable
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener

class CheckFareSettingActivity : BaseActivity() {

    private var startArgs: StartArgs? = null

    /**
     * Carries the launch arguments through the saved-state bundle. It holds startArgs as first
     * given, not the current checkbox states.
     */
    class BackUpData : Serializable {
        var args: StartArgs? = null
        companion object { const val KEY: String = "CheckFareSettingActivity.BackUp" }
    }
    
    class StartArgs : Serializable {
        var fareUseToll = false
        var fareLateNightUp = false
        companion object { const val KEY: String = "CheckFareSettingActivity.StartArgs" }
    }

    /**
     * Has the same flags as StartArgs but uses its own key, under which the caller reads it from
     * the result intent.
     */
    class ResultArgs : Serializable {
        var fareUseToll = false
        var fareLateNightUp = false
        companion object { const val KEY: String = "CheckFareSettingActivity.ResultArgs" }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 運賃計算設定
        setContentView(R.layout.activity_check_fare_setting)
        // モデル復元
        restoreInstanceState(savedInstanceState)
        // ﾊﾟﾗﾒｰﾀｰ設定
        val titleText: String = getString(R.string.title_apFar02)
        val rightText: String? = getString(R.string.btn_calcFare)
        val rightEnable: String? = null
        setTabHeader(titleText, rightText, rightEnable)
        // Both flags are returned even though the toll row is hidden, so fareUseToll goes back
        // unchanged unless the box was altered.
        leftButton.setOnSingleClickListener {
            val intent = Intent()
            val args = ResultArgs()
            // 有料道路を利用する 高速道路/有料道路の使用
            args.fareUseToll = checkUseToll.isChecked
            // 深夜割増 深夜早朝深夜割増の利用
            args.fareLateNightUp = checkNightUp.isChecked
            intent.putExtra(ResultArgs.KEY, args)
            setResult(RESULT_OK, intent)
            finish()
        }
        // 有料道路を利用する チェックボックス
        checkUseToll = findViewById<View>(R.id.check_user_toll_fare_setting) as CheckBox
        // 深夜割増 チェックボックス
        checkNightUp = findViewById<View>(R.id.check_night_up_fare_setting) as CheckBox
        // 有料道路を利用する レイアウト
        layoutUserToll = findViewById<View>(R.id.layout_use_toll_fare_setting) as RelativeLayout
        // 有料道路を利用するの下線
        textUserToll = findViewById<View>(R.id.text_line_user_toll) as TextView
        // 有料道路を利用する項目は非表示にする
        layoutUserToll.visibility = View.GONE
        textUserToll.visibility = View.GONE
        // chackbox データ
        checkUseToll.isChecked = startArgs!!.fareUseToll
        // These two lines need startArgs, which restoreInstanceState set above. If the intent
        // carries no StartArgs under its key, startArgs is null and the !! throws, so the caller
        // must pass StartArgs.
        checkNightUp.isChecked = startArgs!!.fareLateNightUp
        // 本来のバックキーの分岐
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            // setResult is never called on this path, so the caller receives RESULT_CANCELED with
            // no data.
            override fun handleOnBackPressed() {
                this@CheckFareSettingActivity.finish()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        LogUtils.d()
        super.onSaveInstanceState(outState)
        // 画面復帰用データ
        val data = BackUpData()
        data.args = startArgs
        outState.putSerializable(BackUpData.KEY, data)
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        // A first launch, or a saved bundle without BackUpData, falls to the intent branch.
        if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            // 復帰データを復元
            val data = savedInstanceState.serializable<BackUpData>(BackUpData.KEY)!!
            startArgs = data.args
        } else {
            // 起動データを復元
            startArgs = intent.serializable(StartArgs.KEY)
        }
    }

    /////////////////////////////////////////////////
    // UI部品

    private lateinit var checkUseToll: CheckBox
    private lateinit var checkNightUp: CheckBox
    private lateinit var layoutUserToll: RelativeLayout
    private lateinit var textUserToll: TextView

}
