/*
 * Reads the user information rows from MTR_USER_INFO and can drop that table, with each call
 * opening and closing its own database from the helper. Query failures surface as a null list, and
 * drop failures are only printed.
 */
package jp.or.quadano.smart.Main.controller.database

import android.database.sqlite.SQLiteCursor
import jp.or.quadano.smart.Main.model.database.UserInfoDto

/**
 * ユーザー情報
 */
class UserInfoDao (
    /**
     * DB ヘルパー
     */
    private var mDbHelper: SmatakuDBHelper?
) {

    fun dropTable() {
        val dropSql = "drop table MTR_USER_INFO;"
        // The DROP runs when moveToNext steps the cursor. A missing table makes the statement
        // fail, and that failure is caught and printed here.
        val db = mDbHelper!!.readableDatabase
        var cursor: SQLiteCursor? = null
        try {
            cursor = db.rawQuery(dropSql, null) as SQLiteCursor?
            cursor!!.moveToNext()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            db.close()
        }
    }

    /**
     * Every row is returned, in no specified order, with all ten columns copied as strings. DTO
     * field names differ from column names in places, such as eMail to email and tpoint_lastdate
     * to tPointLstDte.
     */
    fun selectUserInfos(): ArrayList<UserInfoDto>? {
        val selectSql = "SELECT \tappKey, \ttel, \tname, \teMail, \trule_ver, \trule_agr, \tstartUpPage, \ttpoint_use_flg, \ttpoint_lastdate, \tdata_agr FROM \tMTR_USER_INFO;"
        val db = mDbHelper!!.readableDatabase
        val list: ArrayList<UserInfoDto> = ArrayList()
        var cursor: SQLiteCursor? = null
        try {
            cursor = db.rawQuery(selectSql, null) as SQLiteCursor?
            while (cursor!!.moveToNext()) {
                val dto = UserInfoDto()
                dto.appKey = cursor.getString(cursor.getColumnIndex("appKey"))
                dto.tel = cursor.getString(cursor.getColumnIndex("tel"))
                dto.name = cursor.getString(cursor.getColumnIndex("name"))
                dto.email = cursor.getString(cursor.getColumnIndex("eMail"))
                dto.ruleVer = cursor.getString(cursor.getColumnIndex("rule_ver"))
                dto.ruleAgr = cursor.getString(cursor.getColumnIndex("rule_agr"))
                dto.startUpPage = cursor.getString(cursor.getColumnIndex("startUpPage"))
                dto.tPointUseFlg = cursor.getString(cursor.getColumnIndex("tpoint_use_flg"))
                dto.tPointLstDte = cursor.getString(cursor.getColumnIndex("tpoint_lastdate"))
                dto.dataAgr = cursor.getString(cursor.getColumnIndex("data_agr"))
                list.add(dto)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Null signals a failed query or a missing column, as distinct from an empty list when
            // the table has no rows.
            return null
        } finally {
            cursor?.close()
            db.close()
        }
        return list
    }
}
