/*
 * Play のアプリ内アップデート確認の代替: Robolectric には Play ストアがなく、appUpdateInfo が失敗する
 * (InstallException -9)。AppUpdateManagerFactory.create は Play の app-update ライブラリにある
 * FakeAppUpdateManager (HostStandIns.appUpdates) を返す。既定は更新なし。
 */
package stubs.host

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(AppUpdateManagerFactory::class)
class ShadowAppUpdateManagerFactory {
    companion object {
        @JvmStatic
        @Implementation
        fun create(context: Context): AppUpdateManager = HostStandIns.appUpdates
    }
}
