/*
 * Shows and edits one favorite taxi location held in startArgs.favoriteLocation, then sends it to
 * the server as a new or updated favorite, or hands it straight to the order screen. onCreate
 * first restores startArgs from the saved-state bundle or the launch intent, then binds each row.
 * The text dialogs, list dialogs and the two map screens write their picks into favoriteLocation
 * and call showFavorite, which repaints every preview from that one object. The register button
 * checks the name and departure, then chooses add or update by displayMode, and a successful reply
 * finishes with RESULT_OK. onSaveInstanceState stores startArgs, so edits survive activity
 * recreation.
 */
package jp.or.quadano.smart.Main.view.activity.favorite

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts

import java.io.Serializable

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.AddFavoriteLocationManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.UpdateFavoriteLocationManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.AddFavoriteLocationRequest
import jp.or.quadano.smart.Main.model.api.AddFavoriteLocationResult
import jp.or.quadano.smart.Main.model.api.GetFavoriteLocationResult
import jp.or.quadano.smart.Main.model.api.UpdateFavoriteLocationRequest
import jp.or.quadano.smart.Main.model.api.UpdateFavoriteLocationResult
import jp.or.quadano.smart.Main.model.api.common.Location
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.dialog.InputDialog
import jp.or.quadano.smart.Main.view.dialog.ListDialog
import jp.or.quadano.smart.Main.view.fragment.OrderFragment

/**
 * All screen state lives in startArgs, and the preview TextViews are only a rendering of it, so
 * any change must go into startArgs.favoriteLocation and then through showFavorite to show up.
 */
class AddFavoriteLocationActivity : BaseActivity() {
    /**
     * Picks the behaviour of the screen: EDIT shows the call-taxi button and saves through the
     * update API. ADD and FROM_HISTORY both hide that button and save through the add API, so in
     * this file they act the same.
     */
    enum class FavoriteDetailDisplayMode {
        ADD, EDIT, FROM_HISTORY
    }

    /**
     * Launch argument read from the intent extra under KEY. It must be Serializable because it
     * travels both in the intent and, wrapped in BackUpData, in the saved-state bundle.
     */
    class StartArgs : Serializable {
        companion object {
            const val KEY = "FavoriteDetailsActivity.StartArgs"
        }

        /**
         * Defaults to ADD when the caller does not set it.
         */
        var displayMode: FavoriteDetailDisplayMode = FavoriteDetailDisplayMode.ADD
        /**
         * Starts as an empty FavoriteLocation. Its numberCars and carTypeCode are normalised in
         * restoreInstanceState before first display.
         */
        var favoriteLocation: GetFavoriteLocationResult.FavoriteLocation =
            GetFavoriteLocationResult.FavoriteLocation()
    }

    /**
     * InputDialog subclass used for the name and building rows. The dialog object itself is passed
     * as the row's click listener, so one instance is reused for every tap on that row.
     */
    private class ShowNameInputDialog(
        context: Context,
        iTitleId: Int,
        iHintId: Int,
        iCommentId: Int,
        txtVw: TextView,
        length: Int,
        inputType: Int,
    ) : InputDialog(
        context, iTitleId, iHintId, iCommentId,
        txtVw, length, inputType
    ) {

        /**
         * Accepts every entered text at this hook. The blank-name check happens later, in
         * setButtonBtnOnClick, when the user presses register.
         */
        override fun checkInputData(): Boolean {
            return true
        }
    }

    /**
     * Wrapper saved under KEY in onSaveInstanceState and read back in restoreInstanceState. It
     * carries the whole edited StartArgs, not just the launch values.
     */
    class BackUpData : Serializable {
        companion object {
            const val KEY = "FavoriteDetailsActivity.BackUp"
        }

        /**
         * Always set by onSaveInstanceState, which is why restoreInstanceState unwraps it with !!.
         */
        var args: StartArgs? = null
    }

    /**
     * Assigned in restoreInstanceState, which onCreate calls before anything reads it. Any code
     * that reads it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var startArgs: StartArgs
    private lateinit var namePreview: TextView
    private lateinit var departurePreview: TextView
    private lateinit var locationPreview: TextView
    private lateinit var numberCarPreview: TextView
    private lateinit var destinationPreview: TextView
    private lateinit var carTypePreview: TextView
    private lateinit var callTaxiButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_favorite_location)

        // Has to come before showFavorite and before the dialog callbacks are wired, because every
        // one of them reads startArgs.
        restoreInstanceState(savedInstanceState)

        // Left button returns to the list, right button registers. Their labels come from these
        // strings, and their handlers are set below.
        setTabHeader(
            getString(R.string.title_add_favorite),
            getString(R.string.btn_list),
            getString(R.string.btn_register)
        )
        leftButton.setOnSingleClickListener {
            finish()
        }

        namePreview = findViewById(R.id.layout_name_val_add_favorite)
        departurePreview = findViewById(R.id.layout_departure_val_add_favorite)
        locationPreview = findViewById(R.id.layout_location_val_add_favorite)
        numberCarPreview = findViewById(R.id.layout_number_car_val_add_favorite)
        destinationPreview = findViewById(R.id.layout_destination_val_add_favorite)
        carTypePreview = findViewById(R.id.layout_car_type_val_add_favorite)
        callTaxiButton = findViewById(R.id.btn_call_taxi_add_favorite)

        // Fills the previews once from the restored or launched data before any dialog can change
        // it.
        showFavorite()

        // 画面レイアウト
        findViewById<RelativeLayout>(R.id.layout_name_add_favorite).setOnClickListener(
            ShowNameInputDialog(
                context = this,
                iTitleId = R.string.dlg_titleFavNameInput,
                iHintId = R.string.hint_favName,
                iCommentId = R.string.dlg_commentFavNameInput,
                txtVw = namePreview,
                length = 10,
                inputType = InputType.TYPE_CLASS_TEXT,
            ).apply {
                // Stores the typed text as the favorite name, then repaints all previews from
                // startArgs.
                setOnOkCallback { text ->
                    startArgs.favoriteLocation.name = text
                    showFavorite()
                }
            })

        // Opens the map picker. The result arrives asynchronously in
        // selectDepartureLocationActivityLauncher.
        findViewById<RelativeLayout>(R.id.layout_departure_add_favorite).setOnSingleClickListener {
            departureRowOnClick()
        }

        val layout_location_add_favorite =
            findViewById<RelativeLayout>(R.id.layout_location_add_favorite)
        // Building-name row. The dialog is passed length 60 here, against 10 for the name row.
        layout_location_add_favorite.setOnClickListener(
            ShowNameInputDialog(
                context = this,
                iTitleId = R.string.dlg_titleBuildingNameInput,
                iHintId = R.string.hint_bulindingName,
                iCommentId = R.string.dlg_commentBuildingNameInput,
                txtVw = locationPreview,
                length = 60,
                inputType = InputType.TYPE_CLASS_TEXT,
            ).apply {
                // Stores the typed text as the pickup location. Line breaks in it are stripped
                // later, when the user registers.
                setOnOkCallback { text ->
                    startArgs.favoriteLocation.pickupLocation = text
                    showFavorite()
                }
            })
        // Looked up only so it can be hidden together with the location row for non-Japanese
        // locales.
        val text_line_location_add_favorite =
            findViewById<TextView>(R.id.text_line_location_add_favorite)

        findViewById<RelativeLayout>(R.id.layout_number_car_add_favorite).setOnClickListener(
            ListDialog(
                this, R.string.dlg_titleTaxiCntList,
                R.string.dlg_commentTaxiCntList, R.array.lst_taxiCnt, numberCarPreview
            ).apply {
                // Keeps only ASCII digits and full-width digits U+FF10 to U+FF19 from the chosen
                // list entry, then parses them. For example, an entry of "3" followed by a unit
                // word becomes "3" and then 3. Integer parsing also accepts the full-width digit
                // forms.
                setOnOkCallback { data ->
                    startArgs.favoriteLocation.numberCars =
                        data.replace("[^\\d\uFF10-\uFF19]".toRegex(), "").toInt()
                    showFavorite()
                }
            })

        // Goes through destinationRowOnClick, which first asks what to do when a destination is
        // already set.
        findViewById<RelativeLayout>(R.id.layout_destination_add_favorite).setOnSingleClickListener {
            destinationRowOnClick()
        }

        findViewById<RelativeLayout>(R.id.layout_car_type_add_favorite).setOnClickListener(
            ListDialog(
                this, R.string.dlg_titleCarTypeList,
                R.string.dlg_commentCarTypeList, R.array.lst_carType, carTypePreview
            ).apply {
                // The list shows car type names, but only the code is stored. Utils turns the
                // chosen name back into its code, and showFavorite turns it into a name again for
                // display.
                setOnOkCallback { data ->
                    startArgs.favoriteLocation.carTypeCode =
                        Utils.getCarTypeCodeFromName(this@AddFavoriteLocationActivity, data)
                    showFavorite()
                }
            })

        rightButton.setOnSingleClickListener {
            setButtonBtnOnClick()
        }

        callTaxiButton.setOnSingleClickListener {
            callTaxiButtonBtnOnClick()
        }
        // The call-taxi button is visible only in EDIT mode. It stays hidden in ADD and
        // FROM_HISTORY.
        when (startArgs.displayMode) {
            FavoriteDetailDisplayMode.ADD -> {
                callTaxiButton.visibility = View.GONE
            }
            FavoriteDetailDisplayMode.EDIT -> {
                callTaxiButton.visibility = View.VISIBLE
            }
            FavoriteDetailDisplayMode.FROM_HISTORY -> {
                callTaxiButton.visibility = View.GONE
            }
        }
        // Outside a Japanese locale, the building-name row and its companion view are hidden. Any
        // pickupLocation already in startArgs is still kept and sent.
        if (!LangUtil.isJapaneseLocale()) {
            layout_location_add_favorite.visibility = View.GONE
            text_line_location_add_favorite.visibility = View.GONE
        }
    }

    /**
     * Saves the current, possibly edited, startArgs, so a recreated activity resumes the edit
     * instead of re-reading the original intent extra.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val backUp = BackUpData()
        backUp.args = startArgs
        outState.putSerializable(BackUpData.KEY, backUp)
    }

    /**
     * Takes startArgs from the saved bundle when it holds BackUpData.KEY, and otherwise from the
     * launch intent. Defaults are applied only on the intent path, because a saved copy already
     * had them applied.
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()
        if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            // From Android 13 (TIRAMISU) on, the typed getSerializable overload is used. Older
            // versions fall back to the untyped call plus a cast.
            val backUp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(
                    BackUpData.KEY,
                    BackUpData::class.java
                ) as BackUpData
            } else {
                savedInstanceState.getSerializable(BackUpData.KEY) as BackUpData
            }
            // Restores the edited data wholesale, discarding the intent extra for this instance.
            startArgs = backUp.args!!
        } else {
            val intent = getIntent()
            // A missing or wrongly typed extra makes this cast throw, so callers must always put
            // StartArgs under StartArgs.KEY.
            startArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(StartArgs.KEY, StartArgs::class.java) as StartArgs
            } else {
                intent.getSerializableExtra(StartArgs.KEY) as StartArgs
            }
            // A numberCars of -1 is replaced by 1, so the count row shows a real number before the
            // user picks one.
            if (startArgs.favoriteLocation.numberCars == -1) {
                startArgs.favoriteLocation.numberCars = 1
            }
            // A missing car type gets the first code in lst_carTypeCd. showFavorite relies on
            // this, because it unwraps carTypeCode with !!.
            if (startArgs.favoriteLocation.carTypeCode == null) {
                val list = resources.getStringArray(R.array.lst_carTypeCd)
                startArgs.favoriteLocation.carTypeCode = list[0]
            }
        }
    }

    /**
     * Rewrites all six previews from startArgs.favoriteLocation. It is called after every change,
     * so partial updates never leave the rows out of step with the data.
     */
    private fun showFavorite() {
        LogUtils.d()
        namePreview.text = startArgs.favoriteLocation.name
        departurePreview.text = startArgs.favoriteLocation.departureAddress
        locationPreview.text = startArgs.favoriteLocation.pickupLocation
        // The count is inserted into the lbl_count format string. For example, numberCars 2
        // becomes the formatted label with "2" in it.
        numberCarPreview.text = getString(R.string.lbl_count, startArgs.favoriteLocation.numberCars.toString())
        destinationPreview.text = startArgs.favoriteLocation.destinationAddress
        // The stored code is mapped back to a display name. This needs the non-null code that
        // restoreInstanceState guarantees on first launch.
        carTypePreview.text = Utils.getCarTypeNameFromCode(this, startArgs.favoriteLocation.carTypeCode!!)
    }

    /**
     * Registered as a property initializer, so it exists before the activity starts, as AndroidX
     * requires. It handles the map screen's departure pick.
     */
    private val selectDepartureLocationActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result == null || result.resultCode != Activity.RESULT_OK) {
            return@registerForActivityResult
        }
        // A null result intent is ignored. Otherwise the point and address are read under the
        // literal key FavoriteMapActivity uses.
        result.data?.also { data ->
            val returnLocationData: FavoriteMapActivity.ResultArgs =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data.getSerializableExtra(
                        "FavoriteMapActivity.ResultArgs",
                        FavoriteMapActivity.ResultArgs::class.java
                    ) as FavoriteMapActivity.ResultArgs
                } else {
                    data.getSerializableExtra("FavoriteMapActivity.ResultArgs") as FavoriteMapActivity.ResultArgs
                }
            // The returned point is wrapped in a new Location, and that object replaces
            // departurePoint.
            var favoritePoint = Location()
            favoritePoint.location = returnLocationData.favoritePoint!!
            // The address is stored after Utils.removeAdminAreaAddress processes it. Both the
            // returned address and the processed value are unwrapped with !!.
            startArgs.favoriteLocation.departureAddress =
                Utils.removeAdminAreaAddress(returnLocationData.address!!)!!
            startArgs.favoriteLocation.departurePoint = favoritePoint
            showFavorite()
        }
    }

    /**
     * Same flow as the departure launcher, but it writes destinationAddress and destinationPoint.
     */
    private val selectDestinationLocationActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result == null || result.resultCode != Activity.RESULT_OK) {
            return@registerForActivityResult
        }
        result.data?.also { data ->
            val returnLocationData: FavoriteMapActivity.ResultArgs =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data.getSerializableExtra(
                        "FavoriteMapActivity.ResultArgs",
                        FavoriteMapActivity.ResultArgs::class.java
                    ) as FavoriteMapActivity.ResultArgs
                } else {
                    data.getSerializableExtra("FavoriteMapActivity.ResultArgs") as FavoriteMapActivity.ResultArgs
                }
            // The destination point is wrapped the same way as the departure point.
            var favoritePoint = Location()
            favoritePoint.location = returnLocationData.favoritePoint!!
            // The processed address is stored as returned, and may be nullable here.
            startArgs.favoriteLocation.destinationAddress =
                Utils.removeAdminAreaAddress(returnLocationData.address!!)
            startArgs.favoriteLocation.destinationPoint = favoritePoint
            showFavorite()
        }
    }

    /**
     * Opens the map in departure mode and passes the current departure location as its starting
     * point. The pick returns through selectDepartureLocationActivityLauncher.
     */
    private fun departureRowOnClick() {
        LogUtils.d()
        val intent = Intent(this, FavoriteMapActivity::class.java)
        val args = FavoriteMapActivity.StartArgs()
        args.selectType = FavoriteMapActivity.FavoriteMapType.DEPARTURE
        args.transitionFrom = FavoriteMapActivity.TransitionFrom.ADD_FAVORITE_LOCATION
        args.defaultFavoritePoint = startArgs.favoriteLocation.departurePoint.location
        intent.putExtra("FavoriteMapActivity.StartArgs", args)
        selectDepartureLocationActivityLauncher.launch(intent)
    }

    /**
     * With a destination already set, this offers delete, change or close. With none set, it goes
     * straight to the map.
     */
    private fun destinationRowOnClick() {
        LogUtils.d()
        if (startArgs.favoriteLocation.destinationPoint != null) {
            runOnUiThread(Runnable {
                Utils.showErrorDialog(
                    this@AddFavoriteLocationActivity,
                    "",
                    getString(R.string.dlg_msgChangeDest),
                    getString(R.string.btn_del),
                    DialogInterface.OnClickListener { di, _ ->
                        //目的地を削除する
                        di.dismiss()
                        // Deleting clears the preview directly instead of calling showFavorite.
                        // Address and point are both set to null, so the next tap takes the
                        // no-destination path.
                        destinationPreview.text = ""
                        startArgs.favoriteLocation.destinationAddress = null
                        startArgs.favoriteLocation.destinationPoint = null
                    },
                    getString(R.string.lbl_ChangeDest),
                    DialogInterface.OnClickListener { di, _ ->
                        //目的検索を表示
                        di.dismiss()
                        // The change option opens the map in destination mode, starting from the
                        // existing destination point.
                        val intent = Intent(this, FavoriteMapActivity::class.java)
                        val args = FavoriteMapActivity.StartArgs()
                        args.selectType = FavoriteMapActivity.FavoriteMapType.DESTINATION
                        args.transitionFrom =
                            FavoriteMapActivity.TransitionFrom.ADD_FAVORITE_LOCATION
                        args.defaultFavoritePoint = startArgs.favoriteLocation.destinationPoint!!.location
                        intent.putExtra("FavoriteMapActivity.StartArgs", args)
                        selectDestinationLocationActivityLauncher.launch(intent)
                    },
                    getString(R.string.btn_close),
                    DialogInterface.OnClickListener { di, _ ->
                        di.dismiss()
                    }
                )
            })
        } else {
            // In this branch destinationPoint is null, so the map gets a null default point.
            val intent = Intent(this, FavoriteMapActivity::class.java)
            val args = FavoriteMapActivity.StartArgs()
            args.selectType = FavoriteMapActivity.FavoriteMapType.DESTINATION
            args.transitionFrom = FavoriteMapActivity.TransitionFrom.ADD_FAVORITE_LOCATION
            args.defaultFavoritePoint = startArgs.favoriteLocation.destinationPoint?.location
            intent.putExtra("FavoriteMapActivity.StartArgs", args)
            selectDestinationLocationActivityLauncher.launch(intent)
        }
    }

    /**
     * Validates the form, normalises pickupLocation, then saves by mode. A name that is empty
     * after removing whitespace, or an empty departure address, stops here with an error dialog.
     */
    private fun setButtonBtnOnClick() {
        val name = startArgs.favoriteLocation.name
        // \s removes whitespace. For example, " a b " becomes "ab" and passes, while "   " becomes
        // "" and is rejected.
        val regex = """\s""".toRegex()
        val nameWithoutSpaces = name.replace(regex, "")
        if (nameWithoutSpaces == "") {
            Utils.showErrorDialog(
                this,
                getString(R.string.dlg_titleMustInputFavName),
                getString(R.string.dlg_msgMustInputFavName),
                getString(R.string.btn_close)
            )
            return
        } else if (startArgs.favoriteLocation.departureAddress.isEmpty()) {
            Utils.showErrorDialog(
                this,
                getString(R.string.dlg_titleMustInputPickUp),
                getString(R.string.dlg_msgMustInputPickUp),
                getString(R.string.btn_close)
            )
            return
        }
        // Removes line breaks from the building name before sending. For example, "Bldg\nA"
        // becomes "BldgA". The change is written back into startArgs.
        if (startArgs.favoriteLocation.pickupLocation != null){
            var edited = startArgs.favoriteLocation.pickupLocation?.replace("\n","")
            startArgs.favoriteLocation.pickupLocation = edited
        }

        // FROM_HISTORY creates a new favorite, just like ADD. Only EDIT updates an existing one.
        when (startArgs.displayMode) {
            FavoriteDetailDisplayMode.ADD -> addFavoriteLocation()
            FavoriteDetailDisplayMode.EDIT -> updateFavoriteLocation()
            FavoriteDetailDisplayMode.FROM_HISTORY -> addFavoriteLocation()
        }
    }

    /**
     * Copies each favorite field into a fresh add request, together with the app key read from
     * shared preferences. It then shows progress and starts the manager, whose callback dismisses
     * the progress first and then handles the result.
     */
    private fun addFavoriteLocation() {
        LogUtils.d()
        val preferences = getSharedPreferences("quadano", MODE_PRIVATE)

        val request = AddFavoriteLocationRequest().apply {
            addFavoriteLocation.apply {
                appCompanyCode = "001001"
                // When no key is stored, the empty-string default is used, and toString keeps the
                // type non-null.
                appKey = preferences.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
                this.name = startArgs.favoriteLocation.name
                this.departureAddress = startArgs.favoriteLocation.departureAddress
                this.departurePoint = startArgs.favoriteLocation.departurePoint
                this.pickupLocation = startArgs.favoriteLocation.pickupLocation
                this.destinationAddress = startArgs.favoriteLocation.destinationAddress
                this.destinationPoint = startArgs.favoriteLocation.destinationPoint
                this.numberCars = startArgs.favoriteLocation.numberCars
                this.carTypeCode = startArgs.favoriteLocation.carTypeCode
            }
        }
        // Progress is shown before the request starts. Every callback path calls dismissProgress
        // before handling the result.
        Utils.showProgress(this, layoutInflater)
        AddFavoriteLocationManager(
            this,
            preferences,
            request
        ) {
            Utils.dismissProgress()
            addFavoriteLocationCallBack(it)
        }.startProcess(Constants.ProcessName.ADD_FAVORITE_LOCATION,null)
    }

    /**
     * Only SUCCESS with data.success true finishes the screen. An API-level failure, FAILED and
     * TIMEOUT all show the same dlg_msgSysMente dialog and keep the user's edits on screen.
     */
    private fun addFavoriteLocationCallBack(result: ConnectionHelper.Companion.Result<AddFavoriteLocationResult>) {
        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data!!.success) {
                    LogUtils.d("API成功:")
                    returnResult()
                } else {
                    LogUtils.d("API失敗: errorCode = ${result.data.errorCode}")
                    // The dialog is posted with runOnUiThread, so it appears on the UI thread
                    // whichever thread delivers the result.
                    runOnUiThread(
                        Runnable {
                            Utils.showErrorDialog(
                                this,
                                "",
                                getString(R.string.dlg_msgSysMente),
                                getString(R.string.btn_close)
                            )
                        }
                    )
                }
            }
            ConnectionHelper.Companion.Result.Status.FAILED -> {
                LogUtils.d("HTTP失敗:")
                runOnUiThread(
                    Runnable {
                        Utils.showErrorDialog(
                            this,
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close)
                        )
                    }
                )
            }
            ConnectionHelper.Companion.Result.Status.TIMEOUT -> {
                LogUtils.d("タイムアウト:")
                runOnUiThread(
                    Runnable {
                        Utils.showErrorDialog(
                            this,
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close)
                        )
                    }
                )
            }
        }
    }

    /**
     * Sends the whole favoriteLocation object as a one-element list, instead of copying fields one
     * by one as the add request does. The manager is started with start() rather than
     * startProcess.
     */
    private fun updateFavoriteLocation() {
        LogUtils.d()
        val preferences = getSharedPreferences("quadano", MODE_PRIVATE)

        val request = UpdateFavoriteLocationRequest().apply {
            updateFavoriteLocation.apply {
                appCompanyCode = "001001"
                appKey = preferences.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
                this.locations = arrayListOf(startArgs.favoriteLocation)
            }
        }
        Utils.showProgress(this, layoutInflater)
        UpdateFavoriteLocationManager(this, preferences, request) {
            Utils.dismissProgress()
            updateFavoriteLocationCallBack(it)
        }.start()
    }

    /**
     * On SUCCESS, data.success decides between finishing and the maintenance dialog.
     */
    private fun updateFavoriteLocationCallBack(result: ConnectionHelper.Companion.Result<UpdateFavoriteLocationResult>) {
        LogUtils.d()
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data!!.success) {
                    LogUtils.d("API成功:")
                    returnResult()
                } else {
                    LogUtils.d("API失敗: errorCode = ${result.data.errorCode}")
                    runOnUiThread(
                        Runnable {
                            Utils.showErrorDialog(
                                this,
                                "",
                                getString(R.string.dlg_msgSysMente),
                                getString(R.string.btn_close)
                            )
                        }
                    )
                }
            }
            else -> {
                LogUtils.d("HTTP失敗:")
                runOnUiThread(
                    Runnable {
                        Utils.showErrorDialog(
                            this,
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.common_dialog_message_timeout),
                            getString(R.string.btn_close)
                        )
                    }
                )
            }
        }
    }

    /**
     * Opens MainActivity on the order-now tab with OrderFragment arguments pre-filled from this
     * favorite. Unsaved edits are used as they are, because nothing is sent to the server first.
     */
    private fun callTaxiButtonBtnOnClick() {
        val intent = Intent(this, MainActivity::class.java)
        val args1 = MainActivity.StartArgs()
        args1.destinationFragmentKey = R.id.navigation_order_now
        args1.isDeepLinked = false
        // MainActivity reads these under "MainActivity.SendData", and OrderFragment reads its own
        // arguments from the same intent below.
        intent.putExtra("MainActivity.SendData", args1)

        val args = OrderFragment.StartArgs()
        args.doServiceAreaCheck = false
        args.transitionFrom = "ApFav06"

        args.fixedFareCode = Constants.FixedFareCode.NO_FIX
        args.numberCars = startArgs.favoriteLocation.numberCars
        args.carType = startArgs.favoriteLocation.carTypeCode
        args.location = startArgs.favoriteLocation.pickupLocation
        args.departureAddress = startArgs.favoriteLocation.departureAddress
        args.departurePoint = startArgs.favoriteLocation.departurePoint.location
        args.destinationAddress = startArgs.favoriteLocation.destinationAddress
        args.destinationPoint = startArgs.favoriteLocation.destinationPoint?.location
        // The map is centred on the departure point at a fixed zoom of 19.
        args.mapZoomLevel = 19.0f //お気に入りの場合固定
        args.mapLocationLat = startArgs.favoriteLocation.departurePoint.location.lat
        args.mapLocationLng = startArgs.favoriteLocation.departurePoint.location.lng

        intent.putExtra("OrderFragment.StartArgs", args)
        // NEW_TASK together with CLEAR_TASK removes the existing task, so MainActivity becomes its
        // only activity. finish then closes this screen without setting a result.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Returns RESULT_OK with no data intent, so the caller learns only that the save succeeded and
     * has to reload the favorites itself.
     */
    private fun returnResult() {
        LogUtils.d()
        setResult(Activity.RESULT_OK)
        finish()
    }
}
