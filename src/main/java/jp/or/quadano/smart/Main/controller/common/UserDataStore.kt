package jp.or.quadano.smart.Main.controller.common

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.model.api.GetUserResult

/**
 * User data is kept as JSON under one key of the private "quadano" preferences. Before anything
 * is stored, the empty default reaches Jackson's readValue, which throws.
 */
class UserDataStore(private val context: Context) {

    /**
     * ユーザーデータ取得結果をプリファレンスに保存
     * @param value ユーザーデータ
     */
    fun storeUserDataToPreferences(
            value: GetUserResult.Response
    ) {
        //プリファレンス取得
        val sharedPreferences = context.getSharedPreferences("quadano", Context.MODE_PRIVATE)
        //ユーザーデータをJsonMappingしてプリファレンスに登録
        sharedPreferences.edit().apply {
            // The trailing apply() writes to disk asynchronously, but the in-memory value can be
            // read at once.
            putString(Constants.PreferencesCode.USER_DATA.toString(), Utils.getMapper().writeValueAsString(value))
        }.apply()
    }

    /**
     * プリファレンスからユーザーデータを読み出し
     */
    fun getUserDataFromPreference(): GetUserResult.Response {
        //プリファレンス取得
        val preferences = context.getSharedPreferences("quadano", Context.MODE_PRIVATE)
        //プリファレンスからユーザーデータ結果Jsonを読み出す
        val userDataJson = preferences.getString(Constants.PreferencesCode.USER_DATA.toString(), "")

        //Jsonをオブジェクト化
        return ObjectMapper().registerModule(KotlinModule()).readValue(userDataJson, GetUserResult.Response::class.java)
    }
}
