/*
 * Shows a list of fixed-fare destinations and passes the tapped one on to the next booking screen.
 * The start arguments come from the launching intent, or from the saved-state bundle after the
 * activity is recreated. They must be in place before anything else reads them. The fare type in
 * those arguments picks which string array fills listDest, and DestAdapter renders that list. On a
 * tap, ListOnItemClick opens either the immediate-order screen or the reservation-options screen,
 * based on the reserve code. Both the toolbar back button and system back finish with
 * RESULT_CANCELED.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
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
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.common.CommonArgs
import jp.or.quadano.smart.Main.view.activity.order.DetailOrderActivity

class SelectFixedDestinationActivity : BaseActivity() {
    private lateinit var listViewDestination: ListView
    private lateinit var startArgs: StartArgs
    /**
     * Filled once in onCreate from a string resource and only read afterwards, by the adapter and,
     * through the ListView, by the click handler.
     */
    private val listDest = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_fixed_destination)

        // Must run before the fare-type switch below, because startArgs is lateinit and reading it
        // earlier would throw UninitializedPropertyAccessException.
        this.restoreInstanceState(savedInstanceState)

        /* ツールバー */
        this.setTabHeader(this.getString(R.string.title_apRes04), this.getString(R.string.btn_back), null)
        // The toolbar back button cancels in the same way as the system back callback registered
        // below.
        this.leftButton!!.setOnSingleClickListener {
            this.setResult(RESULT_CANCELED)
            this.finish()
        }

        // リストビュー作成
        this.listViewDestination = findViewById(R.id.list_destination)
        this.listViewDestination.onItemClickListener = this.ListOnItemClick()
        // Each branch copies its resource array in order. A null fare type, or any type other than
        // these three, leaves listDest empty, so the screen shows no rows.
        when (this.startArgs.fixedFareType) {
            Constants.FixedFareType.HANEDA_TO_FIX -> {
                for (i in resources.getStringArray(R.array.lst_destHaneda).indices) {
                    this.listDest.add(resources.getStringArray(R.array.lst_destHaneda)[i])
                }
            }
            Constants.FixedFareType.NARITA_TO_FIX -> {
                for (i in resources.getStringArray(R.array.lst_destNarita).indices) {
                    this.listDest.add(resources.getStringArray(R.array.lst_destNarita)[i])
                }
            }
            Constants.FixedFareType.TDR_TO_FIX -> {
                for (i in resources.getStringArray(R.array.lst_destTDR).indices) {
                    this.listDest.add(resources.getStringArray(R.array.lst_destTDR)[i])
                }
            }
            else -> {}
        }

        // The callback is created enabled, so it handles every system back press while this
        // activity is active, instead of the default finish.
        this.onBackPressedDispatcher.addCallback(
            object: OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    this@SelectFixedDestinationActivity.setResult(RESULT_CANCELED)
                    this@SelectFixedDestinationActivity.finish()
                }
            }
        )

        // The adapter is set only after listDest is filled, so its first getCount already sees
        // every entry.
        this.listViewDestination.adapter = this.DestAdapter()
    }

    /**
     * Only startArgs is saved, because listDest is rebuilt from resources in onCreate on every
     * creation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        LogUtils.d()
        super.onSaveInstanceState(outState)

        /* データを保存 */
        val backupData = BackUpData()
        backupData.args = this.startArgs
        outState.putSerializable(BackUpData.KEY, backupData)
    }

    /**
     * A bundle holding BackUpData.KEY comes from onSaveInstanceState, which always sets args. That
     * is what lets the restore path apply !! to args.
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        LogUtils.d()

        if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            /* 復元 */
            this.startArgs = savedInstanceState.serializable<BackUpData>(BackUpData.KEY).args!!
        } else {
            /* 最初の起動 */
            this.startArgs = this.intent.serializable(StartArgs.KEY)
        }
    }

    /**
     * Backs the ListView directly with listDest. The row id is simply the position, so for example
     * position 3 has id 3L.
     */
    private inner class DestAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return listDest.size
        }

        override fun getItem(position: Int): Any {
            return this@SelectFixedDestinationActivity.listDest[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses a recycled row when one is offered and otherwise inflates a new one. Passing
         * false for attachToRoot leaves attaching the row to the ListView. The label is written
         * only when the entry has at least one character.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var v: View? = convertView
            if (v == null) {
                v = LayoutInflater.from(this@SelectFixedDestinationActivity.applicationContext).inflate(R.layout.select_destination_row, this@SelectFixedDestinationActivity.listViewDestination, false)
            }

            val item = this.getItem(position) as CharSequence
            if (0 < item.length) {
                v!!.findViewById<TextView>(R.id.text_select_destination_row).text = item
            }

            return v
        }
    }

    /**
     * Handles taps only when transitionFrom is exactly "SELECT_FIXED_AREA". The comparison is
     * case-sensitive, and a null transitionFrom compares false, so any other origin makes a tap do
     * nothing.
     */
    private inner class ListOnItemClick : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            if (this@SelectFixedDestinationActivity.startArgs.transitionFrom.equals("SELECT_FIXED_AREA", false)) {
                /* 固定領域選択画面からの遷移 */

                /* 目的地参照 */
                val listView = parent as ListView
                // getItemAtPosition goes through DestAdapter.getItem, so this is the listDest
                // string shown in the tapped row.
                val address = listView.getItemAtPosition(position) as String

                /* 今すぐ呼ぶ or 予約 */
                if (this@SelectFixedDestinationActivity.startArgs.reserveCode == Constants.ReserveCode.CALL_NOW) {
                    /* 今すぐ呼ぶ */

                    val it = Intent(listView.context, DetailOrderActivity::class.java)
                    // The immediate-order screen receives the full context: local and departure
                    // positions, location, car count, and the chosen destination name.
                    // destinationPoint is null because the list supplies names only.
                    val args = DetailOrderActivity.StartArgs()
                    args.transitionFrom = "ApRes04"
                    args.transitionFixedType = this@SelectFixedDestinationActivity.startArgs.transitionFixedType
                    args.doServiceAreaCheck = this@SelectFixedDestinationActivity.startArgs.doServiceAreaCheck
                    args.fixedFareCode = Constants.FixedFareCode.FIX
                    args.fixedFareType = this@SelectFixedDestinationActivity.startArgs.fixedFareType
                    args.localAddress = this@SelectFixedDestinationActivity.startArgs.localAddress
                    args.localPoint = this@SelectFixedDestinationActivity.startArgs.localPoint
                    args.departureAddress = this@SelectFixedDestinationActivity.startArgs.departureAddress
                    args.departurePoint = this@SelectFixedDestinationActivity.startArgs.departurePoint
                    args.mapZoomLevel = this@SelectFixedDestinationActivity.startArgs.mapZoomLevel
                    // When the caller gave no map centre, the latitude string resource is parsed
                    // as the fallback. A non-numeric resource would throw NumberFormatException
                    // here.
                    args.mapLocationLat = this@SelectFixedDestinationActivity.startArgs.mapLocationLat ?: this@SelectFixedDestinationActivity.getString(R.string.latitude).toDouble()
                    args.mapLocationLng = this@SelectFixedDestinationActivity.startArgs.mapLocationLng ?: this@SelectFixedDestinationActivity.getString(R.string.longitude).toDouble()
                    args.destinationAddress = address
                    args.destinationPoint = null
                    args.location = this@SelectFixedDestinationActivity.startArgs.location
                    args.carType = "00000000"
                    args.numberCars = this@SelectFixedDestinationActivity.startArgs.numberCars
                    it.putExtra("DetailOrderActivity.StartArgs", args)
                    // Started with startActivity rather than for a result, and this activity does
                    // not finish, so it stays on the back stack.
                    this@SelectFixedDestinationActivity.startActivity(it)
                } else {
                    /* 予約 */

                    val it = Intent(listView.context, ReservationOptionSettingActivity::class.java)
                    val args = ReservationOptionSettingActivity.StartArgs()
                    args.transitionFrom = "ApRes04"
                    args.transitionFixedType = this@SelectFixedDestinationActivity.startArgs.transitionFixedType
                    args.doServiceAreaCheck = this@SelectFixedDestinationActivity.startArgs.doServiceAreaCheck
                    args.mapZoomLevel = this@SelectFixedDestinationActivity.startArgs.mapZoomLevel
                    args.mapLocationLat = this@SelectFixedDestinationActivity.startArgs.mapLocationLat ?: this@SelectFixedDestinationActivity.getString(R.string.latitude).toDouble()
                    args.mapLocationLng = this@SelectFixedDestinationActivity.startArgs.mapLocationLng ?: this@SelectFixedDestinationActivity.getString(R.string.longitude).toDouble()
                    args.fixedFareCode = Constants.FixedFareCode.FIX
                    args.fixedFareType = this@SelectFixedDestinationActivity.startArgs.fixedFareType
                    args.destinationAddress = address
                    args.destinationPoint = null
                    it.putExtra("ReservationOptionSettingActivity.StartArgs", args)
                    this@SelectFixedDestinationActivity.startActivity(it)
                }
            }
        }
    }


    /* 互いのActivityとの受渡し用クラス */
    class StartArgs : Serializable {
        companion object {
            /**
             * The intent extra key that restoreInstanceState reads on first launch.
             */
            const val KEY = "SelectFixedDestinationActivity.StartArgs"
        }
        /**
         * Compared against "SELECT_FIXED_AREA" in ListOnItemClick. Any other value disables
         * selection.
         */
        var transitionFrom: String? = null      // "SELECT_FIXED_AREA"
        var transitionFixedType: String? = null
        var reserveCode: Constants.ReserveCode? = null
        /**
         * Selects which destination array fills the list. Only the three airport and TDR types
         * listed in onCreate produce rows.
         */
        var fixedFareType: Constants.FixedFareType? = null
        var location: String? = null            // マップをスクロールした場合の中心位置
        var localAddress: String? = null        // マップをスクロールした場合の中心位置の住所
        var localPoint: CommonArgs.LatLngData? = null
        var departureAddress: String? = null
        var departurePoint: CommonArgs.LatLngData? = null
        var destinationAddress: String? = null
        var destinationPoint: CommonArgs.LatLngData? = null
        /**
         * Forwarded unchanged to DetailOrderActivity. The reservation path ignores it.
         */
        var numberCars: Int = 0
        var doServiceAreaCheck: Boolean? = null
        /**
         * Used as is when the caller does not set it, so the next screen then receives 18.0f.
         */
        var mapZoomLevel: Float = 18.0f
        /**
         * Null means "use the latitude string resource". mapLocationLng below falls back in the
         * same way to the longitude resource.
         */
        var mapLocationLat: Double? = null
        var mapLocationLng: Double? = null
    }
    /**
     * A result payload carrying departure and destination addresses and points under its own KEY.
     */
    class ResultArgs : Serializable {
        companion object {
            const val KEY = "SelectFixedDestinationActivity.ResultArgs"
        }
        var departureAddress: String? = null
        var departurePoint: CommonArgs.LatLngData? = null
        var destinationAddress: String? = null
        var destinationPoint: CommonArgs.LatLngData? = null
    }
    /**
     * Wraps StartArgs under its own key so that onSaveInstanceState and restoreInstanceState can
     * carry it across recreation.
     */
    class BackUpData : Serializable {
        companion object {
            const val KEY = "SelectFixedDestinationActivity.BackUp"
        }
        /**
         * Always set by onSaveInstanceState. The restore path relies on this when it applies !!.
         */
        var args: StartArgs? = null
    }
}
