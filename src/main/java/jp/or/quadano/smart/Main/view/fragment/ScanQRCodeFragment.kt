/*
 * Runs a QR payment screen: it confirms camera permission, a registered email and a usable credit
 * card, then binds a CameraX preview and analysis stream, reads frames with ML Kit, and turns a
 * valid code into an order lookup followed by a payment registration. Control passes through
 * checkCameraPermission, then checkUserInfo (or getUser after email setup), getCreditCard,
 * startCamera, processImageProxy, qrValueCheck, getOrderInfoByCarNo, and then either
 * showConfirmQRPayment or registerQrPayment, and finally the order detail screen. The fields
 * paymentMethod, creditCard and addedNetPaymentId carry the chosen payment between the
 * activity-result launchers and the API callbacks. The isScanningEnabled flag pauses frame
 * handling once a code is read, and the result dialogs set it back to true so the user can scan
 * again.
 */
package jp.or.quadano.smart.Main.view.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.OptIn
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetCreditCardManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetOrderInfoByCarNoManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.GetUserManager
import jp.or.quadano.smart.Main.controller.businesslogic.manager.RegisterQrPaymentManager
import jp.or.quadano.smart.Main.controller.common.ConnectionHelper
import jp.or.quadano.smart.Main.controller.common.UserDataStore
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.extension.setOnSingleClickListener
import jp.or.quadano.smart.Main.model.api.GetCreditCardRequest
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult
import jp.or.quadano.smart.Main.model.api.GetOrderInfoByCarNoRequest
import jp.or.quadano.smart.Main.model.api.GetOrderInfoByCarNoResult
import jp.or.quadano.smart.Main.model.api.GetUserRequest
import jp.or.quadano.smart.Main.model.api.GetUserResult
import jp.or.quadano.smart.Main.model.api.RegisterQrPaymentRequest
import jp.or.quadano.smart.Main.model.api.RegisterQrPaymentResult
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.history.OrderDetailActivity
import jp.or.quadano.smart.Main.view.activity.order.SelectPaymentMethodActivity
import jp.or.quadano.smart.Main.view.activity.payment.AddCreditCardActivity
import jp.or.quadano.smart.Main.view.activity.setting.EmailSettingActivity

class ScanQRCodeFragment : Fragment() {

    /**
     * preferences and the three views are assigned in onViewCreated, so every method that reads
     * them, including the API request builders and the payment label updates, must run after the
     * view exists. preferences opens the same "quadano" file that getQrConfirmShowStatus and
     * saveQrConfirmShowStatus open again on their own.
     */
    private lateinit var preferences: SharedPreferences
    private lateinit var previewView: PreviewView
    private lateinit var layoutPayment: RelativeLayout
    private lateinit var textPreviewPayment: TextView
    /**
     * Reassigned by every startCamera call and read back inside that call's listener once the
     * provider is ready.
     */
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>

    /**
     * Both launchers are registered in onCreate, before the fragment starts, as the Activity
     * Result API requires. settingsLauncher comes back from the system app-settings page and
     * simply reruns checkCameraPermission, so a permission granted there continues the normal
     * flow.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    private lateinit var settingsLauncher: ActivityResultLauncher<Intent>

    private val cameraPermission = Manifest.permission.CAMERA

    /**
     * Starts as in-car settlement with no card. getCreditCardCallBack sets ONLINE only together
     * with a matching card, and sets IN_CAR together with null. The payment-method result copies
     * both values from the ResultArgs it returns.
     */
    private var paymentMethod = Constants.PaymentMethodType.IN_CAR
    private var creditCard: GetCreditCardResult.CreditCard? = null
    /**
     * Checked by processImageProxy for every frame and every barcode. It is set false the moment a
     * code is read or an expired card is found. It is set true right before each startCamera call
     * and by the close buttons of the scan-result dialogs.
     */
    private var isScanningEnabled = true // 連続アクセス制御を制御する変数
    /**
     * netPaymentId returned by the add-card screen. It is only ever assigned, never cleared, so
     * every later getCreditCardCallBack keeps preferring that card while it is still in the
     * server's list.
     */
    private var addedNetPaymentId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs whenever the user comes back from the app-settings page, whatever they did there.
        // If the permission is still missing, the request is launched again; once the user has
        // chosen not to be asked, the system answers denied without a prompt and
        // showPermissionDeniedDialog appears again.
        settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            checkCameraPermission()
        }

        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    // A permission granted here continues straight into the email and card checks,
                    // as if it had already been granted.
                    checkUserInfo()
                } else {
                    // shouldShowRequestPermissionRationale is true right after a first plain
                    // denial and false once the user has chosen not to be asked again. So the
                    // first case just leaves for the order screen, while the second explains the
                    // problem and offers the settings page. Below Android Q, every denial takes
                    // the dialog path.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && shouldShowRequestPermissionRationale(cameraPermission)) {
                        // 最初に拒否された場合
                        requireActivity().runOnUiThread {
                            (activity as? MainActivity)?.moveToOrder()
                        }
                    } else {
                        // 2回以上拒否された、表示しないがチェックされた
                        showPermissionDeniedDialog()
                    }
                }
            }
    }

    /**
     * Fires on any result from the email settings screen, cancelled or not. getUser refetches the
     * user so the stored emailStatus is current before branching the same way checkUserInfo does.
     */
    private val emailSettingActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            LogUtils.d()
            // メールアドレス登録後、ユーザ情報を再取得する
            getUser()
        }

    /**
     * 支払い方法選択画面の起動ランチャー
     */
    private val selectPaymentMethodActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result == null || result.resultCode != Activity.RESULT_OK) {
                LogUtils.d("RESULT_CANCEL")

                // 支払い方法選択画面でキャンセルボタンをタップしたら、ユーザ情報を再確認する
                checkUserInfo()
                return@registerForActivityResult
            }
            LogUtils.d("RESULT_OK")
            // On TIRAMISU and later the typed getSerializableExtra is used, otherwise the
            // deprecated untyped call. Both expect a ResultArgs under the same key, and both fail
            // with an exception if it is missing or of another type.
            result.data?.let { intent ->
                val resultArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra("SelectPaymentMethodActivity.ResultArgs", SelectPaymentMethodActivity.ResultArgs::class.java)!!
                } else {
                    @Suppress("DEPRECATION")
                    intent.getSerializableExtra("SelectPaymentMethodActivity.ResultArgs") as SelectPaymentMethodActivity.ResultArgs
                }
                paymentMethod = resultArgs.paymentMethod
                creditCard = resultArgs.creditCard

                // Clearing the never-show flag makes the next scan ask for confirmation again, so
                // the user sees the newly chosen payment before it is registered.
                saveQrConfirmShowStatus(false)

                // 支払い方法が車内精算である場合
                if (paymentMethod == Constants.PaymentMethodType.IN_CAR) {
                    // 支払い方法を、プレビューに表示する
                    textPreviewPayment.text = getString(R.string.in_car_settlement)
                } else {
                    // 支払い方法の変更はクレジットカードである場合
                    textPreviewPayment.text = getString(R.string.lbl_select_default_card_info,
                        creditCard!!.cardBrandShortName, creditCard!!.cardNoLast4Digits)

                    // An expired card pauses scanning and shows the expired-card dialog instead of
                    // starting the camera. A valid card re-enables scanning and rebinds the
                    // camera, which replaces any use cases bound earlier.
                    if (isPastMonth(creditCard!!.cardExp)) {
                        isScanningEnabled = false
                        showCreditCardExpOverDialog()
                        return@registerForActivityResult
                    }
                    isScanningEnabled = true
                    startCamera()
                }
            }
        }

    /**
     * Reads the expiry as a two-digit year followed by a month, parsed strictly, so input such as
     * "1399" or "ab12" throws and is treated as not expired. A card is past only if its year is
     * earlier than the current one, or the year matches and its month is earlier. An expiry in the
     * current month still counts as valid; an expiry in the month before does not.
     * SimpleDateFormat maps the two-digit year into its window around the present.
     */
    private fun isPastMonth(monthYear: String): Boolean {
        val formatter = SimpleDateFormat("yyMM", Locale.JAPAN)
        formatter.isLenient = false

        val parsedDate = try {
            formatter.parse(monthYear)
        } catch (e: Exception) {
            println("無効な日付形式")
            return false
        }

        // The same Calendar instance is read for today first and then overwritten with the parsed
        // date, so the current year and month must be captured before calendar.time is set.
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH) + 1

        calendar.time = parsedDate!!
        val parsedYear = calendar.get(Calendar.YEAR)
        val parsedMonth = calendar.get(Calendar.MONTH) + 1

        return parsedYear < currentYear || (parsedYear == currentYear && parsedMonth < currentMonth)
    }

    /**
     * クレジットカード登録画面へ遷移
     */
    private fun transitionToAddCreditCard() {
        val context = requireActivity()
        val intent = Intent(context, AddCreditCardActivity::class.java)
        // The email comes from the user data last saved to preferences by UserDataStore, the same
        // store that checkUserInfo reads and getUserCallback refreshes.
        val userDataStore = UserDataStore(context)
        val userData = userDataStore.getUserDataFromPreference()
        val args = AddCreditCardActivity.StartArgs()
        args.userEmail = userData.email
        intent.putExtra("AddCreditCardActivity.StartArgs", args)
        addCreditCardButtonLauncher.launch(intent)
    }

    /**
     * Called however the add-card screen closes. Only an OK result with data records the new
     * card's netPaymentId and re-arms the payment confirmation. In every case checkUserInfo then
     * reruns the email and card checks, and the card callback selects the recorded card first.
     */
    private val addCreditCardButtonLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // ユーザーがクレジットカードを登録した場合
            if (result != null && result.resultCode == Activity.RESULT_OK) {
                result.data?.let {
                    val resultArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getSerializableExtra("AddCreditCardActivity.Result", AddCreditCardActivity.ResultArgs::class.java) as AddCreditCardActivity.ResultArgs
                    } else {
                        @Suppress("DEPRECATION")
                        it.getSerializableExtra("AddCreditCardActivity.Result") as AddCreditCardActivity.ResultArgs
                    }
                    addedNetPaymentId = resultArgs.netPaymentId
                    saveQrConfirmShowStatus(false)
                }
            }
            checkUserInfo()
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_scan_qr_code, container, false)
    }

    override fun onResume() {
        LogUtils.d()

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        preferences = requireActivity().getSharedPreferences(
            "quadano", Context.MODE_PRIVATE
        )


        previewView = view.findViewById(R.id.previewView)
        layoutPayment = view.findViewById(R.id.layout_payment_method_qr)
        textPreviewPayment = view.findViewById(R.id.text_payment_method_val_qr)
        // Tapping the payment row opens the payment-method screen at any time; its result comes
        // back to selectPaymentMethodActivityLauncher.
        layoutPayment.setOnSingleClickListener(500) {
            transitionToSelectPaymentMethod()
        }

        // This is the entry point of the whole chain: every later step, including the camera,
        // starts from this permission check.
        checkCameraPermission()
    }

    /**
     * A granted permission goes straight to the user checks; otherwise the system prompt is shown
     * and its answer arrives in requestPermissionLauncher.
     */
    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                cameraPermission
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // 許可の場合
            checkUserInfo()
        } else {
            // 許可してない
            requestPermissionLauncher.launch(cameraPermission)
        }
    }

    /**
     * The dialog has two buttons. Close returns MainActivity to its order screen. Settings opens
     * this app's details page through settingsLauncher, whose return checks the permission again.
     */
    private fun showPermissionDeniedDialog() {
        requireActivity().runOnUiThread {
            Utils.showErrorDialog(
                requireActivity(),
                getString(R.string.dlg_titleNoCameraPermission),
                getString(R.string.dlg_msgNoCameraPermission),
                getString(R.string.btn_close),
                { dialog, _ ->
                    // 2回以上拒否された、表示しないがチェックされた
                    requireActivity().runOnUiThread {
                        (activity as? MainActivity)?.moveToOrder()
                        dialog.dismiss()
                    }
                },
                getString(R.string.btn_to_setting),
                { dialog, _ ->
                    requireActivity().runOnUiThread {
                        openSettingsScreen() // 「設定」ボタン
                        dialog.dismiss()
                    }
                }
            )
        }
    }

    private fun openSettingsScreen() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A "package" URI naming this app makes ACTION_APPLICATION_DETAILS_SETTINGS open this
        // app's own details page rather than the general list.
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        settingsLauncher.launch(intent)
    }

    /**
     * Reads the cached user from preferences without a network call. Only a registered email lets
     * the flow go on to the card lookup; otherwise the user is asked to register one.
     */
    private fun checkUserInfo() {
        val userDataStore = UserDataStore(requireActivity())
        val userData = userDataStore.getUserDataFromPreference()

        if (userData.emailStatus) {
            getCreditCard()
        } else {
            showConfirmEmailRegisterDialog(userData)
        }
    }

    private fun showConfirmEmailRegisterDialog(userData: GetUserResult.Response) {
        requireActivity().runOnUiThread {
            // Yes opens the email settings screen with the cached user and its status, and on
            // return emailSettingActivityLauncher refetches the user. No leaves for the order
            // screen.
            Utils.showErrorDialog(requireActivity(),
                getString(R.string.dlg_titleEmailNotRegistered),
                getString(R.string.dlg_msgEmailNotRegistered),
                getString(R.string.btn_no),
                { dialog, _ ->
                    requireActivity().runOnUiThread {
                        (activity as? MainActivity)?.moveToOrder()
                        dialog.dismiss()
                    }
                },
                getString(R.string.btn_yes),
                { dialog, _ ->
                    val intent = Intent(requireActivity(), EmailSettingActivity::class.java)
                    val args = EmailSettingActivity.StartArgs()
                    args.resultUser = userData
                    args.mailStatus = userData.emailStatus
                    args.transitionFrom = "ApOdr08"
                    intent.putExtra("EmailSettingActivity.ActivityStartArgs", (args as Serializable))
                    emailSettingActivityLauncher.launch(intent)
                    dialog.dismiss()
                }
            )
        }
    }

    // CameraXの起動処理
    private fun startCamera() {
        // getInstance returns a future. The listener runs on the main executor once the provider
        // is ready, so bindPreview and its access to previewView happen on the UI thread.
        cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            bindPreview(cameraProvider)
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun bindPreview(cameraProvider: ProcessCameraProvider) {
        // One selector is shared by preview and analysis, so both streams prefer 16:9 and fall
        // back to another ratio when the camera cannot supply it.
        val resolutionSelector = ResolutionSelector.Builder()
            .setAspectRatioStrategy(AspectRatioStrategy.RATIO_16_9_FALLBACK_AUTO_STRATEGY)
            .build() // アスペクト比を固定

        val preview = Preview.Builder()
            .setResolutionSelector(resolutionSelector)
            .build()
        preview.setSurfaceProvider(previewView.surfaceProvider)

        // STRATEGY_KEEP_ONLY_LATEST drops frames that arrive while one is still being analysed, so
        // slow ML Kit calls never build a queue. The current frame must be closed before the next
        // one is delivered.
        val imageAnalysis = ImageAnalysis.Builder()
            .setResolutionSelector(resolutionSelector)
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()

        // The analyzer runs on the main thread, the same thread as the activity results and dialog
        // buttons that write isScanningEnabled.
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(requireContext())) { imageProxy ->
            processImageProxy(imageProxy)
        }

        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

        try {
            // unbindAll first removes use cases left by a previous startCamera call, so switching
            // cards rebinds the camera instead of adding a second preview. Binding to
            // viewLifecycleOwner stops the camera when the fragment's view is destroyed.
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(viewLifecycleOwner, cameraSelector, preview, imageAnalysis)
        } catch (e: Throwable) {
            Log.e("ScanQRCodeFragment", "Camera binding failed", e)
            if (isAdded) {
                Utils.showErrorDialog(
                    requireActivity(),
                    "",
                    getString(R.string.dlg_msgSysMente),
                    getString(R.string.btn_close)
                ) { _, _ -> (activity as? MainActivity)?.moveToOrder() }
            }
        }
    }

    /**
     * The opt-in is needed to read imageProxy.image. While scanning is paused, frames are closed
     * at once so CameraX keeps delivering them. Otherwise the frame is wrapped with its rotation
     * so ML Kit reads it upright, and it is closed only when the scanner task completes, on
     * success or failure.
     */
    @OptIn(ExperimentalGetImage::class)
    private fun processImageProxy(imageProxy: ImageProxy) {
        // [Note] スキャンを一時停止
        if (!isScanningEnabled) {
            imageProxy.close()
            return
        }

        val mediaImage = imageProxy.image
        if (mediaImage != null) {
            val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
            // The default client looks for every supported barcode format, not just QR; filtering
            // is left to the prefix test in qrValueCheck.
            val scanner = BarcodeScanning.getClient()
            val result = scanner.process(image)
                .addOnSuccessListener { barcodes ->
                    for (barcode in barcodes) {
                        // Only the first barcode that has both a bounding box and a raw value is
                        // used. Reading it clears isScanningEnabled, so this check stops the loop
                        // on the next iteration, and a frame holding two codes triggers just one
                        // lookup.
                        if (!isScanningEnabled) break
                        val bounds = barcode.boundingBox
                        val qrCodeValue = barcode.rawValue
                        if (bounds != null) {
                            Log.d("QR Code", "Value: $qrCodeValue")
                            // QRコードが検出された場合の処理
                            qrCodeValue?.let {
                                // QRコードを発見した時は、連続スキャンしないようにする
                                isScanningEnabled = false
                                qrValueCheck(it)
                            }
                        }
                    }
                }
                .addOnFailureListener {
                }
                .addOnCompleteListener {
                    imageProxy.close()
                }
        }
    }

    /**
     * Accepts exactly the prefix followed by four ASCII digits. "TM Online Payment:0123" sends
     * "0123" as the car number. "TM Online Payment:123", a trailing space or any other text shows
     * the invalid-code dialog, whose close button re-enables scanning.
     */
    private fun qrValueCheck(qrValue: String) {
        val prefix = "TM Online Payment:"

        if (qrValue.startsWith(prefix)) {
            val numberPart = qrValue.removePrefix(prefix)
            if (numberPart.matches(Regex("^[0-9]{4}$"))) {
                getOrderInfoByCarNo(numberPart)
            }
            else {
                showInvalidQrCodeDialog()
            }
        }
        else {
            showInvalidQrCodeDialog()
        }
    }

    private fun showInvalidQrCodeDialog() {
        requireActivity().runOnUiThread {
            // Any progress indicator is dismissed before the dialog opens, and scanning stays
            // paused until the close button sets the flag back.
            Utils.dismissProgress()
            Utils.showErrorDialog(requireActivity(),
                getString(R.string.dlg_titleInvalidQRCode),
                getString(R.string.dlg_msgInvalidQRCode),
                getString(R.string.btn_close),
                { dialog, _ ->
                    requireActivity().runOnUiThread {
                        dialog.dismiss()
                        // QR再チェックを可能にする
                        this.isScanningEnabled = true
                    }
                }
            )
        }
    }

    /**
     * Shows progress, then asks the server for the user's cards using the stored app key and hands
     * the result to getCreditCardCallBack, which dismisses the progress.
     */
    private fun getCreditCard() {
        requireActivity().runOnUiThread {
            Utils.showProgress(requireActivity(), layoutInflater)
        }
        val getCreditCardRequest = GetCreditCardRequest()
        getCreditCardRequest.getCreditCard.appCompanyCode = "001001"
        getCreditCardRequest.getCreditCard.appKey = preferences.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()

        GetCreditCardManager(
            requireActivity(), preferences, getCreditCardRequest
        ) { result ->
            getCreditCardCallBack(result)
        }.start()
    }

    private fun getCreditCardCallBack(result: ConnectionHelper.Companion.Result<GetCreditCardResult>) {
        // Returns without doing anything if the fragment was detached while the request ran,
        // because requireActivity would then throw.
        if (!isAdded) return
        LogUtils.d()
        requireActivity().runOnUiThread {
            Utils.dismissProgress()
        }
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                // 成功の処理
                requireActivity().runOnUiThread {
                    // A response whose success flag is false gets the generic maintenance dialog
                    // and then goes back to the order screen; no card is chosen.
                    if (!result.data!!.success) {
                        Utils.showErrorDialog(requireActivity(), "", getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close)) { _, _ -> (activity as? MainActivity)?.moveToOrder() }
                        return@runOnUiThread
                    }
                    // With no registered cards the user must add one before scanning. Yes opens
                    // the add-card screen, whose result reruns checkUserInfo. No leaves for the
                    // order screen.
                    if (result.data!!.response!!.creditCards.isEmpty()) {
                        // クレカ未登録の場合、ダイアログ表示
                        requireActivity().runOnUiThread {
                            Utils.showErrorDialog(requireActivity(),
                                getString(R.string.dlg_titleCreditCardNotRegistered),
                                getString(R.string.dlg_msgCreditCardNotRegistered),
                                getString(R.string.btn_no),
                                { dialog, _ ->
                                    requireActivity().runOnUiThread {
                                        (activity as? MainActivity)?.moveToOrder()
                                        dialog.dismiss()
                                    }
                                },
                                getString(R.string.btn_yes),
                                { dialog, _ ->
                                    transitionToAddCreditCard()
                                    dialog.dismiss()
                                }
                            )
                        }
                    } else {
                        // クレカ追加後のカードをここで指定する
                        if (addedNetPaymentId != null) {
                            // 追加したカードが存在すれば、そのカードを表示
                            if (result.data!!.response!!.creditCards.any{ it.netPaymentId == addedNetPaymentId}) {
                                // First priority is a card just added through
                                // addCreditCardButtonLauncher, matched by netPaymentId. The any
                                // check above ensures firstOrNull finds it. If the id is no longer
                                // in the list, selection falls through to the default-card rule
                                // below.
                                val creditCard = result.data!!.response!!.creditCards.firstOrNull { it.netPaymentId == addedNetPaymentId }
                                paymentMethod = Constants.PaymentMethodType.ONLINE
                                this@ScanQRCodeFragment.creditCard = creditCard
                                // 支払い方法を、プレビューで表示する
                                textPreviewPayment.text = getString(
                                    R.string.lbl_select_default_card_info,
                                    creditCard!!.cardBrandShortName, creditCard.cardNoLast4Digits
                                )
                                // An expired card pauses scanning and shows the expired-card
                                // dialog instead of starting the camera. return@runOnUiThread
                                // skips the default-card rule in both outcomes.
                                if (isPastMonth(this@ScanQRCodeFragment.creditCard!!.cardExp)) {
                                    this@ScanQRCodeFragment.isScanningEnabled = false
                                    showCreditCardExpOverDialog()
                                    return@runOnUiThread
                                }
                                // QR再チェックを可能にする
                                isScanningEnabled = true
                                startCamera()
                                return@runOnUiThread
                            }
                        }

                        // Any default other than in-car payment uses the card flagged isDefault;
                        // without one, the in-car branch below runs.
                        if (result.data!!.response!!.defaultPaymentMethod != Constants.PaymentMethodType.IN_CAR.apiValue
                            && result.data!!.response!!.creditCards.any { it.isDefault }) {
                            // firstOrNull finds a card here because the condition just checked any
                            // { it.isDefault }; if several cards are flagged, the first in list
                            // order wins.
                            val creditCard: GetCreditCardResult.CreditCard =
                                result.data!!.response!!.creditCards.firstOrNull { it.isDefault }!!
                            paymentMethod = Constants.PaymentMethodType.ONLINE
                            this@ScanQRCodeFragment.creditCard = creditCard

                            // 支払い方法を、プレビューで表示する
                            textPreviewPayment.text = getString(
                                R.string.lbl_select_default_card_info,
                                creditCard.cardBrandShortName, creditCard.cardNoLast4Digits
                            )
                            // isDefault のクレジットカードの有効期限が切れていないかを判定
                            if (isPastMonth(this@ScanQRCodeFragment.creditCard!!.cardExp)) {
                                this@ScanQRCodeFragment.isScanningEnabled = false
                                showCreditCardExpOverDialog()
                                return@runOnUiThread
                            }
                            // QR再チェックを可能にする
                            isScanningEnabled = true
                            startCamera()
                            return@runOnUiThread 
                        } else {
                            // 支払い方法が未選択の場合、ダイアログ表示
                            paymentMethod = Constants.PaymentMethodType.IN_CAR
                            creditCard = null

                            // 支払い方法を、プレビューで表示する
                            textPreviewPayment.text = getString(R.string.in_car_settlement)

                            requireActivity().runOnUiThread {
                                Utils.showErrorDialog(requireActivity(),
                                    getString(R.string.dlg_titleCreditCardNotSelected),
                                    getString(R.string.dlg_msgCreditCardNotSelected),
                                    getString(R.string.btn_no),
                                    { dialog, _ ->
                                        requireActivity().runOnUiThread {
                                            (activity as? MainActivity)?.moveToOrder()
                                            dialog.dismiss()
                                        }
                                    },
                                    getString(R.string.btn_yes),
                                    { dialog, _ ->
                                        transitionToSelectPaymentMethod()
                                        dialog.dismiss()
                                    }
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                // エラーの処理
                LogUtils.d("HTTP失敗:")

                // A connection or HTTP failure shows a close-only dialog, and the camera is not
                // started on this path.
                requireActivity().runOnUiThread {
                    Utils.showErrorDialog(requireActivity(),
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.btn_close)
                    )
                }
            }
        }
    }

    /**
     * Called only when the email settings screen returns. It shows progress, runs GetUserManager
     * under the GET_USER process name, and passes the result to getUserCallback.
     */
    private fun getUser() {
        val getUserRequest = GetUserRequest()
        getUserRequest.getUser.appKey = Utils.getAppKey(preferences)
        getUserRequest.getUser.appCompanyCode = "001001"

        val getUserManager = GetUserManager(
            requireActivity(),
            preferences,
            getUserRequest
        ) { getCardCompaniesResult -> getUserCallback(getCardCompaniesResult) }
        requireActivity().runOnUiThread {
            Utils.showProgress(requireActivity(), layoutInflater)
        }
        getUserManager.startProcess(Constants.ProcessName.GET_USER, null)
    }

    private fun getUserCallback(result: ConnectionHelper.Companion.Result<GetUserResult>) {
        if (!isAdded) return
        requireActivity().runOnUiThread {
            Utils.dismissProgress()
        }
        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                LogUtils.d("HTTP成功:")
                if (result.data!!.success) {
                    LogUtils.d("API処理成功:")
                    // メールアドレスが登録されているかによって分岐
                    UserDataStore(requireActivity()).storeUserDataToPreferences(result.data!!.response!!)
                    val userData = result.data!!.response
                    if (userData!!.emailStatus) {
                        getCreditCard()
                    } else {
                        showConfirmEmailRegisterDialog(userData)
                    }
                } else {
                    LogUtils.d("API処理失敗: errorCode = " + result.data!!.errorCode)
                    requireActivity().runOnUiThread {
                        Utils.showErrorDialog(
                            requireActivity(),
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close)
                        ) { _, _ -> (activity as? MainActivity)?.moveToOrder() }
                    }
                }
            }
            else -> {
                // An HTTP failure uses the dialog variant that also shows the phone number from
                // resources. No continuation is attached, so the chain stops at this dialog.
                val responseCode = result.responseCode
                LogUtils.d("HTTPエラー: $responseCode")
                requireActivity().runOnUiThread {
                    Utils.showErrorWithCallDialog(
                        requireActivity(),
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel)
                    )
                }
            }
        }
    }

    /**
     * qrValue here is only the four-digit car number, not the whole scanned text. Progress is
     * shown without runOnUiThread because this is reached from the ML Kit success listener, which
     * runs on the main thread.
     */
    private fun getOrderInfoByCarNo(qrValue: String) {
        LogUtils.d()
        val getOrderInfoByCarNoRequest = GetOrderInfoByCarNoRequest()
        getOrderInfoByCarNoRequest.getOrderInfoByCarNo.appCompanyCode = "001001"
        getOrderInfoByCarNoRequest.getOrderInfoByCarNo.appKey =
            preferences.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        getOrderInfoByCarNoRequest.getOrderInfoByCarNo.carNo = qrValue

        Utils.showProgress(requireActivity(), layoutInflater)

        GetOrderInfoByCarNoManager(
            requireActivity(), preferences, getOrderInfoByCarNoRequest
        ) { result ->
            Utils.dismissProgress()
            getOrderInfoByCarNoCallBack(result, qrValue)
        }.start()
    }

    private fun getOrderInfoByCarNoCallBack(
        result: ConnectionHelper.Companion.Result<GetOrderInfoByCarNoResult>,
        qrValue: String,
    ) {
        // The same detach guard as the other callbacks. The car number is passed through so that a
        // later registerQrPayment sends the same value that was looked up.
        if (!isAdded) return
        LogUtils.d()
        requireActivity().runOnUiThread {
            Utils.dismissProgress()
        }

        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data!!.success) {
                    // 成功の場合
                    LogUtils.d("API成功:")
                    when{
                        // Statuses 1, 2 and 4 proceed to payment. If the user earlier ticked
                        // never-show, the payment is registered at once with the selected card;
                        // otherwise a confirmation dialog comes first. Statuses 3, 5 and 6 each
                        // show their own message dialog, whose close button re-enables scanning.
                        result.data!!.response!!.status in listOf(1,2,4) -> {
                            if (getQrConfirmShowStatus()) {
                                // creditCard!! relies on a card having been selected before the
                                // camera started; its netPaymentId is sent along with the car
                                // number.
                                registerQrPayment(qrValue, creditCard!!.netPaymentId)
                            } else {
                                requireActivity().runOnUiThread {
                                    showConfirmQRPayment(qrValue)
                                }
                            }
                        }
                        result.data!!.response!!.status == 3 -> {
                            requireActivity().runOnUiThread {
                                Utils.showErrorDialog(requireActivity(),
                                    getString(R.string.dlg_titleQrNetPaymentError),
                                    getString(R.string.dlg_msgQrNetPaymentError),
                                    getString(R.string.btn_close),
                                    { dialog, _ ->
                                        dialog.dismiss()
                                        // QR再チェックを可能にする
                                        this.isScanningEnabled = true
                                    }
                                )
                            }
                        }
                        result.data!!.response!!.status == 5 -> {
                            requireActivity().runOnUiThread {
                                Utils.showErrorDialog(requireActivity(),
                                    "",
                                    getString(R.string.dlg_msgQrPaymentRestrictedCar),
                                    getString(R.string.btn_close),
                                    { dialog, _ ->
                                        dialog.dismiss()
                                        // QR再チェックを可能にする
                                        this.isScanningEnabled = true
                                    }
                                )
                            }
                        }
                        result.data!!.response!!.status == 6 -> {
                            requireActivity().runOnUiThread {
                                Utils.showErrorDialog(requireActivity(),
                                    "",
                                    getString(R.string.dlg_msgQrPaymentDuplicated),
                                    getString(R.string.btn_close),
                                    { dialog, _ ->
                                        dialog.dismiss()
                                        // QR再チェックを可能にする
                                        this.isScanningEnabled = true
                                    }
                                )
                            }
                        }
                    }

                } else {
                    // 失敗の場合
                    LogUtils.d("API失敗: errorCode = " + result.data!!.errorCode)
                    // default処理
                    requireActivity().runOnUiThread {
                        // A false success flag gets the generic maintenance dialog, but unlike the
                        // card lookup it stays on this screen and re-enables scanning when closed.
                        Utils.showErrorDialog(requireActivity(),
                            "",
                            getString(R.string.dlg_msgSysMente),
                            getString(R.string.btn_close),
                            { dialog, _ ->
                                dialog.dismiss()
                                // QR再チェックを可能にする
                                this.isScanningEnabled = true
                            }
                        )
                    }
                }
            }
            else -> {
                // エラーの処理
                LogUtils.d("HTTP失敗:")
                // A network failure shows the phone-number dialog, and closing it allows another
                // scan.
                requireActivity().runOnUiThread {
                    Utils.showErrorWithCallDialog(requireActivity(), layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel),
                        { dialog, _ ->
                            dialog.dismiss()
                            // QR再チェックを可能にする
                            this.isScanningEnabled = true
                        }
                    )
                }
            }
        }
    }

    private fun showConfirmQRPayment(qrValue: String) {
        val layoutInflater = requireActivity().layoutInflater
        val dialogView = layoutInflater.inflate(R.layout.qr_confirm_dialog, null)
        // ダイアログ作成
        val builder = AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
        // Both buttons save the never-show choice when the box is ticked, so the flag is stored
        // even if the user declines. No re-enables scanning; Yes registers the payment with the
        // selected card.
        val checkBox = dialogView.findViewById<CheckBox>(R.id.checkbox)
        // No
        builder.setNegativeButton(
            requireActivity().getString(R.string.btn_no)
        ) { dialog, _ ->
            if (checkBox.isChecked) {
                saveQrConfirmShowStatus(true)
            }
            dialog.dismiss()
            // QR再チェックを可能にする
            this.isScanningEnabled = true
        }

        // Yes
        builder.setPositiveButton(
            requireActivity().getString(R.string.btn_yes)
        ) { dialog, _ ->
            if (checkBox.isChecked) {
                saveQrConfirmShowStatus(true)
            }
            dialog.dismiss()
            // QR支払い通信
            registerQrPayment(qrValue, creditCard!!.netPaymentId)
        }

        builder.setView(dialogView)
        // Without this, back or an outside tap would close the dialog with neither button run,
        // leaving isScanningEnabled false.
        builder.setCancelable(false)
        // ダイアログ表示
        try {
            // ダイアログ表示
            val alertDialog = builder.create()
            // The show call is wrapped so a failure to display the dialog is only printed instead
            // of ending the app.
            alertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the never-show flag from the same "quadano" file that preferences uses; it is false,
     * meaning ask every time, when it was never written.
     */
    private fun getQrConfirmShowStatus(): Boolean {
        return requireActivity().getSharedPreferences("quadano",
            AppCompatActivity.MODE_PRIVATE
        )
            .getBoolean(Constants.PreferencesCode.QR_CONFIRM_NEVER_SHOW.value, false)
    }

    /**
     * apply writes to disk in the background but updates the in-memory value at once, so a
     * following getQrConfirmShowStatus already sees the new flag.
     */
    private fun saveQrConfirmShowStatus(isNeverShow: Boolean) {
        requireActivity().getSharedPreferences("quadano", AppCompatActivity.MODE_PRIVATE)
            .edit()
            .putBoolean(Constants.PreferencesCode.QR_CONFIRM_NEVER_SHOW.value, isNeverShow)
            .apply()
    }

    /**
     * Builds the payment request from the four-digit car number and the selected card's
     * netPaymentId, shows progress, and hands the result to registerQrPaymentCallBack.
     */
    private fun registerQrPayment(qrValue: String, netPaymentId: String) {
        LogUtils.d()

        val registerQrPaymentRequest = RegisterQrPaymentRequest()
        registerQrPaymentRequest.registerQrPayment.appCompanyCode = "001001"
        registerQrPaymentRequest.registerQrPayment.appKey =
            preferences.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        registerQrPaymentRequest.registerQrPayment.carNo = qrValue
        registerQrPaymentRequest.registerQrPayment.netPaymentId = netPaymentId

        requireActivity().runOnUiThread {
            Utils.showProgress(requireActivity(), layoutInflater)
        }

        RegisterQrPaymentManager(
            requireActivity(), preferences, registerQrPaymentRequest
        ) { result ->
            Utils.dismissProgress()
            registerQrPaymentCallBack(result)
        }.start()
    }

    private fun registerQrPaymentCallBack(result: ConnectionHelper.Companion.Result<RegisterQrPaymentResult>) {
        if (!isAdded) return
        LogUtils.d()
        requireActivity().runOnUiThread {
            Utils.dismissProgress()
        }

        when (result.status) {
            ConnectionHelper.Companion.Result.Status.SUCCESS -> {
                if (result.data!!.success) {
                    // 成功の場合
                    LogUtils.d("API成功:")
                    // 注文詳細画面へ遷移
                    requireActivity().runOnUiThread {
                        (activity as? MainActivity)?.moveToHistory()
                        // On success, MainActivity first switches to its history screen, and then
                        // the order detail opens for the orderInfoNo returned by the payment call.
                        transitionToOrderDetail(result.data!!.response!!.orderInfoNo)
                    }
                } else {
                    // 失敗の場合
                    val errorCode = result.data!!.errorCode

                    LogUtils.d("API失敗: errorCode = " + result.data!!.errorCode)

                    Utils.dismissProgress()
                    // Card-processor error codes get specific titled dialogs; the remaining codes
                    // fall to the generic maintenance dialog. Every branch sets isScanningEnabled
                    // back to true when its button is pressed, so the user can scan again, for
                    // example after choosing another card from the payment row.
                    when (errorCode) {
                        Constants.ErrorCode.CREPICO_CONNECTION_ERROR.value,
                        Constants.ErrorCode.CREPICO_SYSTEM_ERROR.value -> {
                            requireActivity().runOnUiThread {
                                // ユーザーに「エラーが発生しました」と表示
                                Utils.showErrorDialog(
                                    requireActivity(),
                                    getString(R.string.dlg_titleQrPaymentSystemError),
                                    getString(R.string.dlg_msgQrPaymentSystemError),
                                    getString(R.string.btn_close),
                                    { _, _ -> this.isScanningEnabled = true }
                                )
                            }
                        }
                        Constants.ErrorCode.CREPICO_INVALID_CREDIT_CARD.value -> {
                            requireActivity().runOnUiThread {
                                // クレジットカード無効エラー
                                Utils.showErrorDialog(
                                    requireActivity(),
                                    getString(R.string.dlg_titleQrPaymentCreditCardInvalid),
                                    getString(R.string.dlg_msgQrPaymentCreditCardInvalid),
                                    getString(R.string.btn_close),
                                    { _, _ -> this.isScanningEnabled = true }
                                )
                            }
                        }
                        Constants.ErrorCode.CREPICO_CREDIT_CARD_EXPIRED.value -> {
                            requireActivity().runOnUiThread {
                                // クレジットカード有効期限切れエラー
                                Utils.showErrorDialog(
                                    requireActivity(),
                                    getString(R.string.dlg_titleQrPaymentCreditCardExpired),
                                    getString(R.string.dlg_msgQrPaymentCreditCardExpired),
                                    getString(R.string.btn_close),
                                    { _, _ -> this.isScanningEnabled = true }
                                )
                            }
                        }
                        Constants.ErrorCode.MESSAGE_PAYMENT_METHOD_CAN_NOT_BE_CHANGED.value -> {
                            requireActivity().runOnUiThread {
                                // 「ネット決済エラー」
                                Utils.showErrorDialog(requireActivity(),
                                    getString(R.string.dlg_titleQrNetPaymentError),
                                    getString(R.string.dlg_msgQrNetPaymentError),
                                    getString(R.string.btn_close),
                                    { _, _ -> this.isScanningEnabled = true }
                                )
                            }
                        }
                        else -> {
                            requireActivity().runOnUiThread {
                                // default処理
                                Utils.showErrorDialog(
                                    requireActivity(),
                                    "",
                                    getString(R.string.dlg_msgSysMente),
                                    getString(R.string.btn_close),
                                    { dialog, _ ->
                                        dialog.dismiss()
                                        // QR再チェックを可能にする
                                        this.isScanningEnabled = true
                                    }
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                // エラーの処理
                LogUtils.d("HTTP失敗:")
                requireActivity().runOnUiThread {
                    Utils.showErrorWithCallDialog(
                        requireActivity(),
                        layoutInflater,
                        getString(R.string.common_dialog_title_connecterror),
                        getString(R.string.common_dialog_message_timeout),
                        getString(R.string.appCompanyTel),
                        { dialog, _ ->
                            dialog.dismiss()
                            // QR再チェックを可能にする
                            this.isScanningEnabled = true
                        }
                    )
                }
            }
        }
    }

    /**
     * The dialog has three buttons: select opens the payment-method screen, register opens the
     * add-card screen, and close leaves for the order screen. Scanning stays paused until a
     * returning launcher, through its own expiry check, settles on a valid card.
     */
    private fun showCreditCardExpOverDialog() {
        requireActivity().runOnUiThread {
            Utils.showErrorDialog(
                requireActivity(),
                getString(R.string.dlg_titleSelectCreditCardExpired),
                getString(R.string.dlg_msgSelectCreditCardExpired),
                getString(R.string.btn_select),
                { dialog, _ ->
                    requireActivity().runOnUiThread {
                        transitionToSelectPaymentMethod()
                        dialog.dismiss()
                    }
                },
                getString(R.string.btn_register),
                { dialog, _ ->
                    requireActivity().runOnUiThread {
                        transitionToAddCreditCard()
                        dialog.dismiss()
                    }
                },
                getString(R.string.btn_close),
                { dialog, _ ->
                    requireActivity().runOnUiThread {
                        (activity as? MainActivity)?.moveToOrder()
                        dialog.dismiss()
                    }
                },
            )
        }
    }

    /**
     * Opens the order detail screen with a plain start rather than for a result, marking it with
     * QR_PAYMENT_COMPLETE and passing the order number.
     */
    private fun transitionToOrderDetail(orderInfoNo: Int) {
        val intent = Intent(requireActivity(), OrderDetailActivity::class.java)
        val orderDetailActivityArgs = OrderDetailActivity.StartArgs()
        orderDetailActivityArgs.transitionFrom = "ApOdr08"
        orderDetailActivityArgs.orderInfoNo = orderInfoNo
        orderDetailActivityArgs.resultCode = Constants.OrderResultCode.QR_PAYMENT_COMPLETE
        intent.putExtra("OrderDetailActivity.StartArgs", orderDetailActivityArgs as Serializable)
        ContextCompat.startActivity(requireActivity(), intent, null)
    }

    /**
     * 支払い方法変更画面へ遷移
     */
    private fun transitionToSelectPaymentMethod() {
        // The current method and card ID are passed so the screen can show the existing selection.
        val intent = Intent(requireActivity(), SelectPaymentMethodActivity::class.java)
        val args = SelectPaymentMethodActivity.StartArgs()
        // トグルの選択状態を渡す
        args.paymentMethod = paymentMethod
        // 支払い方法選択時に選択したクレジットカードの ID
        args.netPaymentId = creditCard?.netPaymentId
        // QRの場合は車内精算を隠す
        args.hideInCarPayment = true
        intent.putExtra(
            "SelectPaymentMethodActivity.StartArgs",
            args as Serializable
        )
        // The result is handled by selectPaymentMethodActivityLauncher. OK applies the returned
        // method and card; a cancel reruns checkUserInfo, which picks the card again from the
        // server.
        selectPaymentMethodActivityLauncher.launch(intent)
    }
}
