/*
 * Lets the user pick a gender from a list and returns the choice to the calling screen. The caller
 * passes a GenderSelectArgs under GenderSelectArgs.KEY. onCreate keeps it, or a copy saved before
 * recreation, and onResume shows its explanation and builds the list. A tap writes the chosen
 * apiValue into those same args and returns them with RESULT_OK. The args survive recreation
 * through BackUpData, which onSaveInstanceState writes and onCreate reads back, while back
 * navigation finishes with RESULT_CANCELED and no data.
 */
package jp.or.quadano.smart.Main.view.activity.common

import android.content.Intent
import android.os.Bundle
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.serializable
import jp.or.quadano.smart.Main.controller.listcontroller.GenderListAdapter
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.extension.setOnSingleItemClickListener
import jp.or.quadano.smart.Main.model.common.CommonArgs

class SelectOfGenderActivity : BaseActivity() {

    /** バックアップデータ */
    private var backupData: BackUpData? = null

    /** 前画面からの受け継ぎ項目 */
    private var genderSelectArgs: GenderSelectArgs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.d()
        super.onCreate(savedInstanceState)

        //バックアップデータが存在する場合は復帰
        if (savedInstanceState != null) {
            backupData = savedInstanceState.serializable<BackUpData>(
                BackUpData.KEY
            )

            genderSelectArgs = backupData?.args
            // The recreated activity has fresh views, so the flag is raised to make onResume build
            // the list again.
            genderSelectArgs?.firstFlag = true
        } else {
            backupData = BackUpData()
        }

        setContentView(R.layout.select_common_list_layout)
        if ((intent == null)) {
            genderSelectArgs = GenderSelectArgs(6)
        } else {
            if (intent.hasExtra(GenderSelectArgs.KEY)) {
                val form =
                    intent.serializable<GenderSelectArgs>(
                        GenderSelectArgs.KEY
                    )

                // Args restored from saved state take precedence over the copy in the intent.
                if (genderSelectArgs == null) {
                    genderSelectArgs = form
                }
            } else {
                // Without the extra, default args with activity ID 6 are used, and their firstFlag
                // starts false, so onResume shows no list for them.
                genderSelectArgs = GenderSelectArgs(6)
            }
        }

        setTabHeader(
            genderSelectArgs!!.headerTitle,
            getString(R.string.btn_back), null
        )

        // Cancelling returns no intent, so the caller keeps whatever genderType it had before.
        leftButton.setOnSingleClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }

        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                LogUtils.d()
                setResult(RESULT_CANCELED)
                finish()
            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        LogUtils.d()
        super.onNewIntent(intent)
        // This only replaces the intent that getIntent returns. onCreate does not run again, so
        // genderSelectArgs is not re-read from the new intent.
        setIntent(intent)
    }

    /**
     * バックアップ引数クラス
     */
    class BackUpData : Serializable {
        companion object {
            /**
             * Bundle key for the saved-state copy, kept apart from the intent extra key in
             * GenderSelectArgs.
             */
            const val KEY = "SelectOfGenderActivity.BackUp"
        }

        /** 前画面からの受け継ぎ項目 */
        var args: GenderSelectArgs? = null
    }
    /**
     * 性別選択画面のリクエスト
     */
    class GenderSelectArgs(
        /** アクティビティID */
        activityID: Int

    ) : CommonArgs.BaseArgs(activityID) {

        companion object {
            /**
             * Used both for the incoming extra and for the result extra, so the caller reads the
             * answer under the same key it sent.
             */
            const val KEY = "SelectOfGenderActivity.SendData"
        }
        // 一覧を未表示かどうか
        var firstFlag = false
        //性別
        var genderType: Int? = null
        //説明文
        var explanation: String? = null
        //画面見出し
        var headerTitle: String? = null
    }

    override fun onResume() {
        LogUtils.d()
        super.onResume()

        // 表示項目を設定する
        findViewById<TextView>(R.id.explanation).text = genderSelectArgs!!.explanation
        // The list is built only while firstFlag is true, and the flag is cleared at once, so
        // later resumes keep the existing adapter instead of rebuilding it.
        if (genderSelectArgs != null && genderSelectArgs!!.firstFlag) {
            genderSelectArgs?.firstFlag = false
            val genders = Constants.SelectGender.values()
            // 性別一覧.
            val listView = findViewById<ListView>(R.id.unitListView)
            // リストビューに設定するアダプターを作成
            val adapter: ListAdapter = GenderListAdapter(
                this,
                genders,
                genderSelectArgs!!.genderType
            )

            listView.adapter = adapter
            listView.setOnSingleItemClickListener {

                    _, _, position, _ ->
                // 選択した性別を設定して前画面に戻る
                val form = genderSelectArgs
                if (form != null) {
                    // The adapter received the same values() array, so position indexes the tapped
                    // constant; for example, position 1 stores the apiValue of the second
                    // SelectGender entry.
                    form!!.genderType = Constants.SelectGender.values()[position].apiValue
                }
                val intent = Intent(this, SelectOfGenderActivity::class.java)
                // The whole args object goes back, so the caller's other fields return unchanged
                // alongside the new genderType.
                intent.putExtra(GenderSelectArgs.KEY, form as Serializable?)
                setResult(RESULT_OK, intent)
                finish()
            }
            Utils.setListViewHeight(listView)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        LogUtils.d()
        super.onSaveInstanceState(outState)

        if (backupData != null) {
            // Copies the current args, including any genderType already chosen, into the backup
            // before it is written.
            backupData?.args = genderSelectArgs
        }

        outState.putSerializable(
            BackUpData.KEY,
            backupData
        )
    }
}
