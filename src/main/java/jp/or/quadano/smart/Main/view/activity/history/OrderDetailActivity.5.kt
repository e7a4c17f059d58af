package jp.or.quadano.smart.Main.view.activity.history

import android.content.Context
import android.content.Intent
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.BaseActivity
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetOrderHistoryManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetSubCompanyInfoManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryRequest
import jp.or.quadano.smart.Main.model.api.GetOrderHistoryResult
import jp.or.quadano.smart.Main.model.api.GetSubCompanyInfoRequest
import jp.or.quadano.smart.Main.model.api.GetSubCompanyInfoResult
import jp.or.quadano.smart.Main.model.api.TaxiOrderStateResult

class OrderDetailActivity : BaseActivity() {

    private var isCancelProcessActive : Boolean = true

    /**
     * Reports the cancel-state poll. It returns true for PROCESSING and SUCCESS and false
     * otherwise. isCancelProcessActive is cleared on SUCCESS, FAILURE, API failure and HTTP
     * failure, but stays true for any other processStatus even though false is returned.
     */
    private fun taxiOrderStateCallBack(result : ConnectionHelper.Companion.Result<TaxiOrderStateResult>, orderInfo: GetOrderHistoryResult.Order) : Boolean{

        LogUtils.d()

        //運行会社情報の取得
        val companyInfo = Utils.getCompanyInfoFromCode(this, orderInfo.companyCode)

        // companyInfo is only dereferenced on the error paths. There, a company code with no
        // match, or one without a phone number, throws.
        when (result.status) {

            //HTTP通信成功
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {

                // An HTTP SUCCESS is assumed to always carry a body, and a successful API result
                // is assumed to always carry a response.
                if (result.data!!.success) {
                    //API成功
                    LogUtils.d("API成功" + ":")
                    val orderstatus = result.data!!.response!!.processStatus
                    // PROCESSING returns true without touching the flag or the progress dialog, so
                    // the progress stays visible.
                    if (orderstatus == Constants.ProcessStatus.PROCESSING.value) {
                        //まだ処理中

                        return true

                    } else if (orderstatus == Constants.ProcessStatus.SUCCESS.value) {
                        runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorDialog(this,
                                    getString(R.string.dlg_titleSuccessCancel),
                                    getString(R.string.dlg_msgSuccessCancel2),
                                    getString(R.string.btn_close))
                        }
                        //処理終了
                        isCancelProcessActive = false
                        // SUCCESS also returns true, but it ends the process and replaces the
                        // progress with the completion dialog.
                        return true
                    } else {
                        //失敗　
                        if (orderstatus == Constants.ProcessStatus.FAILURE.value) {
                            //処理終了
                            isCancelProcessActive = false
                        }
                        // Only an explicit FAILURE ends the process here. Other unrecognised
                        // statuses return false with the flag left set.
                        return false
                    }
                } else {
                    //API失敗
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    //エラー処理へ
                    val errorCode : String? = result.data!!.errorCode?: Constants.ErrorCode.OTHER_ERROR.value
                    // A missing errorCode is treated as OTHER_ERROR, so it gets the maintenance
                    // dialog with a call button, not the cancel-failure dialog.
                    if(errorCode == Constants.ErrorCode.CANCEL_FAILURE.value){
                        runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorDialog(this,
                                    getString(R.string.dlg_titleCancelFailure),
                                    getString(R.string.dlg_commentCancelFailure3),
                                    getString(R.string.btn_close))
                        }

                    }else{
                        runOnUiThread {
                            Utils.dismissProgress()
                            Utils.showErrorWithCallDialog(this,
                                    layoutInflater,
                                    "",
                                    getString(R.string.dlg_msgSysMente),
                                    companyInfo!!.companyTel!!)
                        }
                    }

                    //処理終了
                    isCancelProcessActive = false
                    return false
                }
            }
            else -> {
                //HTTP通信失敗
                LogUtils.d("HTTP失敗:")

                // The progress dismissal here is not posted to the UI thread, unlike the other
                // branches.
                Utils.dismissProgress()
                runOnUiThread {
                    // The phone number comes from the order's operating company, not from the
                    // app's own resources.
                    Utils.showErrorWithCallDialog(this,
                            layoutInflater,
                            getString(R.string.dlg_titleCancelFailure),
                            getString(R.string.dlg_msgErrCancel),
                            companyInfo!!.companyTel!!)
                }

                //処理終了
                isCancelProcessActive = false

                return false
            }
        }
    }

    //現在の予約状態にてキャンセルが可能か
    private fun isCancelable(order: GetOrderHistoryResult.Order): Boolean{

        //予約*、不明、処理中
        if(order.orderStatus == Constants.OrderStatus.ORDER_STATUS_RESERVE.value ||
                order.orderStatus == Constants.OrderStatus.ORDER_STATUS_UNKNOWN.value ||
                order.orderStatus == Constants.OrderStatus.ORDER_STATUS_WAITING.value ){
            // Reserve, unknown and waiting orders are cancelable only if they have a non-empty
            // reserveDate and company code 001001.
            if(!order.reserveDate.isNullOrEmpty() && order.companyCode == "001001"){
                return true
            }
        }
        //迎車、不明、HALF 会社コード001001のみ
        if((order.orderStatus == Constants.OrderStatus.ORDER_STATUS_DOING.value ||
                        order.orderStatus == Constants.OrderStatus.ORDER_STATUS_UNKNOWN.value ||
                        order.orderStatus == Constants.OrderStatus.ORDER_STATUS_HALF.value) &&
                        order.companyCode == "001001"){
            // Doing, unknown and half orders from 001001 are cancelable with or without a
            // reserveDate, so UNKNOWN from 001001 always passes.
            return true
        }

        //どれにも該当しない
        return false
    }

    //プレゼント応募フォームの表示
    private fun showPresentApplicationForm(order: GetOrderHistoryResult.Order){
        val intent = Intent(this, QuestionnaireActivity::class.java)
        val arg =  QuestionnaireActivity.StartArgs()
        arg.type = QuestionnaireActivity.QuestionnaireType.PRESENT
        arg.orderInfoNo = order.orderInfoNo
        // The order must have at least one car, otherwise cars[0] throws.
        arg.carNumber = order.cars[0].carNumber
        arg.companyCode = order.companyCode

        // This extra key must match the one QuestionnaireActivity reads. The same key is used for
        // the questionnaire launch below.
        intent.putExtra("QuestionnaireActivity.StartArgs", arg)

        startActivity(intent)
    }

    //アンケート画面の表示
    private fun showQuestionnaireForm(order: GetOrderHistoryResult.Order){

        // The sub-company name must be fetched before the questionnaire can open, so this only
        // starts that request.
        getSubCompanyInfo(order)
    }

    //下請会社情報コール
    private fun getSubCompanyInfo(order: GetOrderHistoryResult.Order) {
        LogUtils.d()

        //SharedPreference
        val preferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)


        val request = GetSubCompanyInfoRequest()

        //簡易認証関連
        request.getSubCompanyInfo.appCompanyCode = "001001"
        // A missing app key is sent as an empty string rather than failing here.
        request.getSubCompanyInfo.appKey = preferences.getString(Constants.PreferencesCode.APP_KEY.value,"").toString()

        //AppAPI固有
        request.getSubCompanyInfo.carNo = order.cars[0].carNumber!!

        //RequestManager
        Utils.showProgress(this,layoutInflater)
        // The progress shown above is dismissed in getSubCompanyInfoCallBack on every outcome.
        val getSubCompanyInfoManager =
                GetSubCompanyInfoManager(this,preferences, request) { result ->
                    getSubCompanyInfoCallBack(result,order)
                }
        getSubCompanyInfoManager.start()

    }


    //下請け会社情報コールバック
    private fun getSubCompanyInfoCallBack(result : ConnectionHelper.Companion.Result<GetSubCompanyInfoResult>, order: GetOrderHistoryResult.Order){

        LogUtils.d()

        // The progress is dismissed before branching, so no error path has to do it again.
        runOnUiThread {
            Utils.dismissProgress()
        }

        when (result.status) {

        //HTTP通信成功
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {

                if (result.data!!.success) {
                    //API成功
                    LogUtils.d("API成功" + ":")

                    val intent = Intent(this, QuestionnaireActivity::class.java)
                    val arg =  QuestionnaireActivity.StartArgs()
                    arg.type = QuestionnaireActivity.QuestionnaireType.QUESTIONNAIRE
                    arg.orderInfoNo = order.orderInfoNo
                    arg.carNumber = order.cars[0].carNumber
                    arg.companyCode = order.companyCode
                    // A successful API result is assumed to always include a response with
                    // subCompanyName.
                    arg.subCompanyName = result.data!!.response!!.subCompanyName

                    intent.putExtra("QuestionnaireActivity.StartArgs", arg)

                    startActivity(intent)


                } else {
                    //API失敗
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    //エラー処理へ
                    runOnUiThread {
                        Utils.showErrorDialog(this,
                                getString(R.string.dlg_titleQuestionnaireError),
                                getString(R.string.dlg_msgQuestionnaireError),
                                getString(R.string.btn_close))
                    }
                }
            }
            else -> {
                //HTTP通信失敗
                LogUtils.d("HTTP失敗:")
                //エラー処理へ
                runOnUiThread {
                    Utils.showErrorDialog(this,
                            getString(R.string.dlg_titleQuestionnaireError),
                            getString(R.string.dlg_msgQuestionnaireError),
                            getString(R.string.btn_close))
                }
            }
        }
    }


    //注文履歴取得コール
    private fun getOrderHistory(orderInfoNo: Int){

        LogUtils.d()

        //SharedPreference
        val preferences = getSharedPreferences("quadano", Context.MODE_PRIVATE)


        val request = GetOrderHistoryRequest()

        //簡易認証関連
        request.getOrderHistory.appCompanyCode = "001001"
        request.getOrderHistory.appKey = preferences.getString(Constants.PreferencesCode.APP_KEY.value,"").toString()

        //AppAPI固有
        request.getOrderHistory.orderInfoNo = orderInfoNo
        // Set to false so that finished orders are returned too, since history shows completed
        // rides.
        request.getOrderHistory.unfinishedOrderOnly = false

        //RequestManager
        Utils.showProgress(this,layoutInflater)
        val getOrderHistory =
                GetOrderHistoryManager(this,preferences, request) { result ->
                    getOrderHistoryCallBack(result)
                }
        getOrderHistory.start()


    }

    private fun getOrderHistoryCallBack(result : ConnectionHelper.Companion.Result<GetOrderHistoryResult>){

        LogUtils.d()

        when (result.status) {

        //HTTP通信成功
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {

                if (result.data!!.success) {
                    //API成功
                    LogUtils.d("API成功" + ":")

                    // If the order number matches nothing, the screen simply closes with no
                    // dialog.
                    if(result.data!!.response!!.orders.isEmpty()){
                        runOnUiThread {
                            Utils.dismissProgress()
                        }
                        this.finish()

                    }else{

                        runOnUiThread {
                                        // The request filters by one orderInfoNo, so only the
                                        // first order is shown.
                                        setOrderDetail(result.data!!.response!!.orders[0])
                                    }

                    }


                } else {
                    //API失敗
                    LogUtils.d("API失敗: errorCode = ${result.data!!.errorCode}")
                    //エラー処理へ
                    runOnUiThread {
                        Utils.dismissProgress()
                        Utils.showErrorDialog(this,"",getString(R.string.dlg_msgSysMente),getString(R.string.btn_close))
                    }

                }
            }
            else -> {
                //HTTP通信失敗
                LogUtils.d("HTTP失敗:")
                //エラー処理へ
                runOnUiThread {
                    Utils.dismissProgress()
                    // The number to call comes from app resources, because no order (and so no
                    // operating company) is known at this point.
                    Utils.showErrorWithCallDialog(this,
                            layoutInflater,
                            getString(R.string.common_dialog_title_connecterror),
                            getString(R.string.common_dialog_message_timeout),
                            getString(R.string.appCompanyTel))
                }

            }
        }
    }

}
