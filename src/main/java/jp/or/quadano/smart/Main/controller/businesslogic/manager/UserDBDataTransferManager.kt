/*
 * Copies the locally stored start-up page into the remote user preference, and drops the local
 * user-info table when that upload succeeds. transferUserData first checks the table list. Without
 * the table, it reports success at once with no network call. Otherwise, transfer reads the rows
 * and transferDto sends the first one through SetUserPreferenceManager. Each handled status then
 * ends in executeCallback, which decides whether to drop the table and builds the result.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context

import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.database.FavoriteDao
import jp.or.quadano.smart.Main.controller.database.SmatakuDBHelper
import jp.or.quadano.smart.Main.controller.database.UserInfoDao
import jp.or.quadano.smart.Main.model.api.SetUserPreferenceRequest
import jp.or.quadano.smart.Main.model.database.UserInfoDto

/**
 * Moves the start-up page setting from the local MTR_USER_INFO table to the remote user
 * preference. The local rows are then removed once the upload succeeds.
 */
class UserDBDataTransferManager {

    class TransferUserDataResult {
        /**
         * False only on the path where the table is missing. executeCallback always sets it true.
         */
        var hasTable: Boolean = false
        /**
         * True when there was nothing to move or the remote update reported success. False on
         * failed calls, timeouts, or a body without success.
         */
        var success: Boolean = false
    }

    fun transferUserData(context: Context, callback: (result: TransferUserDataResult) -> Unit) {
        // Without the table there is nothing to migrate, so this is reported as success.
        if (!hasTable(context)) {
            val result = TransferUserDataResult()
            result.hasTable = false
            result.success = true
            callback(result)
            return
        }
        transfer(context, callback)
    }

    private fun hasTable(context: Context): Boolean {
        // The name must match exactly. A null table list counts as no table.
        FavoriteDao(SmatakuDBHelper(context)).selectAllTables()?.let {
            for (value in it) {
                if (value == "MTR_USER_INFO") {
                    return true
                }
            }
        }
        return false
    }

    private fun transfer(context: Context, callback: (result: TransferUserDataResult) -> Unit) {
        // Only the first row is sent. A null or empty row list counts as a successful transfer with
        // nothing to send.
        UserInfoDao(SmatakuDBHelper(context)).selectUserInfos()?.let {
            if (it.size != 0) {
                val userInfoDto = it[0]
                transferDto(context, userInfoDto, callback)
            } else {
                executeCallback(context, true, callback)
            }
        } ?: kotlin.run {
            executeCallback(context, true, callback)
        }
    }

    private fun transferDto(context: Context, current: UserInfoDto, callback: (result: TransferUserDataResult) -> Unit) {
        // The app key is read from this preferences file, and the same object goes to the request
        // manager.
        val preferences = context.getSharedPreferences("quadano", Context.MODE_PRIVATE)
        val request = SetUserPreferenceRequest()
        // A fixed company code is sent with every transfer.
        request.setUserPreference.appCompanyCode = "001001"
        request.setUserPreference.appKey = Utils.getAppKey(preferences)
        request.setUserPreference.key = Constants.RemotePreferencesKey.INITIAL_DISPLAY_SCREEN.value
        // The start-up page of the first row is the only value transferred.
        request.setUserPreference.value = current.startUpPage
        LogUtils.d("start:")
        // The manager receives the result handler here, but the request only begins when start()
        // is called on it below.
        SetUserPreferenceManager(context, preferences, request) {
            when (it.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    // HTTP success alone is not enough. The body must report success.
                    if (it.data!!.success) {
                        LogUtils.d("HTTP成功:")
                        executeCallback(context, true, callback)
                    } else {
                        LogUtils.d("レコード削除失敗:")
                        executeCallback(context, false, callback)
                    }
                }
                ConnectionHelper.Companion.Result.Status.FAILED -> {
                    LogUtils.d("通信失敗")
                    executeCallback(context, false, callback)
                }
                ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                    LogUtils.d("タイムアウト")
                    executeCallback(context, false, callback)
                }
            }
        }.start()
    }

    private fun executeCallback(context: Context, success: Boolean, callback: (result: TransferUserDataResult) -> Unit) {
        // The rows are dropped only when the upload succeeded. The returned result always has
        // hasTable set to true.
        UserInfoDao(SmatakuDBHelper(context)).selectUserInfos()?.let {
            // Rows are read again here. When transfer found an empty list, success is true but the
            // size check keeps the table. The next transferUserData then finds the table again and
            // repeats the empty transfer.
            if (success && it.size != 0) {
                // データ削除
                LogUtils.d("テーブル削除:")
                UserInfoDao(SmatakuDBHelper(context)).dropTable()
            }
        }
        val result = TransferUserDataResult()
        result.hasTable = true
        result.success = success
        callback(result)
    }
}
