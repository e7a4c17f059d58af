/*
 * Opens the DB_SMATAKU database through SQLiteOpenHelper at version 5. onCreate and onUpgrade
 * leave the schema untouched, so the DAOs read only tables already present in the file.
 */
package jp.or.quadano.smart.Main.controller.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * DB ヘルパー
 */
class SmatakuDBHelper(val context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VER) {


    override fun onCreate(db: SQLiteDatabase) {

    }

    override fun onUpgrade(db: SQLiteDatabase, oldVer: Int, newVer: Int) {
    }

    companion object {
        /**
         * DB名、バージョン
         */
        private const val DB_NAME = "DB_SMATAKU"
        private const val DB_VER = 5
    }
}
