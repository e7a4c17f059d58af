/*
 * Lets the user pick one fixed point for a fixed-fare reservation and returns it to the launching
 * screen as an activity result. The caller passes a StartArgs under StartArgs.KEY.
 * restoreInstanceState takes it from the saved Bundle when recreating, or from the launch intent
 * otherwise. onCreate then uses its fixedFareType to keep one of the three root groups (Haneda,
 * Narita, TDR), relabel rows and choose the header title. Tapping a selectable row puts the
 * matching FixedPoint in a ResultArgs under ResultArgs.KEY, sets RESULT_OK and finishes, while the
 * header back button and system back finish with RESULT_CANCELED. The taxi-stand rows and the
 * about button open other screens and leave this one open.
 */
package jp.or.quadano.smart.Main.view.activity.reservation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import java.io.Serializable

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants.AboutReservationType
import jp.or.quadano.smart.Main.common.Constants.FixedFareType
import jp.or.quadano.smart.Main.common.Constants.FixedPoint
import jp.or.quadano.smart.Main.common.Constants.TaxiStandEndpoint
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.controller.common.Utils.Companion.serializable
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener

/**
 * Holds no state beyond the view references and startArgs. Every screen decision is made once in
 * onCreate from startArgs.fixedFareType, so a recreated instance rebuilds the same layout only
 * because onSaveInstanceState keeps those args.
 */
class SelectFixedPointActivity : BaseActivity() {

    /**
     * The three root groups all start visible from the layout. onCreate hides two of them when the
     * fare type is recognised, and leaves all three showing when it is not.
     */
    private lateinit var layoutRootHaneda: LinearLayout
    private lateinit var layoutRootNarita: LinearLayout
    private lateinit var layoutRootDisney: LinearLayout
    /**
     * Opens the taxi-rank explanation screen. It is hidden for the TDR fare types, so it is only
     * reachable from the Haneda and Narita groups.
     */
    private lateinit var btnAboutTaxiRank: Button

    /**
     * Rows without a suffix return a FixedPoint when tapped. The matching _2 rows open a
     * taxi-stand URL instead and never finish the activity.
     */
    private lateinit var layoutHaneda1             : RelativeLayout
    private lateinit var layoutHaneda2             : RelativeLayout
    private lateinit var layoutHaneda3             : RelativeLayout
    private lateinit var layoutHaneda1_2           : RelativeLayout
    private lateinit var layoutHaneda2_2           : RelativeLayout
    private lateinit var layoutHaneda3_2           : RelativeLayout
    private lateinit var layoutNarita1             : RelativeLayout
    private lateinit var layoutNarita2             : RelativeLayout
    private lateinit var layoutNarita1_2           : RelativeLayout
    private lateinit var layoutNarita2_2           : RelativeLayout
    /**
     * The sixteen TDR rows map in numeric order to the sixteen FixedPoint values assigned in the
     * listeners below. Adding a row needs a field here, a lookup in onCreate and its own listener.
     */
    private lateinit var layoutTdr1                : RelativeLayout
    private lateinit var layoutTdr2                : RelativeLayout
    private lateinit var layoutTdr3                : RelativeLayout
    private lateinit var layoutTdr4                : RelativeLayout
    private lateinit var layoutTdr5                : RelativeLayout
    private lateinit var layoutTdr6                : RelativeLayout
    private lateinit var layoutTdr7                : RelativeLayout
    private lateinit var layoutTdr8                : RelativeLayout
    private lateinit var layoutTdr9                : RelativeLayout
    private lateinit var layoutTdr10               : RelativeLayout
    private lateinit var layoutTdr11               : RelativeLayout
    private lateinit var layoutTdr12               : RelativeLayout
    private lateinit var layoutTdr13               : RelativeLayout
    private lateinit var layoutTdr14               : RelativeLayout
    private lateinit var layoutTdr15               : RelativeLayout
    private lateinit var layoutTdr16               : RelativeLayout
    /**
     * Each Haneda and Narita row has three labels: lbl1 and lbl2 are text lines, and lbl3 is bound
     * to the row's EditMark view. onCreate rewrites or hides them per direction.
     */
    private lateinit var layoutHaneda1lbl1           : TextView
    private lateinit var layoutHaneda1lbl2           : TextView
    private lateinit var layoutHaneda1lbl3           : TextView
    private lateinit var layoutHaneda2lbl1           : TextView
    private lateinit var layoutHaneda2lbl2           : TextView
    private lateinit var layoutHaneda2lbl3           : TextView
    private lateinit var layoutHaneda3lbl1           : TextView
    private lateinit var layoutHaneda3lbl2           : TextView
    private lateinit var layoutHaneda3lbl3           : TextView
    private lateinit var layoutNarita1lbl1           : TextView
    private lateinit var layoutNarita1lbl2           : TextView
    private lateinit var layoutNarita1lbl3           : TextView
    private lateinit var layoutNarita2lbl1           : TextView
    private lateinit var layoutNarita2lbl2           : TextView
    private lateinit var layoutNarita2lbl3           : TextView

    /**
     * Launch contract. It is Serializable so it can travel as an intent extra and be put unchanged
     * into the saved-state Bundle through BackUpData.
     */
    class StartArgs : Serializable {
        companion object {
            /**
             * The caller must put its StartArgs under exactly this key, because
             * restoreInstanceState reads only this key from the intent.
             */
            const val KEY = "SelectFixedPointActivity.StartArgs"
        }

        /** 定額ﾀｲﾌﾟ */
        var fixedFareType: FixedFareType? = null

        var transitionFrom: String? = null

        var transitionFixedType: String? = null

    }

    /**
     * Result payload delivered with RESULT_OK. Canceled results carry no data at all, so the
     * caller should read this only on RESULT_OK.
     */
    class ResultArgs : Serializable {
        companion object {
            /**
             * Key under which the ResultArgs is stored in the result Intent; the receiving screen
             * must read it with the same key.
             */
            const val KEY = "SelectFixedPointActivity.ResultArgs"
        }

        /**
         * Every selection listener sets this before the result is sent, so a RESULT_OK intent from
         * this screen always carries a non-null point.
         */
        var fixedPoint: FixedPoint? = null
    }

    /**
     * Wrapper written in onSaveInstanceState. Keeping the args inside it lets restoreInstanceState
     * tell a recreation (key present) from a first launch (key absent).
     */
    class BackUpData : Serializable {
        companion object {
            /**
             * The presence of this key in the Bundle is what selects the restore path. It must
             * differ from StartArgs.KEY because the two come from different sources.
             */
            const val KEY = "SelectFixedPointActivity.BackUp"
        }

        var args: StartArgs? = null
    }

    /**
     * Assigned once in restoreInstanceState before any view logic. Every later read uses !!, so
     * the precondition is that either the saved state or the launch intent supplied a StartArgs.
     */
    private var startArgs: StartArgs? = null

    /**
     * 初期処理
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before the findViewById calls below, or they would return
        // null and the lateinit non-null assignments would fail.
        setContentView(R.layout.activity_select_fixed_point)

        // Has to run before the when on startArgs below. Running it later would leave startArgs
        // null and the !! would throw NullPointerException.
        restoreInstanceState(savedInstanceState)

        // Binds every field declared above. Any of them left unassigned would throw
        // UninitializedPropertyAccessException when first used in the configuration or listeners.
        layoutRootHaneda = findViewById(R.id.layout_root_haneda_fixed_point)
            layoutRootNarita = findViewById(R.id.layout_root_narita_fixed_point)
            layoutRootDisney = findViewById(R.id.layout_root_disney_fixed_point)
            layoutHaneda1 = findViewById(R.id.layout_haneda_pick_1_fixed_point)
            layoutHaneda2 = findViewById(R.id.layout_haneda_pick_2_fixed_point)
            layoutHaneda3 = findViewById(R.id.layout_haneda_pick_3_fixed_point)
            layoutHaneda1_2 = findViewById(R.id.layout_haneda_pick_1_2_fixed_point)
            layoutHaneda2_2 = findViewById(R.id.layout_haneda_pick_2_2_fixed_point)
            layoutHaneda3_2 = findViewById(R.id.layout_haneda_pick_3_2_fixed_point)
            layoutNarita1 = findViewById(R.id.layout_narita_pick_1_fixed_point)
            layoutNarita2 = findViewById(R.id.layout_narita_pick_2_fixed_point)
            layoutNarita1_2 = findViewById(R.id.layout_narita_pick_1_2_fixed_point)
            layoutNarita2_2 = findViewById(R.id.layout_narita_pick_2_2_fixed_point)
            layoutTdr1 = findViewById(R.id.layout_disney_pick_1_fixed_point)
            layoutTdr2 = findViewById(R.id.layout_disney_pick_2_fixed_point)
            layoutTdr3 = findViewById(R.id.layout_disney_pick_3_fixed_point)
            layoutTdr4 = findViewById(R.id.layout_disney_pick_4_fixed_point)
            layoutTdr5 = findViewById(R.id.layout_disney_pick_5_fixed_point)
            layoutTdr6 = findViewById(R.id.layout_disney_pick_6_fixed_point)
            layoutTdr7 = findViewById(R.id.layout_disney_pick_7_fixed_point)
            layoutTdr8 = findViewById(R.id.layout_disney_pick_8_fixed_point)
            layoutTdr9 = findViewById(R.id.layout_disney_pick_9_fixed_point)
            layoutTdr10 = findViewById(R.id.layout_disney_pick_10_fixed_point)
            layoutTdr11 = findViewById(R.id.layout_disney_pick_11_fixed_point)
            layoutTdr12 = findViewById(R.id.layout_disney_pick_12_fixed_point)
            layoutTdr13 = findViewById(R.id.layout_disney_pick_13_fixed_point)
            layoutTdr14 = findViewById(R.id.layout_disney_pick_14_fixed_point)
            layoutTdr15 = findViewById(R.id.layout_disney_pick_15_fixed_point)
            layoutTdr16 = findViewById(R.id.layout_disney_pick_16_fixed_point)
            btnAboutTaxiRank = findViewById(R.id.btn_about_taxi_rank_fixed_point)
            // The label IDs follow the row number; the _1 suffix is the second text line and
            // EditMark is the third view.
            layoutHaneda1lbl1 = findViewById(R.id.txtVw_haneda_pick_1_fixed_point)
            layoutHaneda1lbl2 = findViewById(R.id.txtVw_haneda_pick_1_1_fixed_point)
            layoutHaneda1lbl3 = findViewById(R.id.txtVw_haneda_pick_1_EditMark_fixed_point)
            layoutHaneda2lbl1 = findViewById(R.id.txtVw_haneda_pick_2_fixed_point)
            layoutHaneda2lbl2 = findViewById(R.id.txtVw_haneda_pick_2_1_fixed_point)
            layoutHaneda2lbl3 = findViewById(R.id.txtVw_haneda_pick_2_EditMark_fixed_point)
            layoutHaneda3lbl1 = findViewById(R.id.txtVw_haneda_pick_3_fixed_point)
            layoutHaneda3lbl2 = findViewById(R.id.txtVw_haneda_pick_3_1_fixed_point)
            layoutHaneda3lbl3 = findViewById(R.id.txtVw_haneda_pick_3_EditMark_fixed_point)
            layoutNarita1lbl1 = findViewById(R.id.txtVw_narita_pick_1_fixed_point)
            layoutNarita1lbl2 = findViewById(R.id.txtVw_narita_pick_1_1_fixed_point)
            layoutNarita1lbl3 = findViewById(R.id.txtVw_narita_pick_1_EditMark_fixed_point)
            layoutNarita2lbl1 = findViewById(R.id.txtVw_narita_pick_2_fixed_point)
            layoutNarita2lbl2 = findViewById(R.id.txtVw_narita_pick_2_1_fixed_point)
            layoutNarita2lbl3 = findViewById(R.id.txtVw_narita_pick_2_EditMark_fixed_point)

        // The outer when hides the unrelated groups, and the inner when sets the
        // direction-specific labels and yields the title. For example, FIX_TO_NARITA hides the
        // Haneda and Disney roots, hides both Narita EditMark labels and _2 rows, and yields
        // title_apRes08_dest. A null or unlisted type hides nothing and gives an empty title.
        val strTitle =
            when (startArgs!!.fixedFareType) {
                // Both Haneda directions share the group hiding. Only the inner when separates the
                // destination variant (FIX_TO_HANEDA) from the pickup variant (HANEDA_TO_FIX).
                FixedFareType.FIX_TO_HANEDA, FixedFareType.HANEDA_TO_FIX -> {
                    layoutRootNarita.visibility = View.GONE
                    layoutRootDisney.visibility = View.GONE
                    when(startArgs!!.fixedFareType){
                        // Destination direction: all three rows get the iki text pair, the
                        // EditMark labels are hidden, and the three taxi-stand _2 rows are removed
                        // because they are not offered here.
                        FixedFareType.FIX_TO_HANEDA -> {
                            layoutHaneda1lbl1.text = getString(R.string.lbl_pickHaneda1iki)
                            layoutHaneda1lbl2.text = getString(R.string.lbl_pickHaneda1iki_1)
                            layoutHaneda1lbl3.visibility = View.GONE
                            layoutHaneda2lbl1.text = getString(R.string.lbl_pickHaneda2iki)
                            layoutHaneda2lbl2.text = getString(R.string.lbl_pickHaneda2iki_1)
                            layoutHaneda2lbl3.visibility = View.GONE
                            layoutHaneda3lbl1.text = getString(R.string.lbl_pickHaneda3iki)
                            layoutHaneda3lbl2.text = getString(R.string.lbl_pickHaneda3iki_1)
                            layoutHaneda3lbl3.visibility = View.GONE
                            layoutHaneda1_2.visibility = View.GONE
                            layoutHaneda2_2.visibility = View.GONE
                            layoutHaneda3_2.visibility = View.GONE

                            getString(R.string.title_apRes08_dest)
                        }
                        // Pickup direction: rows 1 and 2 take HTML-formatted text. Row 3's lbl1
                        // keeps its layout text, the second lines are hidden, and the EditMark
                        // labels and _2 rows stay visible.
                        FixedFareType.HANEDA_TO_FIX -> {
                            // Html.fromHtml turns the string resource's markup into styled text.
                            // The iki branch above uses getString alone, so its markup, if any, is
                            // not interpreted.
                            layoutHaneda1lbl1.text = Html.fromHtml(getString(R.string.lbl_pickHaneda1Red))
                            layoutHaneda2lbl1.text = Html.fromHtml(getString(R.string.lbl_pickHaneda2Red))
                            layoutHaneda1lbl2.visibility = View.GONE
                            layoutHaneda2lbl2.visibility = View.GONE
                            layoutHaneda3lbl2.visibility = View.GONE
                            getString(R.string.title_apRes08_pickup)
                        }
                        else -> ""
                    }
                }
                // Mirrors the Haneda branch for the two Narita rows, hiding the Haneda and Disney
                // roots instead.
                FixedFareType.FIX_TO_NARITA, FixedFareType.NARITA_TO_FIX -> {
                    layoutRootHaneda.visibility = View.GONE
                    layoutRootDisney.visibility = View.GONE
                    when(startArgs!!.fixedFareType){
                        FixedFareType.FIX_TO_NARITA -> {
                            layoutNarita1lbl1.text = getString(R.string.lbl_pickNarita1iki)
                            layoutNarita1lbl2.text = getString(R.string.lbl_pickNarita1iki_1)
                            layoutNarita1lbl3.visibility = View.GONE
                            layoutNarita2lbl1.text = getString(R.string.lbl_pickNarita2iki)
                            layoutNarita2lbl2.text = getString(R.string.lbl_pickNarita2iki_1)
                            layoutNarita2lbl3.visibility = View.GONE
                            layoutNarita1_2.visibility = View.GONE
                            layoutNarita2_2.visibility = View.GONE

                            getString(R.string.title_apRes08_dest)
                        }
                        // Pickup direction changes no label text; it only hides the second lines,
                        // leaving the layout's first-line text, the EditMark labels and the _2
                        // rows visible.
                        FixedFareType.NARITA_TO_FIX -> {
                            layoutNarita1lbl2.visibility = View.GONE
                            layoutNarita2lbl2.visibility = View.GONE
                            getString(R.string.title_apRes08_pickup)
                        }
                        else -> ""
                    }
                }
                // TDR changes no labels. It hides both airport roots and the taxi-rank button, so
                // for these types the about button's listener can never fire.
                FixedFareType.FIX_TO_TDR, FixedFareType.TDR_TO_FIX -> {
                    layoutRootHaneda.visibility = View.GONE
                    layoutRootNarita.visibility = View.GONE
                    btnAboutTaxiRank.visibility = View.GONE
                    when(startArgs!!.fixedFareType){
                        // Inside this branch the else matches only TDR_TO_FIX, which gets the
                        // pickup title.
                        FixedFareType.FIX_TO_TDR -> getString(R.string.title_apRes08_dest)
                        else -> getString(R.string.title_apRes08_pickup)
                    }
                }
                else -> ""
            }

        // The header's left button is set up as a back button. Its handler below cancels in the
        // same way as the system back callback registered at the end of onCreate.
        setTabHeader(strTitle, getString(R.string.btn_back), null)
        leftButton.setOnSingleClickListener {
            // RESULT_CANCELED with no Intent, so the caller receives null data and no ResultArgs.
            setResult(Activity.RESULT_CANCELED, null)
            finish()
        }

        // Each selection listener follows the same steps: build a ResultArgs, set the row's
        // FixedPoint, store it in an Intent under ResultArgs.KEY, set RESULT_OK, then finish. The
        // result has to be set before finish() so it is delivered to the caller.
        layoutHaneda1.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            // The Intent is declared nullable but built right here, so the !! on the next use
            // cannot throw.
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.HANEDA1
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutHaneda2.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.HANEDA2
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutHaneda3.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.HANEDA3
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        // Builds the URL by joining the TaxiStand string resource and the endpoint's value with no
        // separator added, so any needed slash must already be in one of them. The activity stays
        // open after the viewer is launched.
        layoutHaneda1_2.setOnSingleClickListener {
            val url = getString(R.string.TaxiStand) + TaxiStandEndpoint.TAXI_STAND_HANEDA1.value
            // Hands the URL to whatever app handles ACTION_VIEW. If no app can handle it,
            // startActivity throws ActivityNotFoundException, which is not caught here.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        layoutHaneda2_2.setOnSingleClickListener {
            val url = getString(R.string.TaxiStand) + TaxiStandEndpoint.TAXI_STAND_HANEDA2.value
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        layoutHaneda3_2.setOnSingleClickListener {
            val url = getString(R.string.TaxiStand) + TaxiStandEndpoint.TAXI_STAND_HANEDA3.value
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        // Narita selection rows, built the same way as the Haneda rows with NARITA1 and NARITA2.
        layoutNarita1.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.NARITA1
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutNarita2.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.NARITA2
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutNarita1_2.setOnSingleClickListener {
            val url = getString(R.string.TaxiStand) + TaxiStandEndpoint.TAXI_STAND_NARITA1.value
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        layoutNarita2_2.setOnSingleClickListener {
            val url = getString(R.string.TaxiStand) + TaxiStandEndpoint.TAXI_STAND_NARITA2.value
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        // TDR rows 1 to 16 return points in the order declared. Here row 1 gives
        // DISNEY_LAND_TAXI_RANK and row 16 gives FANTASY_SPRINGS_HOTEL.
        layoutTdr1.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.DISNEY_LAND_TAXI_RANK
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutTdr2.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.DISNEY_SEA_TAXI_RANK
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutTdr3.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.AMBASSADOR_HOTEL
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutTdr4.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.HOTEL_MIRACOSTA
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutTdr5.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.DISNEY_LAND_HOTEL
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutTdr6.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.SUNROUTE_PLAZA_TOKYO
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutTdr7.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.SHERATON_GRANDE_TOKYO_BAY_HOTEL
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutTdr8.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.TOKYO_BAY_MAIHAMA_HOTEL
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutTdr9.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.TOKYO_BAY_MAIHAMA_HOTEL_CLUB_RESORT
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutTdr10.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.HILTON_TOKYO_BAY
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutTdr11.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.HOTEL_OKURA_TOKYO_BAY
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutTdr12.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.IKSPIARI
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutTdr13.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.BON_VOYAGE
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutTdr14.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.MAIHAMA_AMPHITHEATER
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutTdr15.setOnSingleClickListener {
            val resultArgs      = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.TOKYO_DISNEY_RESORT_TOY_STORY_HOTEL
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        layoutTdr16.setOnSingleClickListener {
            val resultArgs = ResultArgs()
            val result: Intent? = Intent()
            resultArgs.fixedPoint = FixedPoint.FANTASY_SPRINGS_HOTEL
            result!!.putExtra(ResultArgs.KEY, resultArgs)
            setResult(Activity.RESULT_OK, result)
            finish()
        }

        // Opens the about screen on top without finishing, so returning from it comes back to this
        // list unchanged.
        btnAboutTaxiRank.setOnSingleClickListener {
            val transition = Intent(this, AboutReservationActivity::class.java)
            val args = AboutReservationActivity.StartArgs()
            // Picks the about page variant from the same fare type. Any type outside the two
            // airport pairs leaves args.displayMode at whatever AboutReservationActivity.StartArgs
            // sets by default.
            when(startArgs!!.fixedFareType) {
                FixedFareType.FIX_TO_HANEDA, FixedFareType.HANEDA_TO_FIX -> args.displayMode = AboutReservationType.HANEDA_RANK
                FixedFareType.FIX_TO_NARITA, FixedFareType.NARITA_TO_FIX -> args.displayMode =AboutReservationType.NARITA_RANK
                else -> {}
            }
            transition.putExtra(AboutReservationActivity.StartArgs.KEY, args)
            startActivity(transition)
        }

        // Registered with enabled=true, so it takes every system back press for as long as the
        // activity lives. The caller then gets a cancel instead of the default finish with no
        // result set.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                setResult(Activity.RESULT_CANCELED, null)
                finish()
            }
        })
    }

    /**
     * 状態保存
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Calls the base implementation first, then adds this screen's own entry to outState.
        LogUtils.d()
        super.onSaveInstanceState(outState)
        val data = BackUpData()
        // Only startArgs is saved. View state that onCreate derives, such as hidden groups and
        // labels, is rebuilt from it on recreation.
        data.args = this.startArgs
        // The args object is stored as-is inside BackUpData, so every class reachable from
        // StartArgs must stay Serializable.
        outState.putSerializable(BackUpData.KEY, data)
    }

    /**
     * 起動時条件/状態復元
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        // Called from onCreate before any view logic, and is the only place startArgs is assigned.
        LogUtils.d()
        // 復元か初回起動か
        if (savedInstanceState != null && savedInstanceState.keySet().contains(BackUpData.KEY)) {
            // 状態復元
            val data = savedInstanceState.serializable<BackUpData>(BackUpData.KEY)
            // On recreation the saved copy wins over the intent, so the same StartArgs is used
            // either way.
            this.startArgs = data.args
        } else {
            // 直前画面からの引数を復元
            this.startArgs = intent.serializable(StartArgs.KEY)
        }
    }

}
