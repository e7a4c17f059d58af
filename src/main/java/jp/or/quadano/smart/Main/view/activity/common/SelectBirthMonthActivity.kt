/*
 * A screen lets the user pick a birth year and month with two number pickers and returns the
 * choice to the caller as a yyyyMM string. The starting pick comes from the saved BackUpData after
 * the activity is recreated, else from birthMonth in the incoming Args, else January of the year
 * 43 years before the current one. Picker listeners keep selectedYear and selectedMonth current.
 * OK returns them in a new Args with RESULT_OK, while the header back button, cancel and the
 * system back key finish with RESULT_CANCELED. onSaveInstanceState folds the current picks back
 * into args so onCreate can restore them.
 */
package jp.or.quadano.smart.Main.view.activity.common

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.Locale

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.serializable
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.common.CommonArgs

class SelectBirthMonthActivity : BaseActivity() {
    /**
     * Carries screen settings in and the result out; both directions use Args.KEY as the intent
     * extra key.
     */
    class Args(
        activityID: Int,
    ) : CommonArgs.BaseArgs(activityID) {
        var firstFlag: Boolean = false
        var typeName: String = ""
        var headerTitle: String? = null
        var explanation: String? = null

        // 生年月yyyyMM
        var birthMonth: String? = null

        companion object {
            const val KEY = "SelectBirthDateActivity.SendData"
        }
    }

    /**
     * Wraps args so the whole input, with the current picks written into birthMonth, survives in
     * the saved-instance Bundle under its own KEY.
     */
    class BackUpData : Serializable {
        // 画面復元用の引数
        var args: Args? = null
        companion object {
            const val KEY = "SelectBirthDateActivity.BackUp"
        }
    }

    private var args: Args? = null
    private var backupData: BackUpData? = null

    // 選択された年月
    private var selectedYear: String? = null
    /**
     * The month may be unpadded ("1" from the defaults or a picker) or padded ("05" from a split
     * yyyyMM string); it is padded to two digits only when a yyyyMM string is built.
     */
    private var selectedMonth: String? = null

    // 画面部品
    private lateinit var cancelButton: Button
    private lateinit var acceptButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.d()
        super.onCreate(savedInstanceState)

        // メモリオーバーでActivityが破棄された時用
        if (savedInstanceState != null) {
            backupData = savedInstanceState.serializable<BackUpData>(BackUpData.KEY)
            args = backupData?.args
            // The split assumes birthMonth holds at least six characters in yyyyMM form, which
            // onSaveInstanceState writes just before saving; "198305" gives year "1983" and month
            // "05".
            selectedYear = args?.birthMonth!!.substring(0, 4)
            selectedMonth = args?.birthMonth!!.substring(4, 6)
        } else {
            backupData = BackUpData()
        }

        //region 前画面から渡されてきたデータ取得（前画面から受け取ったデータクラスをargsに格納）
        if (savedInstanceState != null) {
            // 復元した引数と選択値をそのまま使用する
        } else if (intent != null) {
            if (intent.hasExtra(Args.KEY)) {
                // 渡されてきたデータあり
                args = intent.serializable<Args>(Args.KEY)
                // A passed birthMonth is split the same way; without one the defaults below apply.
                if (args!!.birthMonth != null) {
                    // 生年月日が含まれていれば選択する日付を切り出す
                    selectedYear = args!!.birthMonth!!.substring(0, 4)
                    selectedMonth = args!!.birthMonth!!.substring(4, 6)
                } else {
                    // 現在日時を取得
                    val calendar = Date(System.currentTimeMillis())
                    val c = Calendar.getInstance(Locale.JAPAN)
                    c.time = calendar

                    // デフォルトはその年の43年前の1月
                    selectedYear = ((c.get(Calendar.YEAR) - 43).toString())
                    selectedMonth = "1"
                }
            } else {
                // 渡されてきたデータなし（必要ないデータなので正常パターン）
                // 現在日時を取得
                val calendar = Date(System.currentTimeMillis())
                val c = Calendar.getInstance(Locale.JAPAN)
                c.time = calendar
                // A fresh Args keeps the later args!! reads working; its headerTitle and
                // explanation stay null.
                args = Args(5)

                // デフォルトはその年の43年前の1月
                selectedYear = ((c.get(Calendar.YEAR) - 43).toString())
                selectedMonth = "1"
            }
        } else {
            // 渡されてきたデータなし（必要ないデータなので正常パターン）
            // 現在日時を取得
            val calendar = Date(System.currentTimeMillis())
            val c = Calendar.getInstance(Locale.JAPAN)
            c.time = calendar
            args = Args(5)

            // デフォルトはその年の43年前の1月
            selectedYear = ((c.get(Calendar.YEAR) - 43).toString())
            selectedMonth = "1"
        }
        //endregion

        //region View部品取得
        setContentView(R.layout.activity_select_birth_month)
        // ヘッダー部分の描画
        setTabHeader(args!!.headerTitle, getString(R.string.btn_back), null)

        // 戻るボタン押下イベント
        leftButton.setOnSingleClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }

        // キャンセルボタン取得
        cancelButton = findViewById(R.id.cancelButton)
        // プッシュイベント処理
        cancelButton.setOnSingleClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }

        // OKボタン取得
        acceptButton = findViewById(R.id.acceptButton)
        // プッシュイベント処理
        acceptButton.setOnSingleClickListener {
            // 返却データを作成
            val returnData = Args(1)
            // Padding keeps the result six characters for a four-digit year: year "1983" and month
            // "5" give "198305".
            returnData.birthMonth = selectedYear + selectedMonth!!.padStart(2, '0')

            // This Intent only carries the result through setResult; the caller reads birthMonth
            // under Args.KEY.
            val intent = Intent(this, SelectBirthMonthActivity::class.java)
            intent.putExtra(Args.KEY, returnData)

            // 呼び出し元の画面へ戻る
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        //endregion

        // ナンバーピッカー取得
        val yearPicker = findViewById<NumberPicker>(R.id.yearPicker)
        val monthPicker = findViewById<NumberPicker>(R.id.monthPicker)

        //region その他必要な処理
        // 年の範囲を変更
        // 現在の年を取得
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        // Years run from 1920 through the current year; the value is set after the range is fixed.
        yearPicker.minValue = 1920
        yearPicker.maxValue = currentYear
        // The selected year must parse as an integer here, whether restored, passed in or
        // defaulted.
        yearPicker.value = selectedYear!!.toInt()

        // 月の範囲を変更
        monthPicker.minValue = 1
        monthPicker.maxValue = 12
        // "05" and "5" both parse to 5, so padded and unpadded months load the same way.
        monthPicker.value = selectedMonth!!.toInt()

        // YearNumberPickerの変動させたときの処理
        yearPicker.setOnValueChangedListener { _, _, newVal -> selectedYear = newVal.toString() }

        // MonthNumberPickerの変動させたときの処理
        monthPicker.setOnValueChangedListener { _, _, newVal -> selectedMonth = newVal.toString() }

        val explanation = findViewById<TextView>(R.id.explanation)
        explanation.text = args!!.explanation
        //endregion

        //region 背面キーへ処理を移管
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            // The system back key gives the same cancelled result as the header back button and
            // the cancel button.
            override fun handleOnBackPressed() {
                LogUtils.d()
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })
        //endregion
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        LogUtils.d()
        super.onSaveInstanceState(outState)
        // 表示中の入力値を反映
        args!!.birthMonth = selectedYear + selectedMonth?.padStart(2, '0')
        // backupData is created on a fresh start or restored from the Bundle, so copying args here
        // stores the latest picks for the next onCreate.
        if (backupData != null) {
            backupData!!.args = args
        }
        outState.putSerializable(BackUpData.KEY, backupData)
    }
}
