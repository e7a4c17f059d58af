/*
 * Moves favorite records from the local TBL_FAVORITE_DETAIL table to the server one at a time, and
 * drops the table once it is empty. transferFavoriteData first checks that the table exists; if it
 * does not, it reports success with hasTable false. Otherwise transfer loads every favorite, and
 * transferDto sends the first record and deletes it locally once the server accepts it.
 * transferDto then calls itself from inside the response callback until the list is empty, and a
 * failure stops the chain. executeCallback drops the table when no rows remain and reports the
 * outcome.
 */
package jp.or.quadano.smart.Main.controller.businesslogic.manager

import android.content.Context

import java.util.ArrayList

import jp.or.quadano.smart.Main.common.Constants.PreferencesCode
import jp.or.quadano.smart.Main.common.Constants.ProcessName
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.database.FavoriteDao
import jp.or.quadano.smart.Main.controller.database.SmatakuDBHelper
import jp.or.quadano.smart.Main.model.api.AddFavoriteLocationRequest
import jp.or.quadano.smart.Main.model.api.common.Location
import jp.or.quadano.smart.Main.model.database.FavoriteDto

class FavoriteDBDataTransferManager {
    /**
     * Outcome passed to the callback: hasTable is false only when the table was absent at the
     * start, and success is false after a rejected, failed or timed-out request.
     */
    class TransferFavoriteDataResult {
        var success: Boolean = false
        var hasTable: Boolean = false
    }

    /**
     * When the table is absent, the callback runs synchronously; when records exist, it runs later
     * from the network response.
     */
    fun transferFavoriteData(context: Context, callback: (result: TransferFavoriteDataResult) -> Unit) {
        if (!hasTable(context)) {
            val result = TransferFavoriteDataResult()
            result.hasTable = false
            result.success = true
            callback(result)
            return
        }

        transfer(context, callback)
    }

    /**
     * Treats a null table list as no table, and matches the name exactly, including case.
     */
    private fun hasTable(context: Context): Boolean {
        val dao = FavoriteDao(SmatakuDBHelper(context))

        val allTables: List<String>? = dao.selectAllTables()
        if (allTables != null) {
            for (tableName in allTables) {
                if (tableName == "TBL_FAVORITE_DETAIL") {
                    return true
                }
            }
        }
        return false
    }

    private fun transfer(context: Context, callback: (result: TransferFavoriteDataResult) -> Unit) {
        val dao = FavoriteDao(SmatakuDBHelper(context))
        // Copies the rows into a mutable list because transferDto removes each record after it is
        // sent; a null result from selectFavorites throws NullPointerException here.
        val records = ArrayList<FavoriteDto>()
        val favorites = dao.selectFavorites()!!
        for (favorite in favorites) {
            records.add(favorite)
        }
        // With no rows, the table still exists, so executeCallback is called to drop it and report
        // success.
        if (records.isEmpty()) {
            executeCallback(context, true, callback)
        } else {
            transferDto(context, records, callback)
        }
    }

    /**
     * Sends only records[0]; the next record is sent from the response callback, so requests run
     * strictly one after another over one shared, shrinking list. For example, with three records
     * there are three requests and three deletes, then executeCallback(true).
     */
    private fun transferDto(context: Context,
                            records: ArrayList<FavoriteDto>,
                            callback: (result: TransferFavoriteDataResult) -> Unit) {
        val dto = records[0]
        val preferences = context.getSharedPreferences("quadano", Context.MODE_PRIVATE)

        // Replaces the car type "00030000" with "00000100" and sends every other value unchanged.
        val append = if (dto.carType == "00030000") "00000100" else dto.carType
        val request = AddFavoriteLocationRequest().apply {
            addFavoriteLocation.appCompanyCode = "001001"
            // A missing app key in the "quadano" preferences becomes an empty string.
            addFavoriteLocation.appKey = preferences.getString(PreferencesCode.APP_KEY.value,"").toString()
            addFavoriteLocation.name = dto.favName!!
            addFavoriteLocation.departureAddress = dto.pickupAddr.toString()
            addFavoriteLocation.departurePoint.location.lat = dto.pickupLat!!
            addFavoriteLocation.departurePoint.location.lng = dto.pickupLong!!
            // Destination fields are set only for a non-empty destAddr, and then destLat and
            // destLong must be non-null.
            if (dto.destAddr != null && dto.destAddr!!.isNotEmpty()) {
                addFavoriteLocation.destinationAddress = dto.destAddr.toString()
                addFavoriteLocation.destinationPoint = Location()
                addFavoriteLocation.destinationPoint!!.location.lat = dto.destLat!!
                addFavoriteLocation.destinationPoint!!.location.lng = dto.destLong!!
            }
            addFavoriteLocation.pickupLocation = dto.pickupLocation
            addFavoriteLocation.numberCars = dto.taxiCnt
            addFavoriteLocation.carTypeCode = append
        }
        LogUtils.d("start:")
        AddFavoriteLocationManager(context, preferences, request) {
            when (it.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    // A SUCCESS status counts as accepted only when data.success is true and
                    // response is non-null; otherwise the record stays in the database.
                    if (it.data!!.success && it.data!!.response != null) {
                        LogUtils.d("HTTP成功:")

                        val dao = FavoriteDao(SmatakuDBHelper(context))
                        // The row is deleted only after the server has accepted it, so a record
                        // whose request fails is kept for a later transfer.
                        dao.delete(dto)
                        records.remove(dto)
                        LogUtils.d("レコード削除成功:")
                        if (records.isEmpty()) {
                            executeCallback(context, true, callback)
                        } else {
                            transferDto(context, records, callback)
                        }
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
                else -> {}
            }
        }.startProcess(ProcessName.ADD_FAVORITE_LOCATION, null)
    }

    /**
     * Re-reads the database rather than the in-memory list, so after a failure the remaining rows
     * keep the table alive and hasTable is reported as true.
     */
    private fun executeCallback(context: Context,
                                success: Boolean,
                                callback: (result: TransferFavoriteDataResult) -> Unit) {
        val dao = FavoriteDao(SmatakuDBHelper(context))
        val favorites = dao.selectFavorites()!!
        if (favorites.size == 0) {
            LogUtils.d("テーブル削除:")
            // Reads the table list again so that dropTable is called only when the table is still
            // present.
            val allTables = FavoriteDao(SmatakuDBHelper(context)).selectAllTables()
            if (allTables != null) {
                for (allTable in allTables) {
                    if (allTable == "TBL_FAVORITE_DETAIL") {
                        FavoriteDao(SmatakuDBHelper(context)).dropTable(allTable)
                    }
                }
            }
        }

        val result = TransferFavoriteDataResult()
        result.hasTable = true
        result.success = success
        callback(result)

    }
}
