package jp.or.quadano.smart.Main.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.view.activity.common.MapServices
import jp.or.quadano.smart.Main.view.dialog.CompanySelectionDialog

class OrderFragment : Fragment(R.layout.fragment_order), CompanySelectionDialog.OnCompanySelectListener{
    private lateinit var mapLayout: FrameLayout
    private lateinit var centerPinImage: ImageView
    private lateinit var callButton: Button

    private lateinit var etSearchAddress: EditText
    private lateinit var orderProgressBar: ProgressBar

    /**
     * Opens the keyboard when the field gains focus and hides it using the field's window token
     * when focus leaves.
     */
    private class EdtTextOnFocusChange(val context: Context) : View.OnFocusChangeListener{
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if(hasFocus)
                manager.showSoftInput(v,1)
            else
                manager.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * Makes the field focusable in touch mode before requesting focus, so a tap can focus it and
     * open the keyboard. A null manager just skips the keyboard.
     */
    private class EdtTextOnFocus(val context: Context) : View.OnClickListener{
        override fun onClick(v: View) {
            v.isFocusable = true
            v.isFocusableInTouchMode = true
            v.requestFocus()
            val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?    //キーボード表示
            manager?.showSoftInput(v, 0)
        }
    }

    private var backPressedCallback: OnBackPressedCallback? = null //戻る時のコールバック登録
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPaymentMethodInfo()
        restoreInstanceState(savedInstanceState)
        // region特徴
        //  このアクティビティ特有の宣言やボタン ViewのActionを設定する。

        mapLayout = view.findViewById(R.id.layout_map_order)
        centerPinImage = view.findViewById(R.id.img_center_pin_order)
        mapCommentTextView = view.findViewById(R.id.text_map_comment_order)
        optionSettingButton = view.findViewById(R.id.btn_option_order)
        zoomDownButton = view.findViewById(R.id.btn_zoom_down_order)
        zoomUpButton = view.findViewById(R.id.btn_zoom_up_order)
        paymentMethodButton = view.findViewById(R.id.btn_payment_method)
        currentPointButton = view.findViewById(R.id.btn_order_current)
        callButton = view.findViewById(R.id.btn_call_order)
        etSearchAddress = view.findViewById(R.id.et_search_address_order)
        searchAddressButton = view.findViewById(R.id.btn_search_address_order)
        orderProgressBar = view.findViewById(R.id.progress_bar_order)

        val layoutInflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent, so the balloon is not shown until it is added to mapLayout.
        balloonLayout = layoutInflater.inflate(R.layout.balloonlarge,null) as RelativeLayout

        zoomDownButton.setOnSingleClickListener(100){
            zoomDownButtonOnClick()
        }
        zoomUpButton.setOnSingleClickListener(100){
            zoomUpButtonOnClick()
        }
        currentPointButton.setOnSingleClickListener(100){
            mapService.moveCurrentLocation()
            // The error dialog appears only when moveCurrentLocation returns false.
            if (!mapService.moveCurrentLocation())
                requireActivity().runOnUiThread {
                    Utils.showErrorDialog(requireActivity(), getString(R.string.dlg_titleCanNotGetLocal), getString(R.string.dlg_msgCanNotGetLocal), getString(R.string.btn_close))
                }
        }
        callButton.setOnSingleClickListener(500){
            callButtonOnClick()
        }
        // ユーザーの言語が日本語以外の場合、ボタンを大きくする
        val params = callButton.layoutParams
        val density = requireContext().resources.displayMetrics.density
        if(!LangUtil.isJapaneseLocale()) {
            // Converts 50dp to pixels and rounds to the nearest pixel, for example density 2.0
            // gives 100.5, which becomes 100, and density 3.0 gives 150. The taller button applies
            // only when the locale is not Japanese; otherwise the layout's own height stays.
            params.height = (50* density + 0.5f).toInt()
            callButton.layoutParams = params
        }
        optionSettingButton.setOnSingleClickListener(500){
            optionSettingButtonOnClick()
        }
        paymentMethodButton.setOnSingleClickListener(100){
            paymentMethodButtonOnClick()
        }
        etSearchAddress.onFocusChangeListener = EdtTextOnFocusChange(requireActivity())
        etSearchAddress.setOnClickListener(EdtTextOnFocus(requireActivity()))
        searchAddressButton.setOnSingleClickListener {
            btnSearchAddressOnClick()
        }
        centerPinImage.isLongClickable = true
        centerPinImage.setOnLongClickListener {
            centerPinImageOnLongClick()
            // Returning true consumes the long press, so no click follows it.
            return@setOnLongClickListener true
        }
        animFadeOut = AnimationUtils.loadAnimation(requireContext(), R.anim.fadeout)
        animFadeOut.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
                isBalloonAnimStart = true
            }
            override fun onAnimationEnd(animation: Animation) {
                // Removal is posted to run after this callback returns, not inside it.
                // isBalloonOpen2 is read when the posted code runs, so a balloon that is already
                // gone is not removed again.
                mapLayout.post(Runnable {
                    if (isBalloonOpen2) {
                        mapLayout.removeView(balloonLayout)
                        isBalloonOpen2 = false
                    }
                })
                // These flags are cleared right away, before the posted removal has run.
                isBalloonAnimStart = false
                isBalloonOpen = false
            }
            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        // Enabled from the start, so back never falls through to the default behavior while this
        // view exists. It always asks before exiting.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().runOnUiThread {
                    Utils.showErrorDialog(
                        requireActivity(),
                        getString(R.string.dlg_titleExit),
                        getString(R.string.dlg_msgExit),
                        requireActivity().getString(R.string.btn_exit),
                        { dialog, _ ->
                            dialog.dismiss()
                            requireActivity().finishAffinity()
                            // finishAffinity closes the activity stack first, then the process is
                            // ended outright.
                            android.os.Process.killProcess(android.os.Process.myPid())
                        },
                        null,
                        null,
                        requireActivity().getString(R.string.btn_goBack),
                        { dialog, _ ->
                            dialog.dismiss()
                        }
                    )
                }
            }
        }
        val dispatcher = requireActivity().onBackPressedDispatcher
        // The callback is added without a lifecycle owner, so it stays registered until remove()
        // in onDestroyView. Without that, every recreated view would stack another exit dialog
        // handler.
        dispatcher.addCallback(backPressedCallback!!)
        // endregion

        mapService.setOnMapReadyListener{
            // The automatic order check runs only for these two transitionFrom values. A null
            // startArgs skips it.
            if(startArgs?.transitionFrom == "ApHst02" || startArgs?.transitionFrom == "ApFav06")
                if(operateMapCheck(mapService.getCameraPosition().latitude, mapService.getCameraPosition().longitude))
                    checkOrder(Constants.OrderMode.DETAIL_ORDER, false)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the back handler together with the view it belongs to.
        backPressedCallback?.remove()
    }
    private lateinit var optionSettingButton: Button
    private lateinit var mapCommentTextView: TextView
    private lateinit var zoomUpButton: ImageButton
    private lateinit var zoomDownButton: ImageButton
    private lateinit var currentPointButton: Button
    private lateinit var balloonLayout: RelativeLayout
    private lateinit var searchAddressButton: Button
    private var isBalloonOpen = false
    private var isBalloonOpen2 = false
    private var isBalloonAnimStart = false
    private lateinit var animFadeOut: Animation
    lateinit var paymentMethodButton: Button
    var startArgs: StartArgs? = null
    var mapService = MapServices()





}
