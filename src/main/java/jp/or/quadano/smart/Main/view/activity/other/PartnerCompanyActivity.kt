/*
 * Lists partner-company regions as tappable rows and opens PartnerCompanyDetailActivity for the
 * region picked. onCreate binds every view and wires each row to its own launcher method, with a
 * separate button for the taxi-ticket partner list. It then hides the Kansai and Shikoku rows
 * together with their separator lines. Each launcher builds a fresh StartArgs, sets only its
 * region constant and stores it in the Intent under the same extra key, so the detail screen gets
 * which list to show from that one value. btnOther and the system back gesture both just finish
 * this screen.
 */
package jp.or.quadano.smart.Main.view.activity.other

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants

/**
 * OT12_提携会社一覧
 */
class PartnerCompanyActivity : BaseActivity(){
    /**
     * These are the tappable region rows; every one gets a click listener in onCreate, including
     * the two that are then hidden.
     */
    private lateinit var layoutHokkaido : RelativeLayout
    private lateinit var layoutTohoku : RelativeLayout
    private lateinit var layoutKanto : RelativeLayout
    private lateinit var layoutChubu : RelativeLayout
    private lateinit var layoutKansai : RelativeLayout
    private lateinit var layoutChugoku : RelativeLayout
    private lateinit var layoutShikoku: RelativeLayout
    private lateinit var layoutKyushu : RelativeLayout
    /**
     * These are separator views next to the region rows; there is none for Hokkaido, and only the
     * Kansai and Shikoku ones are changed after binding.
     */
    private lateinit var lineTohoku : TextView
    private lateinit var lineKanto : TextView
    private lateinit var lineChubu: TextView
    private lateinit var lineKansai : TextView
    private lateinit var lineChugoku : TextView
    private lateinit var lineShikoku : TextView
    private lateinit var lineKyushu : TextView
    /**
     * Returns to the previous screen by finishing this one.
     */
    private lateinit var btnOther : Button
    private lateinit var btnTaxiTicketPartner : Button

    /**
     * All findViewById calls must follow setContentView, since they search the layout it inflates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_partner_company)
        layoutHokkaido = findViewById(R.id.layout_hokkaido_partner)
        layoutTohoku = findViewById(R.id.layout_tohoku_partner)
        layoutKanto = findViewById(R.id.layout_kanto_partner)
        layoutChubu = findViewById(R.id.layout_chubu_partner)
        layoutKansai = findViewById(R.id.layout_kansai_partner)
        layoutChugoku = findViewById(R.id.layout_chugoku_partner)
        layoutShikoku = findViewById(R.id.layout_shikoku_partner)
        layoutKyushu = findViewById(R.id.layout_kyushu_partner)
        lineTohoku = findViewById(R.id.layout_tohoku_Line_partner)
        lineKanto = findViewById(R.id.layout_kanto_line_partner)
        lineChubu = findViewById(R.id.layout_chubu_line_partner)
        lineKansai = findViewById(R.id.layout_kansai_line_partner)
        lineChugoku = findViewById(R.id.layout_chugoku_line_partner)
        lineShikoku = findViewById(R.id.layout_shikoku_line_partner)
        lineKyushu = findViewById(R.id.layout_kyushu_line_partner)
        btnOther = findViewById(R.id.btn_other_partner)
        btnTaxiTicketPartner = findViewById(R.id.btn_taxi_ticket_partner)

        // These are plain click listeners, so each tap starts another detail screen; each lambda
        // only forwards to a private launcher method below.
        layoutHokkaido.setOnClickListener(){
            layoutHokkaidoOnClick()
        }
        layoutTohoku.setOnClickListener(){
            layoutTohokuOnClick()
        }
        layoutKanto.setOnClickListener(){
            layoutKantoOnClick()
        }
        layoutChubu.setOnClickListener(){
            layoutChubuOnClick()
        }
        layoutKansai.setOnClickListener(){
            layoutKansaiOnClick()
        }
        layoutChugoku.setOnClickListener(){
            layoutChugokuOnClick()
        }
        layoutShikoku.setOnClickListener(){
            layoutShikokuOnClick()
        }
        layoutKyushu.setOnClickListener(){
            layoutKyushuOnClick()
        }
        // GONE removes both rows and their lines from layout, so their listeners stay attached but
        // cannot be tapped; showing a region again means restoring the row and its line together.
        layoutKansai.visibility = View.GONE
        layoutShikoku.visibility = View.GONE
        lineKansai.visibility = View.GONE
        lineShikoku.visibility = View.GONE

        btnOther.setOnClickListener(){
            finish()
        }

        // Uses the same launch pattern as the region methods, inlined here, with the
        // TAXI_TICKET_PARTNER constant.
        btnTaxiTicketPartner.setOnClickListener(){

            val startIntent = Intent(this, PartnerCompanyDetailActivity::class.java)
            val startArgs = PartnerCompanyDetailActivity.StartArgs().apply {
                partnerCompanyRegion = Constants.PartnerCompanyRegion.TAXI_TICKET_PARTNER
            }
            // The key string is typed out in all nine launches in this class; renaming it means
            // changing each one.
            startIntent.putExtra("PartnerCompanyDetailActivity.StartArgs", startArgs)
            startActivity(startIntent)
        }
        //戻るボタン
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            // Finishes directly, like btnOther, with no other check.
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    /**
     * Launcher for the Hokkaido row. The eight region methods differ only in the
     * PartnerCompanyRegion constant they set, so a new region needs a row, a field, a listener and
     * one more copy of this method.
     */
    private fun layoutHokkaidoOnClick(){
        val startIntent = Intent(this, PartnerCompanyDetailActivity::class.java)
        // apply runs on the new StartArgs and returns it, so only partnerCompanyRegion differs
        // from the StartArgs defaults.
        val startArgs = PartnerCompanyDetailActivity.StartArgs().apply {
            partnerCompanyRegion = Constants.PartnerCompanyRegion.HOKKAIDO
        }
        startIntent.putExtra("PartnerCompanyDetailActivity.StartArgs", startArgs)
        startActivity(startIntent)
    }

    private fun layoutTohokuOnClick() {
        val startIntent = Intent(this, PartnerCompanyDetailActivity::class.java)
        val startArgs = PartnerCompanyDetailActivity.StartArgs().apply {
            partnerCompanyRegion = Constants.PartnerCompanyRegion.TOHOKU
        }
        startIntent.putExtra("PartnerCompanyDetailActivity.StartArgs", startArgs)
        startActivity(startIntent)
    }

    private fun layoutKantoOnClick(){
        val startIntent = Intent(this, PartnerCompanyDetailActivity::class.java)
        val startArgs = PartnerCompanyDetailActivity.StartArgs().apply {
            partnerCompanyRegion = Constants.PartnerCompanyRegion.KANTO
        }
        startIntent.putExtra("PartnerCompanyDetailActivity.StartArgs", startArgs)
        startActivity(startIntent)
    }

    private fun layoutChubuOnClick(){
        val startIntent = Intent(this, PartnerCompanyDetailActivity::class.java)
        val startArgs = PartnerCompanyDetailActivity.StartArgs().apply {
            partnerCompanyRegion = Constants.PartnerCompanyRegion.CHUBU
        }
        startIntent.putExtra("PartnerCompanyDetailActivity.StartArgs", startArgs)
        startActivity(startIntent)
    }

    /**
     * Still reachable in code, but the Kansai row is set GONE in onCreate, so no tap reaches it.
     */
    private fun layoutKansaiOnClick(){
        val startIntent = Intent(this, PartnerCompanyDetailActivity::class.java)
        val startArgs = PartnerCompanyDetailActivity.StartArgs().apply {
            partnerCompanyRegion = Constants.PartnerCompanyRegion.KANSAI
        }
        startIntent.putExtra("PartnerCompanyDetailActivity.StartArgs", startArgs)
        startActivity(startIntent)
    }

    private fun layoutChugokuOnClick(){
        val startIntent = Intent(this, PartnerCompanyDetailActivity::class.java)
        val startArgs = PartnerCompanyDetailActivity.StartArgs().apply {
            partnerCompanyRegion = Constants.PartnerCompanyRegion.CHUGOKU
        }
        startIntent.putExtra("PartnerCompanyDetailActivity.StartArgs", startArgs)
        startActivity(startIntent)
    }

    /**
     * Like Kansai, tied to a row hidden in onCreate.
     */
    private fun layoutShikokuOnClick(){
        val startIntent = Intent(this, PartnerCompanyDetailActivity::class.java)
        val startArgs = PartnerCompanyDetailActivity.StartArgs().apply {
            partnerCompanyRegion = Constants.PartnerCompanyRegion.SHIKOKU
        }
        startIntent.putExtra("PartnerCompanyDetailActivity.StartArgs", startArgs)
        startActivity(startIntent)
    }

    /**
     * Kyushu row, the last region; its line is bound but never changed.
     */
    private fun layoutKyushuOnClick(){
        val startIntent = Intent(this, PartnerCompanyDetailActivity::class.java)
        val startArgs = PartnerCompanyDetailActivity.StartArgs().apply {
            partnerCompanyRegion = Constants.PartnerCompanyRegion.KYUSHU
        }
        startIntent.putExtra("PartnerCompanyDetailActivity.StartArgs", startArgs)
        startActivity(startIntent)
    }

}
