/*
 * Runs the app's launch sequence as a chain of asynchronous steps, where each step starts a
 * request and its callback starts the next one. Phone and location permissions and an enabled
 * location provider are checked first. The first location fix then starts a server chain: get an
 * app key if none is stored, load master data and notifications, register the messaging token,
 * send device info and compare the app version. Next, child screens for sign-up, phone number,
 * basic info and terms agreement are opened as needed, and each returns through an activity-result
 * launcher that resumes the chain. Old local user and favorite data is transferred, user data is
 * cached in preferences, and MainActivity or a stack of screens is opened before this activity
 * finishes. At most steps a timeout, HTTP failure or API error shows a dialog whose button
 * finishes the activity.
 */
package jp.or.quadano.smart.Main.view.activity.startup

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.messaging.FirebaseMessaging
import java.io.Serializable
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.ActivityList
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.common.Validations
import jp.or.quadano.smart.Main.controller.businesslogic.manager.FavoriteDBDataTransferManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetAccessTokenManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetAppKeyManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetAppMasterManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetNotificationsManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetUserManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetUserPreferenceManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.SendDeviceInfoManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.SetFcmTokenManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.SetUserPreferenceManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.UserDBDataTransferManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.UserDataStore
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.toDate
import jp.or.quadano.smart.Main.controller.database.FavoriteDao
import jp.or.quadano.smart.Main.controller.database.SmatakuDBHelper
import jp.or.quadano.smart.Main.controller.database.UserInfoDao
import jp.or.quadano.smart.Main.model.api.GetAppMasterRequest
import jp.or.quadano.smart.Main.model.api.GetAppMasterResult
import jp.or.quadano.smart.Main.model.api.GetAppkeyRequest
import jp.or.quadano.smart.Main.model.api.GetAppkeyResult
import jp.or.quadano.smart.Main.model.api.GetNotificationsRequest
import jp.or.quadano.smart.Main.model.api.GetNotificationsResult
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceRequest
import jp.or.quadano.smart.Main.model.api.GetUserPreferenceResult
import jp.or.quadano.smart.Main.model.api.GetUserRequest
import jp.or.quadano.smart.Main.model.api.GetUserResult
import jp.or.quadano.smart.Main.model.api.SendDeviceInfoRequest
import jp.or.quadano.smart.Main.model.api.SendDeviceInfoResult
import jp.or.quadano.smart.Main.model.api.SetFcmTokenRequest
import jp.or.quadano.smart.Main.model.api.SetFcmTokenResult
import jp.or.quadano.smart.Main.model.api.SetUserPreferenceRequest
import jp.or.quadano.smart.Main.model.api.SetUserPreferenceResult
import jp.or.quadano.smart.Main.model.common.CommonArgs
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.common.LocationManager
import jp.or.quadano.smart.Main.view.activity.favorite.FavoriteActivity
import jp.or.quadano.smart.Main.view.activity.history.MessagingActivity
import jp.or.quadano.smart.Main.view.activity.history.OrderDetailActivity

/**
 * Keeps launch state in its fields. The shared preferences file read throughout holds the app key,
 * user token and the other values that decide which branch each step takes.
 */
class SplashActivity : BaseActivity() {
    companion object {
        /**
         * Request code passed to requestPermissions and matched again in
         * onRequestPermissionsResult; other codes are ignored there.
         */
        const val REQUEST_CODE = 100
        /**
         * Request code for the immediate in-app update flow. onActivityResult matches it and
         * resumes by sending device info again.
         */
        const val REQUEST_UPDATE_CODE = 200
    }

    /**
     * Bound in onCreate. Because it is lateinit, calling showProgress or hideProgress before that
     * throws.
     */
    private lateinit var progress: ProgressBar
    /**
     * Filled by the first location fix and read with a non-null assertion when device info is
     * sent. The server chain only starts after this is set, which is what keeps that assertion
     * from failing on the normal path.
     */
    var currentLocation: CommonArgs.LatLngData? = null
    /**
     * Set when the launch Intent's data path is /email_auth. startMainActivity then opens
     * MainActivity with isDeepLinked and skips every other routing rule.
     */
    private var isToSetting = false
    /**
     * Set for the /reset data path and only forwarded into the sign-up screen's arguments.
     */
    private var isToReset = false
    private var packageInfo: PackageInfo? = null
    /**
     * Guards the server chain so that it starts once per activity instance. Repeated location
     * results, or a second requestCurrentLocation from onResume or the permission result, do not
     * start it again.
     */
    private var started = false
    private var isLastUnread = false
    /**
     * Built with this activity during field initialization. Only getLastLocation and
     * stopCurrentLocation are called on it here.
     */
    private var locationManager: LocationManager = LocationManager(this)

    /**
     * The permissions that onRequestPermissionsResult requires to be granted, every one of them
     * and both location entries included. From API 33 (TIRAMISU), POST_NOTIFICATIONS is added
     * because it only exists as a runtime permission from that level.
     */
    private val requiredPermissions: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS
        )
    } else {
        arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * Result of the sign-up screen. Anything other than RESULT_OK ends launch. RESULT_OK fetches
     * the user to decide whether phone registration comes next.
     */
    private val startUsingActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode != RESULT_OK) {
            finish()
            return@registerForActivityResult
        }
        // The progress bar was hidden before the child screen opened, so it is shown again while
        // the next request runs.
        showProgress()
        getUserInformationForPhoneNumber()
    }
    /**
     * After phone registration, the flow goes on to the check that looks at either name.
     */
    private val startRegisterPhoneNumberLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode != RESULT_OK) {
            finish()
            return@registerForActivityResult
        }
        // Shows progress through Utils.showProgress with the layout inflater, not through this
        // activity's progress bar as the other launchers do.
        Utils.showProgress(this, layoutInflater)
        getUserInformationForBasicInfo()
    }

    /**
     * Result of the basic-info screen. On RESULT_OK, the terms-agreement check runs directly
     * without fetching the user again.
     */
    private var startInputBasicUserInfoActivityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode != RESULT_OK) {
            finish()
            return@registerForActivityResult
        }
        LogUtils.d("RESULT_OK")
        showProgress()
        checkLastTimeToAgreeTermOfService()
    }

    /**
     * Result of the terms screen. Launch goes on to store the agreement date only for RESULT_OK
     * with data whose TermsOfServiceArgs has agreement true. A cancel, missing data or a false
     * agreement all fall through to finish.
     */
    private var agreementLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result != null && result.resultCode == RESULT_OK) {
            val data = result.data
            if (data != null) {
                LogUtils.d("RESULT_OK")
                // From API 33 the typed getSerializableExtra overload is used, since the untyped
                // one is deprecated there. Both branches throw if the extra is missing: the typed
                // one through the non-null assertion, the other through the cast.
                val args = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data.getSerializableExtra("TermsOfServiceActivity.SendData", TermsOfServiceActivity.TermsOfServiceArgs::class.java)!!
                } else {
                    data.getSerializableExtra("TermsOfServiceActivity.SendData") as TermsOfServiceActivity.TermsOfServiceArgs
                }
                if (args.agreement) {
                    // Showing the progress bar is posted to the UI thread, and the request starts
                    // right away without waiting for that post.
                    runOnUiThread { showProgress() }
                    updateLastTimeToAgreeTermOfService()
                    return@registerForActivityResult
                }
            }
        }
        finish()
        LogUtils.d("RESULT_CANCEL")
    }

    /**
     * Only prepares state here. Permissions start in onStart, and location plus the server chain
     * start in onResume or the permission result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the splash layout inflates with it.
        setTheme(R.style.Theme_Taxihaisha_quadano)
        setContentView(R.layout.splash_layout)

        // Unregistering the shared ActivityList callbacks first keeps them from being registered
        // twice when the splash is created again in the same process.
        application.unregisterActivityLifecycleCallbacks(ActivityList.getInstance())
        application.registerActivityLifecycleCallbacks(ActivityList.getInstance())
        progress = findViewById(R.id.progress_splash)

        // The deep-link Uri's path selects at most one of two flags. Any other path, or no data at
        // all, leaves both flags false.
        val intent = intent
        val data = intent?.data
        if (data != null) {
            when (data.path) {
                "/email_auth" -> isToSetting = true
                "/reset" -> isToReset = true
            }
        }
        packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
        ActivityList.addActivity(this)

        isLastUnread = intent.getBooleanExtra("IsLastUnread", false)
    }

    /**
     * Runs on every return to the foreground, for example after the permission dialog or the
     * location settings screen. So both checks repeat until they pass; onResume then requests the
     * location.
     */
    override fun onStart() {
        super.onStart()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Because && binds tighter than ||, the location pair fails this test only when both
            // fine and coarse are missing, while each other permission is needed on its own.
            // Example: coarse granted, fine denied and the rest granted gives false here, so no
            // request is made and the provider check runs.
            if (!hasPermission(Manifest.permission.READ_PHONE_STATE)
                || !hasPermission(Manifest.permission.CALL_PHONE)
                || !hasPermission(Manifest.permission.READ_PHONE_NUMBERS)
                || !hasPermission(Manifest.permission.POST_NOTIFICATIONS)
                || !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                LogUtils.d("PERMISSION_DENIED")

                requestPermission()
                return
            } else {
                // The permissions are enough, but if both the GPS and network providers are off,
                // start-up is still blocked. The dialog then offers settings or ending the app.
                if (!isLocationServiceOn()) {
                    showRequireLocationServiceDialog()
                    return
                }
            }
        } else {
            // The same test as above without POST_NOTIFICATIONS, which has no runtime permission
            // below API 33.
            if (!hasPermission(Manifest.permission.READ_PHONE_STATE)
                || !hasPermission(Manifest.permission.CALL_PHONE)
                || !hasPermission(Manifest.permission.READ_PHONE_NUMBERS)
                || !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                LogUtils.d("PERMISSION_DENIED")

                requestPermission()
                return
            } else {
                if (!isLocationServiceOn()) {
                    showRequireLocationServiceDialog()
                    return
                }
            }
        }
    }

    private fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        progress.visibility = View.GONE
    }

    /**
     * Compares against PERMISSION_GRANTED, so a denied permission and a never-requested one both
     * return false.
     */
    private fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns true when either the GPS or the network provider is enabled. Only both being off
     * returns false.
     */
    private fun isLocationServiceOn(): Boolean {
        // This local platform LocationManager shadows, inside this method, the field of the same
        // simple name.
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        val gpsEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
        val networkEnabled = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)
        return gpsEnabled || networkEnabled
    }

    /**
     * The end button dismisses and finishes. The settings button opens the location source
     * settings without finishing, so when the user returns, onStart checks the providers again.
     */
    private fun showRequireLocationServiceDialog() {
        LogUtils.d("Location PERMISSION_DENIED")

        val title: String = getString(
            R.string.dlg_titleCanNotGetLocal
        )
        val message: String = getString(
            R.string.dlg_msgCanNotGetLocal
        )

        Utils.showErrorDialog(
            this,
            title, message,
            getString(R.string.btn_end),
            { dialog, _ ->
                dialog.dismiss()
                finish()
            },
            getString(R.string.btn_setting),
            { _, _ ->
                val intent = Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            },
        )
    }

    /**
     * Requests a location whenever phone state, call and at least one location permission are
     * held. READ_PHONE_NUMBERS and POST_NOTIFICATIONS are not part of this test, and the started
     * flag stops a repeated call from starting the chain twice.
     */
    override fun onResume() {
        super.onResume()
        if (hasPermission(Manifest.permission.READ_PHONE_STATE)
            && hasPermission(Manifest.permission.CALL_PHONE)
            && (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION))) {
            requestCurrentLocation()
        }
    }

    /**
     * Also asks for CAMERA. The result handler does not check CAMERA, so denying only that
     * permission does not end launch.
     */
    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_NUMBERS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.CAMERA
                ),
                REQUEST_CODE
            )
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_NUMBERS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA
                ),
                REQUEST_CODE
            )
        }
    }

    /**
     * Walks requiredPermissions in order. A missing entry or a denied grant shows a toast and
     * finishes, and location is requested only when every entry passes. If the request is
     * cancelled and the arrays come back empty, indexOf returns -1 for the first entry and the
     * activity finishes. Example: on API 33 with POST_NOTIFICATIONS denied, the loop stops at that
     * entry and closes the activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        LogUtils.d()

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_CODE) {
            for (rp in requiredPermissions) {
                val err: Boolean
                val index = permissions.indexOf(rp)
                err = -1 == index || PackageManager.PERMISSION_GRANTED != grantResults[index]
                if (err) {
                    Toast.makeText(this, R.string.errNeedsPermission, Toast.LENGTH_SHORT).show()
                    finish()
                    return
                }
            }
            LogUtils.d("PERMISSION_GRANTED")
            requestCurrentLocation()
        }
    }

    /**
     * Registers a callback with the location helper. The first result fills currentLocation, stops
     * updates with that same callback object and, guarded by started, calls executeStartUp once.
     */
    private fun requestCurrentLocation() {
        locationManager.getLastLocation(object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                super.onLocationResult(result)
                currentLocation = CommonArgs.LatLngData()
                // lastLocation is asserted non-null, so a result without a location throws here.
                currentLocation?.lat = result.lastLocation!!.latitude
                currentLocation?.lng = result.lastLocation!!.longitude
                locationManager.stopCurrentLocation(this)
                if (!started) {
                    started = true

                    executeStartUp()
                }
            }
        })
    }

    /**
     * An app key stored by an earlier launch skips the token and key requests and goes straight to
     * master data. A missing key goes through getAccessToken, then getApplicationKey, then master
     * data.
     */
    private fun executeStartUp() {
        runOnUiThread { showProgress() }
        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)
        // APP_KEY is written only by getApplicationKeyCallback, after a successful key response.
        val appKey = sharedPreferences.getString(Constants.PreferencesCode.APP_KEY.value, null)
        if (appKey == null) {
            // アクセストークンを取得
            getAccessToken()
        } else {
            // アプリ情報の取得を行う
            getApplicationMaster()
        }
    }

    private fun getAccessToken() {
        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)
        // The manager gets the shared preferences and reports through getAccessTokenCallback. Only
        // SUCCESS continues, to getApplicationKey.
        val manager = GetAccessTokenManager(this, sharedPreferences) {
            getAccessTokenCallback(it)
        }
        manager.startProcess(Constants.ProcessName.GET_ACCESS_TOKEN, null)
    }

    private fun getAccessTokenCallback(result: ConnectionHelper.Companion.Result<*>) {
        // Status values other than SUCCESS, TIMEOUT and FAILED reach the empty else branch. That
        // leaves the progress bar showing and starts no further step, and the later callbacks
        // share this pattern.
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // 成功
                LogUtils.d("HTTP成功:")

                // アプリキーの取得を行う
                getApplicationKey()
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // タイムアウト
                LogUtils.d("タイムアウト:")

                // Dialogs and view changes are wrapped in runOnUiThread, which runs them at once
                // when already on the main thread and queues them otherwise.
                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                // 失敗
                LogUtils.d("HTTPエラー: " + result.responseCode)

                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    // Timeout and failure show the same timeout message with the support phone
                    // number. Closing the dialog finishes the activity.
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            else -> {}
        }
    }

    /**
     * Builds the key request from fixed literals, the SDK level, the installed version name and
     * the Android ID.
     */
    private fun getApplicationKey() {
        val data = GetAppkeyRequest()
        // The company code and the OS and app type literals are repeated in every request built in
        // this class. Changing one means changing each copy.
        data.getAppKey.appCompanyCode = ("001001")
        data.getAppKey.osType = (1)
        data.getAppKey.osVersion = (Build.VERSION.SDK_INT.toString())
        data.getAppKey.appType = ("01")
        // versionName can be null; calling toString on a null String in Kotlin gives the text
        // null, which would then be sent.
        data.getAppKey.appVersion = (packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName.toString())
        data.getAppKey.deviceName = (Utils.getAndroidID(this))

        // If the old MTR_USER_INFO table exists and has rows, the app key of the first row
        // returned by selectUserInfos is also sent. Further rows are ignored.
        if (hasOldUserTable()) {
            val helper = SmatakuDBHelper(this)
            val userDao = UserInfoDao(helper)
            val userInfoDto = userDao.selectUserInfos()
            if (userInfoDto != null && userInfoDto.isNotEmpty()) {
                data.getAppKey.appKey = (userInfoDto[0].appKey)
            }
        }
        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)
        val manager = GetAppKeyManager(this, sharedPreferences, data) { getApplicationKeyCallback(it) }
        manager.startProcess(Constants.ProcessName.GET_APP_KEY, null)
    }

    private fun getApplicationKeyCallback(result: ConnectionHelper.Companion.Result<GetAppkeyResult>) {
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // 成功
                LogUtils.d("HTTP成功:")

                // success is asserted non-null, so a SUCCESS status carrying no data throws a
                // NullPointerException here. The other callbacks follow the same pattern.
                if (result.data?.success!!) {
                    // アプリ情報の取得を行う
                    LogUtils.d("API処理成功:")
                    val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)
                    // apply writes to disk asynchronously, but the in-memory value is visible at
                    // once. So the getString in getApplicationMaster already sees the new key.
                    sharedPreferences.edit().putString(Constants.PreferencesCode.APP_KEY.value, result.data?.response?.appKey).apply()
                    getApplicationMaster()
                } else {
                    // API側エラー
                    LogUtils.d("API処理失敗: errorCode = " + result.data?.errorCode)

                    runOnUiThread {
                        hideProgress()

                        // 通信エラーダイアログを表示する
                        val title = getString(R.string.common_dialog_title_connecterror)
                        val msg = getString(R.string.common_dialog_message_timeout)
                        val phoneNo = getString(R.string.appCompanyTel)
                        Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                    }
                }
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // タイムアウト
                LogUtils.d("タイムアウト:")

                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            else -> {}
        }
    }

    /**
     * LAST_UPDATE is sent as lastUpdatedAt when it is present and parses with the
     * yyyy-MM-dd'T'HH:mm:ss.SSS pattern. A missing key, text in another layout or any exception
     * while reading leaves lastUpdatedAt unset.
     */
    private fun getApplicationMaster() {
        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)
        var lastUpdateDate = if (sharedPreferences.contains(Constants.PreferencesCode.LAST_UPDATE.value)) {
            try {
                val lastUpdate = sharedPreferences.getString(Constants.PreferencesCode.LAST_UPDATE.value, "")
                lastUpdate?.let { it.toDate("yyyy-MM-dd'T'HH:mm:ss.SSS") }
            } catch (e: Exception) { null }
        } else { null }

        val data = GetAppMasterRequest()
        data.getAppMaster.appCompanyCode = ("001001")
        // Utils.getAppKey reads the key from the same preferences file, normally holding the value
        // stored by the key step or an earlier launch.
        data.getAppMaster.appKey = (Utils.getAppKey(sharedPreferences))
        lastUpdateDate?.let { data.getAppMaster.lastUpdatedAt = Utils.orderTimeToIso(it) }
        // The language code is sent with master data and notifications, so both are requested for
        // the current locale.
        data.getAppMaster.languageCode = LangUtil.getLanguageCode()
        val sharedPreferences1 = getSharedPreferences("quadano", MODE_PRIVATE)
        val manager = GetAppMasterManager(this, sharedPreferences1, data) { getApplicationMasterCallback(it) }
        manager.startProcess(Constants.ProcessName.GET_APP_MASTER, null)
    }

    private fun getApplicationMasterCallback(result: ConnectionHelper.Companion.Result<GetAppMasterResult>) {
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // 成功
                LogUtils.d("HTTP成功:")

                // On success the master response is saved through ActivityList. The terms check
                // and updateLastTimeToAgreeTermOfService later read termsUpdatedDate from it.
                if (result.data?.success!!) {
                    // マスタデータの保存
                    ActivityList.setMaster(this, result.data!!)

                    // 通知を取得する
                    getNotifications()
                } else {
                    // API側エラー
                    LogUtils.d("API処理失敗: errorCode = " + result.data?.errorCode)

                    runOnUiThread {
                        hideProgress()

                        // エラーダイアログの表示
                        val msg = getString(R.string.dlg_msgSysMente)
                        // An API-level failure shows the maintenance message with an empty title
                        // and one close button that finishes. Transport errors use the call dialog
                        // instead.
                        Utils.showErrorDialog(this, "", msg, getString(R.string.btn_close)) { _, _ -> finish() }
                    }
                }
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // タイムアウト
                LogUtils.d("タイムアウト:")

                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            else -> {}
        }
    }

    /**
     * Uses the same key and language fields as the master request. The process name passed to
     * startProcess is GET_APP_MASTER as well.
     */
    private fun getNotifications() {
        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)
        val data = GetNotificationsRequest()
        data.getNotifications.appCompanyCode = "001001"
        data.getNotifications.appKey = Utils.getAppKey(sharedPreferences)
        data.getNotifications.languageCode = LangUtil.getLanguageCode()
        val sharedPreferences1 = getSharedPreferences("quadano", MODE_PRIVATE)
        val manager = GetNotificationsManager(this, sharedPreferences1, data) { getNotificationsCallback(it) }
        manager.startProcess(Constants.ProcessName.GET_APP_MASTER, null)
    }

    private fun getNotificationsCallback(result: ConnectionHelper.Companion.Result<GetNotificationsResult>) {
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // 成功
                LogUtils.d("HTTP成功:")

                if (result.data?.success!!) {
                    // 通知データの保存
                    ActivityList.setNotifications(this, result.data!!)

                    // FCMトークンを取得する
                    getFcmToken()
                } else {
                    // API側エラー
                    LogUtils.d("API処理失敗: errorCode = " + result.data?.errorCode)

                    runOnUiThread {
                        hideProgress()

                        // エラーダイアログの表示
                        val msg = getString(R.string.dlg_msgSysMente)
                        Utils.showErrorDialog(this, "", msg, getString(R.string.btn_close)) { _, _ -> finish() }
                    }
                }
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // タイムアウト
                LogUtils.d("タイムアウト:")

                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            else -> {}
        }
    }

    private fun getFcmToken() {
        // Both outcomes of the token task continue to device info. A token goes through
        // setFCMToken first, and a failed task skips the token registration.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task -> // Get new FCM registration token
            if (task.isSuccessful) {
                val token = task.result
                setFCMToken(token)
            } else {
                sendDeviceInfo()
            }
        }
    }

    private fun setFCMToken(fcmToken: String) {
        LogUtils.d("ProcessName.SET_FCM_TOKEN")

        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)

        val data = SetFcmTokenRequest()
        data.setFcmToken.appCompanyCode = ("001001")
        data.setFcmToken.appKey = (Utils.getAppKey(sharedPreferences))
        data.setFcmToken.fcmToken = (fcmToken)
        val sharedPreferences1 = getSharedPreferences("quadano", MODE_PRIVATE)
        val manager = SetFcmTokenManager(this, sharedPreferences1, data) { setFcmTokenCallback(it, fcmToken) }
        manager.startProcess(Constants.ProcessName.SET_FCM_TOKEN, null)
    }

    /**
     * The token step never stops launch: every status, including API errors, timeouts and
     * failures, falls through to sendDeviceInfo. The token is stored locally only when the server
     * reports success.
     */
    private fun setFcmTokenCallback(result: ConnectionHelper.Companion.Result<SetFcmTokenResult>, fcmToken: String) {

        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)

        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // 成功
                LogUtils.d("HTTP成功:")

                if (result.data?.success!!) {
                    // FCMトークンを保存する
                    LogUtils.d("API処理成功:")
                    // FCM_TOKEN in preferences therefore holds only a token the server accepted.
                    sharedPreferences.edit().putString(Constants.PreferencesCode.FCM_TOKEN.value, fcmToken).apply()
                } else {
                    // API側エラー
                    LogUtils.d("API処理失敗: errorCode = " + result.data?.errorCode)
                }
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // タイムアウト
                LogUtils.d("タイムアウト:")
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                // 失敗
                LogUtils.d("HTTPエラー401以外: " + result.responseCode)
            }
            else -> {}
        }
        // デバイス情報を送信する
        sendDeviceInfo()
    }

    /**
     * Reached from setFcmTokenCallback, from a failed token task and from onActivityResult after
     * an update attempt. Each call sends a fresh request and rechecks the version.
     */
    private fun sendDeviceInfo() {
        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)

        val data = SendDeviceInfoRequest()
        data.sendDeviceInfo.appCompanyCode = ("001001")
        data.sendDeviceInfo.appKey = (Utils.getAppKey(sharedPreferences))
        data.sendDeviceInfo.osType = (1)
        data.sendDeviceInfo.osVersion = (Build.VERSION.SDK_INT.toString())
        data.sendDeviceInfo.appType = ("01")
        data.sendDeviceInfo.appVersion = (packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName.toString())
        data.sendDeviceInfo.deviceName = (Utils.getAndroidID(this))

        data.sendDeviceInfo.currentPoint = SendDeviceInfoRequest.Point()
        // currentLocation is asserted non-null. The chain starts only after the first location fix
        // sets it.
        data.sendDeviceInfo.currentPoint?.location = currentLocation!!

        // When the old table has a row, its tPointUseFlg is sent. A flag equal to "1" also calls
        // setIsVPointProcessedToPreferences with true and stores that row's tPointLstDte through
        // setVPointProcessedDateTimeToPreferences.
        if (hasOldUserTable()) {
            val helper = SmatakuDBHelper(this)
            val userDao = UserInfoDao(helper)
            val userInfoDto = userDao.selectUserInfos()
            if (userInfoDto != null && userInfoDto.isNotEmpty()) {
                data.sendDeviceInfo.tpointLinked = userInfoDto[0].tPointUseFlg
                if ("1" == userInfoDto[0].tPointUseFlg) {
                    Utils.setIsVPointProcessedToPreferences(true, sharedPreferences)
                    Utils.setVPointProcessedDateTimeToPreferences(userInfoDto[0].tPointLstDte, sharedPreferences)
                }
            }
        }

        val sharedPreferences1 = getSharedPreferences("quadano", MODE_PRIVATE)
        val manager = SendDeviceInfoManager(this, sharedPreferences1, data) { sendDeviceInfoCallback(it) }
        manager.start()
    }

    private fun sendDeviceInfoCallback(result: ConnectionHelper.Companion.Result<SendDeviceInfoResult>) {
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // 成功
                LogUtils.d("HTTP成功:")

                // Only an API success goes on to the version comparison; an API error shows the
                // maintenance dialog.
                if (result.data?.success!!) {
                    // 次の処理へ
                    LogUtils.d("API処理成功:")

                    // アプリのバージョンを必須最小バージョンと比較する
                    val appVersion: String = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName.toString()
                    // Both versions are split on dots and compared part by part as integers; a
                    // missing or non-numeric part counts as 0. Example: installed 1.2 against
                    // required 1.10 compares 1 with 1, then 2 with 10, so an update is required.
                    // Installed 2.0 against 1.9 passes at the first part.
                    val av = appVersion.split(".")
                    if (result.data?.response?.requiredMinAppVersion != null) {
                        val mav = result.data?.response?.requiredMinAppVersion?.split(".")!!
                        // The loop runs over the longer part list, so 1.2 against 1.2.1 compares a
                        // third pair, 0 with 1, and requires an update.
                        val max = max(av.size, mav.size)
                        LogUtils.d("appVersion： $appVersion < requiredMinAppVersion:${result.data?.response?.requiredMinAppVersion}")
                        for (i in 0 until max) {
                            val current = av.getOrNull(i)?.toIntOrNull() ?: 0
                            val required = mav.getOrNull(i)?.toIntOrNull() ?: 0
                            // A greater part means the installed version is new enough and ends
                            // the loop. Equal parts move to the next position, and versions equal
                            // in every part also pass.
                            if (current > required) break
                            if (current < required) {
                                checkNewVersion(true, result.data?.response?.requiredMinAppVersion)
                                // Returning here keeps the checkNewVersion(false) call below from
                                // running as well.
                                return
                            }
                        }
                    }
                    // Reached when no minimum version is sent or the installed version is at least
                    // the required one.
                    checkNewVersion(false, null)
                } else {
                    // API側エラー
                    LogUtils.d("API処理失敗: errorCode = " + result.data?.errorCode)

                    runOnUiThread {
                        hideProgress()

                        // エラーダイアログの表示
                        val msg = getString(R.string.dlg_msgSysMente)
                        Utils.showErrorDialog(this, "", msg, getString(R.string.btn_close)) { _, _ -> finish() }
                    }
                }
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // タイムアウト
                LogUtils.d("タイムアウト:")
                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                // 失敗
                if (result.responseCode != null && result.responseCode == Constants.HTTP_BAD_REQUEST) {
                    // KEY再取得
                    getApplicationKey()
                } else {
                    runOnUiThread {
                        hideProgress()
                        // 通信エラーダイアログを表示する
                        val title = getString(R.string.common_dialog_title_connecterror)
                        val msg = getString(R.string.common_dialog_message_timeout)
                        val phoneNo = getString(R.string.appCompanyTel)
                        Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Asks Play for update info. When an immediate update is available and a version is required,
     * a dialog's button starts the update flow, which returns through onActivityResult. When one
     * is available but not required, launch continues. When Play reports no immediate update,
     * launch continues even if a version was required. If the query itself fails, a required
     * version shows a dialog that opens the store listing and finishes, and otherwise launch
     * continues.
     */
    private fun checkNewVersion(newVersionRequired: Boolean, version: String?) {
        LogUtils.d()

        val context = this
        val appUpdateManager = AppUpdateManagerFactory.create(context)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                LogUtils.d("UPDATE_AVAILABLE")
                runOnUiThread {
                    hideProgress()
                    if (newVersionRequired) {
                        // The required version string fills the dialog message's placeholder. The
                        // only button starts the update and does not finish the activity.
                        Utils.showErrorDialog(this,
                            getString(R.string.dlg_msgVerUp, version), "",
                            null, null,
                            getString(R.string.btn_close)) { _, _ ->
                            appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                this,
                                REQUEST_UPDATE_CODE)
                        }
                    } else {
                        startStartUsingActivityWhenUserTokenNotExists()
                    }
                }
            } else {
                LogUtils.d("NOT_UPDATE_AVAILABLE")
                startStartUsingActivityWhenUserTokenNotExists()
            }
        }.addOnFailureListener {
            LogUtils.d("Failure")
            runOnUiThread {
                if (newVersionRequired) {
                    hideProgress()
                    Utils.showErrorDialog(this,
                        getString(R.string.dlg_msgVerUp, version), "",
                        null, null,
                        getString(R.string.btn_close)) { _, _ ->
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=jp.or.quadano.smart.Main&launch=true")
                        intent.setPackage(intent.`package`)
                        startActivity(intent)
                        finish()
                    }
                } else {
                    startStartUsingActivityWhenUserTokenNotExists()
                }
            }
        }
    }

    /**
     * Both result codes take the same steps: the progress bar is shown and device info is sent
     * again, which repeats the version comparison. So after a declined update for a required
     * version, the update dialog can appear again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d()

        if (requestCode == REQUEST_UPDATE_CODE) {
            if (resultCode == RESULT_OK) {
                showProgress()
                sendDeviceInfo()
            } else {
                showProgress()
                sendDeviceInfo()
            }
        }
    }

    /**
     * When USER_TOKEN is absent from preferences, StartUsingActivity is launched with isToReset.
     * Otherwise the user is fetched to check the phone number, skipping that screen.
     */
    private fun startStartUsingActivityWhenUserTokenNotExists() {
        LogUtils.d()
        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)
        if (sharedPreferences.getString(Constants.PreferencesCode.USER_TOKEN.value, null) == null) {
            // 利用開始(会員登録)画面への遷移
            LogUtils.d("startStartUsing")
            runOnUiThread { hideProgress() }

            val intent = Intent(this, StartUsingActivity::class.java)
            val args = StartUsingActivity.StartArgs()
            args.isToReset = isToReset
            intent.putExtra("StartUsingActivity.StartArgs", args as Serializable)
            startUsingActivityLauncher.launch(intent)
        } else {
            getUserInformationForPhoneNumber()
        }
    }

    /**
     * A GetUser request with the company code and app key. This same request is built again in
     * getUserInformationForBasicInfo and storeUserInfo with different callbacks.
     */
    private fun getUserInformationForPhoneNumber() {
        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)
        val request = GetUserRequest()
        request.getUser.appCompanyCode = "001001"
        request.getUser.appKey = Utils.getAppKey(sharedPreferences)
        val sharedPreferences1 = getSharedPreferences("quadano", MODE_PRIVATE)
        val manager = GetUserManager(this, sharedPreferences1, request) { getUserInformationForPhoneNumberCallback(it) }
        manager.start()
    }

    /**
     * Routes by the user record. phoneNumberStatus false goes to phone registration. Otherwise,
     * neither passengerName nor englishName goes to basic info, and anything else goes to the
     * terms check. A null response skips the phone branch, and since both names then read as null,
     * it goes to basic info.
     */
    private fun getUserInformationForPhoneNumberCallback(result: ConnectionHelper.Companion.Result<GetUserResult>) {
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // 成功
                LogUtils.d("HTTP成功:")

                if (result.data!!.success) {
                    if (result.data?.response != null && !result.data?.response!!.phoneNumberStatus) {
                        LogUtils.d("startRegisterPhoneNumber:")
                        startRegisterPhoneNumberActivity()
                    } else {
                        if (result.data?.response?.passengerName == null
                            && result.data?.response?.englishName == null) {
                            LogUtils.d("startInputBasicUserInfo:")
                            startInputBasicUserInfo()
                        } else {
                            checkLastTimeToAgreeTermOfService()
                        }
                    }
                } else {
                    // API側エラー
                    LogUtils.d("API処理失敗: errorCode = " + result.data?.errorCode)

                    runOnUiThread {
                        hideProgress()

                        // エラーダイアログの表示
                        val msg = getString(R.string.dlg_msgSysMente)
                        Utils.showErrorDialog(this, "", msg, getString(R.string.btn_close)) { _, _ -> finish() }
                    }
                }
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // タイムアウト
                LogUtils.d("タイムアウト:")

                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            else -> {}
        }
    }

    /**
     * Fills the phone number from the PHONE_NUMBER preference. Only if that key is absent does it
     * use the first row of the old user table. With neither, the argument stays as created.
     */
    private fun startRegisterPhoneNumberActivity() {
        // 電話番号登録画面への遷移
        runOnUiThread { hideProgress() }

        val args = RegisterPhoneNumberActivity.ActivityStartArgs()
        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)
        if (sharedPreferences.contains(Constants.PreferencesCode.PHONE_NUMBER.value)) {
            args.phoneNumber = (sharedPreferences.getString(Constants.PreferencesCode.PHONE_NUMBER.value, ""))
        } else {
            if (hasOldUserTable()) {
                val helper = SmatakuDBHelper(this)
                val userDao = UserInfoDao(helper)
                val userInfoDto = userDao.selectUserInfos()
                if (userInfoDto != null && userInfoDto.isNotEmpty()) {
                    args.phoneNumber = (userInfoDto[0].tel)
                }
            }
        }

        val intent = Intent(this, RegisterPhoneNumberActivity::class.java)
        intent.putExtra("RegisterPhoneNumberActivity.ActivityStartArgs", args as Serializable)
        startRegisterPhoneNumberLauncher.launch(intent)
    }

    /**
     * Sends the same request as getUserInformationForPhoneNumber. Its callback skips the phone
     * check, because this runs only after phone registration returned RESULT_OK.
     */
    private fun getUserInformationForBasicInfo() {
        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)
        val request = GetUserRequest()
        request.getUser.appCompanyCode = "001001"
        request.getUser.appKey = Utils.getAppKey(sharedPreferences)
        val sharedPreferences1 = getSharedPreferences("quadano", MODE_PRIVATE)
        val manager = GetUserManager(this, sharedPreferences1, request) { getUserInformationForBasicInfoCallback(it) }
        manager.start()
    }

    private fun getUserInformationForBasicInfoCallback(result: ConnectionHelper.Companion.Result<GetUserResult>) {
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // 成功
                LogUtils.d("HTTP成功:")
                if (result.data!!.success) {
                    // Either name counts as registered. Only a user with neither is sent to
                    // basic-info input.
                    if (result.data?.response?.passengerName == null
                        && result.data?.response?.englishName == null) {
                        LogUtils.d("startInputBasicUserInfo:")
                        startInputBasicUserInfo()
                    } else {
                        checkLastTimeToAgreeTermOfService()
                    }
                } else {
                    // API側エラー
                    LogUtils.d("API処理失敗: errorCode = " + result.data?.errorCode)

                    runOnUiThread {
                        hideProgress()

                        // エラーダイアログの表示
                        val msg = getString(R.string.dlg_msgSysMente)
                        Utils.showErrorDialog(this, "", msg, getString(R.string.btn_close)) { _, _ -> finish() }
                    }
                }
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // タイムアウト
                LogUtils.d("タイムアウト:")

                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            else -> {}
        }
    }

    /**
     * Lists every table through FavoriteDao and looks for MTR_USER_INFO by exact name; a null list
     * counts as no table. Each call opens a new helper, and callers that find the table open
     * another one to read the rows.
     */
    private fun hasOldUserTable(): Boolean {
        val helper = SmatakuDBHelper(this)
        val dao = FavoriteDao(helper)
        val tableNames = dao.selectAllTables()
        if (tableNames != null) {
            for (name in tableNames) {
                if (name == "MTR_USER_INFO") return true
            }
        }
        return false
    }

    /**
     * Fills a name from the first row of the old table. In a Japanese locale it becomes
     * passengerName if isValidKanaText accepts it; otherwise it becomes englishName if it matches
     * the pattern below. A name failing its check leaves the field unset.
     */
    private fun startInputBasicUserInfo() {
        LogUtils.d()

        // 基本情報入力画面へ遷移する
        runOnUiThread { hideProgress() }

        val args = InputBasicUserInfoActivity.BasicUserInfoArgs()
        if (hasOldUserTable()) {
            val helper = SmatakuDBHelper(this)
            val userDao = UserInfoDao(helper)
            val userInfoDto = userDao.selectUserInfos()
            if (userInfoDto != null && userInfoDto.isNotEmpty()) {
                val data = args.registerUserRequest.registerUser
                // 基本情報の設定
                if (LangUtil.isJapaneseLocale()) {
                    if (Validations.isValidKanaText(userInfoDto[0].name, false)) {
                        data.passengerName = (userInfoDto[0].name)
                    }
                } else {
                    // The pattern accepts ASCII letters, ideographic spaces and ordinary spaces,
                    // and matches must cover the whole string. Example: two Latin words separated
                    // by a space match, but a name with a digit or a hyphen does not.
                    val pattern = "([a-z]|[A-Z]|" + "\u3000" + "| )+"
                    if (pattern.toRegex().matches(userInfoDto[0].name)) {
                        data.englishName = (userInfoDto[0].name)
                    }
                }
            }
        }
        val intent = Intent(this, InputBasicUserInfoActivity::class.java)
        intent.putExtra("InputBasicUserInfoActivity.SendData", args as Serializable)
        startInputBasicUserInfoActivityLauncher.launch(intent)
    }

    /**
     * Reads the SERVICE_AGREED_DATE remote preference. The callback compares it with
     * termsUpdatedDate from the master data saved earlier in the chain.
     */
    private fun checkLastTimeToAgreeTermOfService() {
        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)
        val data = GetUserPreferenceRequest()
        data.getUserPreference.appCompanyCode = ("001001")
        data.getUserPreference.appKey = (Utils.getAppKey(sharedPreferences))
        data.getUserPreference.key = Constants.RemotePreferencesKey.SERVICE_AGREED_DATE.value
        val manager = GetUserPreferenceManager(this, sharedPreferences, data) { checkLastTimeToAgreeTermOfServiceCallBack(it) }
        manager.startProcess(Constants.ProcessName.GET_USER_PREFERENCE, null)
    }

    private fun checkLastTimeToAgreeTermOfServiceCallBack(result: ConnectionHelper.Companion.Result<GetUserPreferenceResult>){
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // 成功
                LogUtils.d("HTTP成功:")
                if (result.data!!.success) {
                    // A null or empty value means no agreement date is stored yet.
                    if (result.data?.response?.value.isNullOrEmpty()) {
                        // 初回利用規約同意画面の表示
                        startTermOfServiceActivity()
                    } else {
                        // 同意日が規約更新日より前の場合、利用規約同意画面を表示する
                        val agreedDate = Utils.isoToDateTimeString(result.data?.response?.value.toString()).toDate()
                        // getMaster returns the data saved in getApplicationMasterCallback, and
                        // its response is asserted non-null.
                        val serviceAgreedDate = Utils.isoToDateTimeString(ActivityList.getMaster(this).response!!.termsUpdatedDate).toDate()
                        if (agreedDate!!.before(serviceAgreedDate)) {
                            startTermOfServiceActivity()
                        } else {
                            transferInitialDisplayDBIfExisted()
                        }
                    }
                } else {
                    // Error code G00010 is handled like an empty value and opens the terms screen.
                    // Any other API error shows the maintenance dialog.
                    if (result.data?.success == false && "G00010" == result.data?.errorCode) {
                        // RemotePreferencesキーに項目なし
                        startTermOfServiceActivity()
                    } else {
                        // API側エラー
                        LogUtils.d("API処理失敗: errorCode = " + result.data?.errorCode)
                        runOnUiThread {
                            hideProgress()

                            // エラーダイアログの表示
                            val msg = getString(R.string.dlg_msgSysMente)
                            Utils.showErrorDialog(this, "", msg, getString(R.string.btn_close)) { _, _ -> finish() }
                        }
                    }
                }
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // タイムアウト
                LogUtils.d("タイムアウト:")

                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            else -> {}
        }
    }

    /**
     * Opens the terms screen with firstFlag true and agreement false. The agreementLauncher result
     * then decides whether launch continues or finishes.
     */
    private fun startTermOfServiceActivity() {
        LogUtils.d()

        runOnUiThread { hideProgress() }

        // 利用規約画面へ遷移する
        val args = TermsOfServiceActivity.TermsOfServiceArgs(0)
        args.firstFlag = true
        args.agreement = false

        val intent = Intent(this, TermsOfServiceActivity::class.java)
        intent.putExtra("TermsOfServiceActivity.SendData", args as Serializable)
        agreementLauncher.launch(intent)
    }

    /**
     * Stores the master's termsUpdatedDate, not the current time, as the agreed value. The later
     * before check therefore passes until the master data carries a newer terms date.
     */
    private fun updateLastTimeToAgreeTermOfService() {
        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)

        val serviceAgreedDate = ActivityList.getMaster(this).response!!.termsUpdatedDate

        val data = SetUserPreferenceRequest()
        data.setUserPreference.appCompanyCode = ("001001")
        data.setUserPreference.appKey = (Utils.getAppKey(sharedPreferences))
        data.setUserPreference.key = Constants.RemotePreferencesKey.SERVICE_AGREED_DATE.value
        data.setUserPreference.value = (serviceAgreedDate)

        val manager = SetUserPreferenceManager(this, sharedPreferences, data) { updateLastTimeToAgreeTermOfServiceCallback(it) }
        manager.startProcess(Constants.ProcessName.SET_USER_PREFERENCE, null)
    }

    private fun updateLastTimeToAgreeTermOfServiceCallback(result: ConnectionHelper.Companion.Result<SetUserPreferenceResult>){
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // 成功
                LogUtils.d("HTTP成功:")

                if (result.data!!.success) {
                    // Only a confirmed save goes on to the data transfers; an API error shows the
                    // maintenance dialog and the user has to launch again.
                    transferInitialDisplayDBIfExisted()
                } else {
                    // API側エラー
                    LogUtils.d("API処理失敗: errorCode = " + result.data?.errorCode)
                    runOnUiThread {
                        hideProgress()

                        // エラーダイアログの表示
                        val msg = getString(R.string.dlg_msgSysMente)
                        Utils.showErrorDialog(this, "", msg, getString(R.string.btn_close)) { _, _ -> finish() }
                    }
                }
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // タイムアウト
                LogUtils.d("タイムアウト:")

                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            else -> {}
        }
    }

    /**
     * The two transfers run in sequence, user data first and then favorites. Each callback only
     * logs its result and moves on, so a failed transfer does not stop launch.
     */
    private fun transferInitialDisplayDBIfExisted() {
        UserDBDataTransferManager().transferUserData(this) { transferInitialDisplayCallback(it) }
    }

    private fun transferInitialDisplayCallback(result: UserDBDataTransferManager.TransferUserDataResult) {
        LogUtils.d("タイムアウト:$result")
        transferFavoriteDBIfExisted()
    }

    private fun transferFavoriteDBIfExisted() {
        FavoriteDBDataTransferManager().transferFavoriteData(this) { transferFavoriteDBCallback(it) }
    }

    private fun transferFavoriteDBCallback(result: FavoriteDBDataTransferManager.TransferFavoriteDataResult) {
        LogUtils.d("タイムアウト:$result")
        storeUserInfo()
    }

    /**
     * Fetches the user again after the transfers and writes the response into preferences through
     * UserDataStore. Only then does it read the initial-screen preference.
     */
    private fun storeUserInfo() {
        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)
        val request = GetUserRequest()
        request.getUser.appCompanyCode = "001001"
        request.getUser.appKey = Utils.getAppKey(sharedPreferences)
        val sharedPreferences1 = getSharedPreferences("quadano", MODE_PRIVATE)
        val manager = GetUserManager(this, sharedPreferences1, request) { storeUserInfoCallback(it) }
        manager.start()
    }

    private fun storeUserInfoCallback(result: ConnectionHelper.Companion.Result<GetUserResult>) {
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // 成功
                LogUtils.d("HTTP成功:")
                if (result.data!!.success) {
                    val store = UserDataStore(this)
                    // The response is asserted non-null before it is stored.
                    store.storeUserDataToPreferences(result.data?.response!!)
                    getInitialDisplayScreen()
                } else {
                    // API側エラー
                    LogUtils.d("API処理失敗: errorCode = " + result.data?.errorCode)

                    runOnUiThread {
                        hideProgress()

                        // エラーダイアログの表示
                        val msg = getString(R.string.dlg_msgSysMente)
                        Utils.showErrorDialog(this, "", msg, getString(R.string.btn_close)) { _, _ -> finish() }
                    }
                }
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                // タイムアウト
                LogUtils.d("タイムアウト:")

                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                runOnUiThread {
                    hideProgress()

                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
            else -> {}
        }
    }
    /**
     * Reads the INITIAL_DISPLAY_SCREEN remote preference. The callback turns it into the toMap
     * flag of startMainActivity.
     */
    private fun getInitialDisplayScreen() {
        val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)
        val data = GetUserPreferenceRequest()
        data.getUserPreference.appCompanyCode = ("001001")
        data.getUserPreference.appKey = (Utils.getAppKey(sharedPreferences))
        data.getUserPreference.key = Constants.RemotePreferencesKey.INITIAL_DISPLAY_SCREEN.value
        val sharedPreferences1 = getSharedPreferences("quadano", MODE_PRIVATE)
        val manager = GetUserPreferenceManager(this, sharedPreferences1, data) { getInitialDisplayScreenCallBack(it) }
        manager.startProcess(Constants.ProcessName.GET_USER_PREFERENCE, null)
    }

    private fun getInitialDisplayScreenCallBack(result: ConnectionHelper.Companion.Result<GetUserPreferenceResult>){
        // The whole callback is posted to the UI thread. Its error dialogs do not hide the
        // progress bar first, and any status other than SUCCESS, TIMEOUT and FAILED included,
        // shows the call dialog.
        runOnUiThread {
            when (result.status) {
                ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                    // 成功
                    LogUtils.d("HTTP成功:")

                    if (result.data!!.success) {
                        // Only the text "1" gives toMap true. Calling toString on a null value
                        // gives the text null, so a missing value gives false. G00010 below gives
                        // true as well.
                        if ("1" == result.data?.response?.value.toString()) {
                            startMainActivity(true)
                        } else {
                            startMainActivity(false)
                        }
                    } else {
                        if (result.data?.success == false && "G00010" == result.data?.errorCode) {
                            // RemotePreferencesキーに項目なし
                            startMainActivity(true)
                        } else {
                            // API側エラー
                            LogUtils.d("API処理失敗: errorCode = " + result.data?.errorCode)

                            // エラーダイアログの表示
                            val msg = getString(R.string.dlg_msgSysMente)
                            Utils.showErrorDialog(this, "", msg, getString(R.string.btn_close)) { _, _ -> finish() }
                        }
                    }
                }
                else -> {
                    // 通信エラーダイアログを表示する
                    val title = getString(R.string.common_dialog_title_connecterror)
                    val msg = getString(R.string.common_dialog_message_timeout)
                    val phoneNo = getString(R.string.appCompanyTel)
                    Utils.showErrorWithCallDialog(this, layoutInflater, title, msg, phoneNo) { _, _ -> finish() }
                }
            }
        }
    }

    /**
     * Picks the screen stack to open, then finishes in every branch. The email_auth deep link, or
     * a stored DISPLAY_AFTER_REGISTERED equal to SETTING, opens MainActivity with isDeepLinked.
     * The stored value is removed when used, so it applies to one launch.
     */
    private fun startMainActivity(toMap: Boolean) {
        LogUtils.d()
        runOnUiThread { hideProgress() }
        // MainActivityへ遷移する
        if (!isToSetting) {
            val sharedPreferences = getSharedPreferences("quadano", MODE_PRIVATE)
            if (Constants.DisplayAfterRegistered.SETTING.value != sharedPreferences.getString(Constants.PreferencesCode.DISPLAY_AFTER_REGISTERED.value, null)) {
                // The launch Intent's target_screen extra selects a stack. OrderDetail opens
                // MainActivity on the history tab with the order detail above it, and Message adds
                // the messaging screen on top. A missing or non-integer order_info_no becomes
                // null.
                val screenKey = intent.getStringExtra("target_screen")
                if (null != screenKey && "OrderDetail" == screenKey) {
                    val orderInfoNo = intent.getStringExtra("order_info_no")
                    val intent1 = Intent(this, MainActivity::class.java)
                    val args = MainActivity.StartArgs()
                    args.destinationFragmentKey = R.id.navigation_history
                    intent1.putExtra("MainActivity.SendData", args as Serializable)
                    // NEW_TASK with CLEAR_TASK replaces the existing task with a fresh
                    // MainActivity, and the screens started right after are placed above it.
                    intent1.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent1)

                    val intent2 = Intent(this, OrderDetailActivity::class.java)
                    val orderDetailActivityStartArgs = OrderDetailActivity.StartArgs()
                    orderDetailActivityStartArgs.orderInfoNo = orderInfoNo?.toIntOrNull()
                    orderDetailActivityStartArgs.transitionFrom = "ApStr01"
                    intent2.putExtra("OrderDetailActivity.StartArgs", orderDetailActivityStartArgs as Serializable)
                    // SINGLE_TOP reuses an OrderDetailActivity only when one is already at the top
                    // of the stack.
                    intent2.flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivity(intent2)
                } else if (null != screenKey && "Message" == screenKey) {
                    val orderInfoNo = intent.getStringExtra("order_info_no")
                    val intent1 = Intent(this, MainActivity::class.java)
                    val mainActivityStartArgs = MainActivity.StartArgs()
                    mainActivityStartArgs.destinationFragmentKey = R.id.navigation_history
                    intent1.putExtra("MainActivity.SendData", mainActivityStartArgs as Serializable)
                    intent1.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent1)

                    val intent2 = Intent(this, OrderDetailActivity::class.java)
                    val orderDetailActivityStartArgs = OrderDetailActivity.StartArgs()
                    orderDetailActivityStartArgs.orderInfoNo = orderInfoNo?.toIntOrNull()
                    orderDetailActivityStartArgs.transitionFrom = "ApStr01"
                    intent2.putExtra("OrderDetailActivity.StartArgs", orderDetailActivityStartArgs as Serializable)
                    startActivity(intent2)

                    val intent3 = Intent(this, MessagingActivity::class.java)
                    val messagingActivityStartArgs = MessagingActivity.StartArgs()
                    messagingActivityStartArgs.orderInfoNo = orderInfoNo?.toIntOrNull()
                    messagingActivityStartArgs.transitionFrom = "ApStr01"
                    intent3.putExtra("MessagingActivity.StartArgs", messagingActivityStartArgs as Serializable)
                    intent3.flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    startActivity(intent3)
                } else {
                    // Without a target screen, toMap true opens MainActivity with no arguments.
                    // false opens it on navigation_other and then FavoriteActivity on top in
                    // FROM_MENU mode.
                    if (toMap) {
                        val intent = Intent(this, MainActivity::class.java)
                        intent.flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this, MainActivity::class.java)
                        val args = MainActivity.StartArgs()
                        args.destinationFragmentKey = R.id.navigation_other
                        intent.putExtra("MainActivity.SendData", args as Serializable)
                        intent.flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        startActivity(intent)

                        val intent2 = Intent(this, FavoriteActivity::class.java)
                        val args2 = FavoriteActivity.StartArgs()
                        args2.displayType = FavoriteActivity.FavoriteDisplayType.FROM_MENU
                        intent2.putExtra("FavoriteActivity.StartArgs", args2 as Serializable)
                        startActivity(intent2)
                    }
                }
            } else {
                // The stored value is removed before MainActivity opens, so later launches use the
                // normal routing again.
                sharedPreferences.edit().remove(Constants.PreferencesCode.DISPLAY_AFTER_REGISTERED.value).apply()
                val intent = Intent(this, MainActivity::class.java)
                val args = MainActivity.StartArgs()
                args.isDeepLinked = true
                intent.putExtra("MainActivity.SendData", args as Serializable)
                startActivity(intent)
            }
        } else {
            val intent = Intent(this, MainActivity::class.java)
            val args = MainActivity.StartArgs()
            args.isDeepLinked = true
            intent.putExtra("MainActivity.SendData", args as Serializable)
            startActivity(intent)
        }
        // Runs after every branch, so the splash does not stay behind the screens just opened.
        finish()
    }

    /**
     * Returns the larger of two ints and is used as the loop bound in the version comparison.
     * Equal values return b, which is the same number.
     */
    private fun max(a: Int, b: Int): Int {
        return if (a <= b) b else a
    }
}
