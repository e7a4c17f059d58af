/*
 * Reads and deletes saved favorites in TBL_FAVORITE_DETAIL and can also list and drop tables, all
 * through the SmatakuDBHelper passed in. Each method opens its own database from the helper and
 * closes it in finally, so no connection is kept between calls. A null helper fails with
 * NullPointerException before any try block, so that exception reaches the caller.
 */
package jp.or.quadano.smart.Main.controller.database

import android.database.sqlite.SQLiteCursor
import jp.or.quadano.smart.Main.model.database.FavoriteDto

/**
 * お気に入りテーブル
 */
class FavoriteDao (
    /**
     * DB ヘルパー
     */
    private var mDbHelper: SmatakuDBHelper?
) {
    fun selectFavorites(): ArrayList<FavoriteDto>? {
        val selectSql = StringBuilder(SELECT_SQL)
        // SELECT_SQL ends with a space so this clause doesn't run into the table name. The query
        // becomes "... TBL_FAVORITE_DETAIL ORDER BY listNum;", which returns favorites in list
        // order.
        selectSql.append("ORDER BY")
        selectSql.append(" listNum;")
        val dto: ArrayList<FavoriteDto>
        val db = mDbHelper!!.readableDatabase
        var cursor: SQLiteCursor? = null
        dto = try {
            cursor = db.rawQuery(selectSql.toString(), null) as SQLiteCursor
            val array  = ArrayList<FavoriteDto>()
            while (cursor.moveToNext()) {
                array.add(this.createDto(cursor))
            }
            array
        } catch (e: Exception) {
            e.printStackTrace()
            // Null means the query or a row conversion failed, while an empty list means the table
            // has no rows.
            return null
        } finally {
            cursor?.close()
            db.close()
        }
        return dto
    }

    fun delete(dto: FavoriteDto): Boolean {
        val db = mDbHelper!!.writableDatabase
        try {
            // 検索条件に合致する永続化アイテムを全て削除
            db.beginTransaction()
            // Every row with the same createDt text is removed. True is returned even when no row
            // matched, since the deleted count is not checked.
            db.delete("TBL_FAVORITE_DETAIL", "createDt = ?", arrayOf(dto.createDt.toString()))
            db.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; after an
            // exception the delete is rolled back.
            db.endTransaction()
            db.close()
        }
    }

    /**
     * Cursor から Dto へ変換
     */
    private fun createDto(cursor: SQLiteCursor): FavoriteDto {
        val dto = FavoriteDto()
        // getColumnIndex gives -1 for a missing column and the getter then throws, which
        // selectFavorites turns into a null result. Y columns map to latitude and X columns to
        // longitude.
        dto.createDt = cursor.getString(cursor.getColumnIndex("createDt"))
        dto.listNum = cursor.getInt(cursor.getColumnIndex("listNum"))
        dto.pickupAddr = cursor.getString(cursor.getColumnIndex("hAddr"))
        dto.pickupLat = cursor.getDouble(cursor.getColumnIndex("hPosY"))
        dto.pickupLong = cursor.getDouble(cursor.getColumnIndex("hPosX"))
        dto.taxiCnt = cursor.getInt(cursor.getColumnIndex("daisu"))
        dto.pickupLocation = cursor.getString(cursor.getColumnIndex("tuke"))
        dto.destAddr = cursor.getString(cursor.getColumnIndex("mAddr"))
        dto.destLat = cursor.getDouble(cursor.getColumnIndex("mPosY"))
        dto.destLong = cursor.getDouble(cursor.getColumnIndex("mPosX"))
        dto.favName = cursor.getString(cursor.getColumnIndex("reserYMD"))
        dto.carType = cursor.getString(cursor.getColumnIndex("carType"))
        dto.driverTyp = cursor.getString(cursor.getColumnIndex("driType"))
        return dto
    }

    fun selectAllTables(): ArrayList<String>? {
        // Android's own android_metadata table is left out, and the names come back sorted.
        val selectSql = StringBuilder("SELECT name FROM sqlite_master WHERE type='table' AND name <> 'android_metadata' ORDER BY NAME;")
        val dto: ArrayList<String>
        val db = mDbHelper!!.readableDatabase
        var cursor: SQLiteCursor? = null
        dto = try {
            cursor = db.rawQuery(selectSql.toString(), null) as SQLiteCursor
            val array  = ArrayList<String>()
            while (cursor.moveToNext()) {
                array.add(cursor.getString(cursor.getColumnIndex("name")))
            }
            array
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            cursor?.close()
            db.close()
        }
        return dto
    }

    fun dropTable(name: String) {
        val dropSql = String.format("drop table '%s';", name)
        val db = mDbHelper!!.readableDatabase
        var cursor: SQLiteCursor? = null
        try {
            // rawQuery only prepares the statement, and stepping the cursor with moveToNext is
            // what runs the DROP. Any error is printed and swallowed, so the caller cannot tell
            // whether the table was dropped.
            cursor = db.rawQuery(dropSql, null) as SQLiteCursor?
            cursor!!.moveToNext()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            db.close()
        }
    }

    companion object {
        /**
         * 各種SQL
         */
        private const val SELECT_SQL = "SELECT \tcreateDt, \tlistNum, \thAddr, \thPosY, \thPosX, \tdaisu, \ttuke, \tmAddr, \tmPosY, \tmPosX, \treserYMD, \tcarType, \tdriType FROM \tTBL_FAVORITE_DETAIL "
    }
}
