package jp.or.quadano.smart.Main.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.ActivityList
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.controller.common.OrderManager
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.common.OrderInfo
import jp.or.quadano.smart.Main.view.activity.common.MapServices
import jp.or.quadano.smart.Main.view.activity.order.SearchPartnerCompanyActivity
import jp.or.quadano.smart.Main.view.dialog.CompanySelectionDialog
import kotlinx.coroutines.launch

class OrderFragment : Fragment(), CompanySelectionDialog.OnCompanySelectListener {

    private lateinit var orderProgressBar: ProgressBar

    private var isOrderProcessing = false
    var startArgs: StartArgs? = null
    private var orderInfo: OrderInfo? = null
    var mapService: MapServices = MapServices()

    /**
     * Shows the order confirmation for the company matching companyCode, or opens the partner
     * company search when no company matches. The UI calls are posted with runOnUiThread so they
     * reach the main thread whichever thread this suspend function resumes on.
     */
    suspend fun showConfirmDialog(companyCode: String, isPaymentMethod: Boolean) {
        val company = (Utils.getCompanyInfoFromCode(requireContext(), companyCode))
        requireActivity().runOnUiThread {
            Utils.dismissProgress()
        }
        // With no matching company, the partner search starts from the current map camera
        // position.
        if (company == null) {
            val intent = Intent(requireActivity(), SearchPartnerCompanyActivity::class.java)
            val args = SearchPartnerCompanyActivity.StartArgs()
            args.departureLat = mapService.cameraPosition.latitude
            args.departureLng = mapService.cameraPosition.longitude
            intent.putExtra("SearchPartnerCompanyActivity.StartArgs", args)
            startActivity(intent)
        } else {
            if (company.companyCode == getString(R.string.appCompanyCode) ||
                company.companyCode == "001002"
            ) {
                // A null card result ends here without showing any dialog; the progress indicator
                // has already been dismissed above.
                val getCreditCardResult = getCreditCard()
                if (getCreditCardResult == null) return
                val paymentText = getPaymentText(getCreditCardResult)
                requireActivity().runOnUiThread {
                    Utils.dismissProgress()
                    Utils.showConfirmSimpleOrderDialog(
                        this@OrderFragment.requireActivity() as Context,
                        requireActivity().layoutInflater,
                        ActivityList.getMaster(this@OrderFragment.requireActivity() as Activity).response!!.feeSetting!!.pickupCharge,
                        paymentText,
                        getString(R.string.btn_close),
                        { dialog, _ -> dialog.dismiss() },
                        getString(R.string.btn_order2),
                        { _, _ ->
                            if (mapService.zoomLevel < 19.0f) {
                                // A tap below zoom 19 only zooms the map in and returns, so
                                // placing the order takes a second tap at zoom 19 or closer.
                                mapService.zoomLevel = 19.0f
                                setZoomBtnAndCallHereBtn(19.0f)
                                return@showConfirmSimpleOrderDialog
                            }
                            orderInfo = setOrderRequestForSimpleOrder(getCreditCardResult)

                            // Orders started from ApHst02 or ApFav06 keep the car type passed in
                            // startArgs; all others use the company's simple-order car type.
                            // startArgs must be set before this dialog is confirmed.
                            if (startArgs!!.transitionFrom == "ApHst02" || startArgs!!.transitionFrom == "ApFav06") {
                                orderInfo!!.carTypeCode = startArgs!!.carType
                            } else {
                                orderInfo!!.carTypeCode = company.companySimpleOdrCarCD
                            }
                            if (requireActivity().isFinishing) return@showConfirmSimpleOrderDialog
                            // Blocks a second OrderManager while one is running. The flag is
                            // cleared only in callbackOnSuccess and callbackOnFailure.
                            if (isOrderProcessing) return@showConfirmSimpleOrderDialog
                            isOrderProcessing = true
                            requireActivity().runOnUiThread {
                                orderProgressBar.visibility = View.VISIBLE
                            }
                            OrderManager(requireActivity() as Activity,
                                orderInfo!!,
                                requireActivity().getSharedPreferences(
                                    "quadano",
                                    Context.MODE_PRIVATE
                                ),
                                onSuccess = {
                                    callbackOnSuccess()
                                },
                                onFailure = {
                                    callbackOnFailure()
                                },
                                onContinue = { company ->
                                    callbackOnContinue(company)
                                },
                                onDismissDialog = {
                                    executeOnDismissDialog()
                                },
                                onShowProgress = {
                                    executeOnShowProgress()
                                }).let { orderManager ->
                                lifecycleScope.launch {
                                    // Runs in lifecycleScope, so the order call is cancelled if
                                    // the fragment is destroyed.
                                    orderManager.start()
                                }
                            }
                        },
                        getString(R.string.btn_Dest),
                        { _, _ ->
                            if (mapService.zoomLevel < 19.0f) {
                                mapService.zoomLevel = 19.0f
                                setZoomBtnAndCallHereBtn(19.0f)
                                return@showConfirmSimpleOrderDialog
                            }
                            lifecycleScope.launch {
                                showPaymentMethodSelectionDialog(isPaymentMethod)
                            }
                        })
                }
            } else {
                var msgSendTaxi = String.format(
                    getString(R.string.dlg_msgSendTaxi2),
                    company.companyName
                )
                // These four codes get the slip text instead of the fee line.
                if (companyCode == "140002"
                    || companyCode == "140003"
                    || companyCode == "140004"
                    || companyCode == "001005"
                ) {
                    msgSendTaxi += getString(R.string.dlg_msgSendTaxiSlip)
                } else {
                    // The fee line is added only when the fee is non-zero. For example, a fee of 0
                    // adds nothing, while 500 adds the dlg_msgSendTaxi3 text filled with "500".
                    if (company.companyGeisyaKin != 0) {
                        msgSendTaxi += getString(
                            R.string.dlg_msgSendTaxi3,
                            company.companyGeisyaKin.toString()
                        )
                    }
                }

                Utils.showErrorDialog(
                    this@OrderFragment.requireActivity() as Context,
                    getString(R.string.dlg_titleSendTaxi),
                    msgSendTaxi,
                    getString(R.string.btn_back),
                    { dialog, _ -> dialog.dismiss() },
                    getString(R.string.btn_odr),
                    { _, _ ->
                        if (mapService.zoomLevel < 19.0f) {
                            mapService.zoomLevel = 19.0f
                            setZoomBtnAndCallHereBtn(19.0f)
                            return@showErrorDialog
                        }
                        // No card is passed for other companies. Their company code must be
                        // non-null, or the next line throws.
                        orderInfo = setOrderRequestForSimpleOrder(null)
                        orderInfo!!.companyCode = company.companyCode!!
                        orderInfo!!.carTypeCode = company.companySimpleOdrCarCD
                        if (requireActivity().isFinishing) return@showErrorDialog
                        if (isOrderProcessing) return@showErrorDialog
                        isOrderProcessing = true
                        requireActivity().runOnUiThread {
                            orderProgressBar.visibility = View.VISIBLE
                        }

                        OrderManager(requireActivity() as Activity,
                            orderInfo!!,
                            requireActivity().getSharedPreferences(
                                "quadano",
                                Context.MODE_PRIVATE
                            ),
                            onSuccess = {
                                callbackOnSuccess()
                            },
                            onFailure = {
                                callbackOnFailure()
                            },
                            onContinue = { company ->
                                callbackOnContinue(company)
                            },
                            onDismissDialog = {
                                executeOnDismissDialog()
                            },
                            onShowProgress = {
                                executeOnShowProgress()
                            }).let { orderManager ->
                            lifecycleScope.launch {
                                orderManager.start()
                            }
                        }
                    })
            }
        }
    }

    /**
     * Ends the order cycle, so a new order can be placed.
     */
    fun callbackOnSuccess() {
        this.isOrderProcessing = false
        this.requireActivity().runOnUiThread {
            orderProgressBar.visibility = View.GONE
        }
    }

    fun callbackOnFailure() {
        this.isOrderProcessing = false
        this.requireActivity().runOnUiThread {
            orderProgressBar.visibility = View.GONE
        }
    }

    /**
     * Called when OrderManager asks to retry with another company. It does not touch
     * isOrderProcessing, so the flag stays set across the whole retry chain.
     */
    fun callbackOnContinue(companyCode: String) {
        if (requireActivity().isFinishing) return
        requireActivity().runOnUiThread {
            orderProgressBar.visibility = View.VISIBLE
        }

        val company = Utils.getCompanyInfoFromCode(requireActivity(), companyCode)

        // For ApHst02 and ApFav06 the requested car type is kept, except under 001002. There it is
        // rewritten to "00000001" when getNewCarTypeCode gives "00000100", and to "00000000"
        // otherwise.
        if (startArgs!!.transitionFrom == "ApHst02" || startArgs!!.transitionFrom == "ApFav06") {
            if (companyCode == "001002") {
                if (Utils.getNewCarTypeCode(orderInfo!!.carTypeCode!!) == "00000100") {
                    orderInfo!!.carTypeCode = "00000001"
                } else {
                    orderInfo!!.carTypeCode = "00000000"
                }
                // 001002 の場合は車内支払いに固定する
                orderInfo!!.paymentMethod = Constants.PaymentMethodType.IN_CAR
            }
        } else {
            // Here the company lookup must succeed, or this throws. Code 001002 then overrides the
            // car type with "00000000".
            orderInfo!!.carTypeCode = company!!.companySimpleOdrCarCD
            if (companyCode == "001002") {
                orderInfo!!.carTypeCode = "00000000"
                orderInfo!!.paymentMethod = Constants.PaymentMethodType.IN_CAR
            }
        }
        //設定した条件で配車実行
        orderInfo!!.companyCode = companyCode

        // Passes itself as onContinue, so each further continue request repeats this method with
        // the next company code.
        OrderManager(requireActivity() as Activity,
            orderInfo!!,
            requireActivity().getSharedPreferences("quadano", Context.MODE_PRIVATE),
            onSuccess = {
                callbackOnSuccess()
            },
            onFailure = {
                callbackOnFailure()
            },
            onContinue = { company ->
                callbackOnContinue(company)
            },
            onDismissDialog = {
                executeOnDismissDialog()
            },
            onShowProgress = {
                executeOnShowProgress()
            }).let { orderManager ->
            lifecycleScope.launch {
                orderManager.start()
            }
        }
    }
}
