package jp.or.quadano.smart.Main.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.maps.SupportMapFragment
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.common.OrderInfo
import jp.or.quadano.smart.Main.view.activity.common.LocationManager
import jp.or.quadano.smart.Main.view.activity.common.MapServices
import jp.or.quadano.smart.Main.view.activity.order.DetailOrderActivity
import jp.or.quadano.smart.Main.view.activity.order.SelectPaymentMethodActivity
import jp.or.quadano.smart.Main.view.dialog.CompanySelectionDialog

class OrderFragment : Fragment(), CompanySelectionDialog.OnCompanySelectListener {

    private lateinit var locationManager: LocationManager
    private var locationCallback: LocationCallback? = null

    private var latitudeForCheck: Double = 0.0
    private var longitudeForCheck: Double = 0.0

    // view
    private lateinit var callButton: Button
    private lateinit var currentPointButton: Button
    private lateinit var optionSettingButton: Button
    internal lateinit var paymentMethodButton: Button
    private lateinit var zoomUpButton: ImageButton
    private lateinit var zoomDownButton: ImageButton
    private lateinit var balloonTextView: TextView
    private lateinit var balloonLayout: RelativeLayout
    private lateinit var mapCommentTextView: TextView
    private lateinit var etSearchAddress: EditText
    private lateinit var searchAddressButton: Button

    private lateinit var orderProgressBar: ProgressBar
    private lateinit var centerPinImage: ImageView

    private lateinit var mapLayout: FrameLayout

    // animation
    private var isBalloonOpen: Boolean = false
    private var isBalloonAnimStart: Boolean = false
    private var isBalloonOpen2: Boolean = false

    private lateinit var animFadeOut: Animation
    private var orderInfo: OrderInfo? = null
    private lateinit var companySelectionDialog: CompanySelectionDialog

    private var isLocationPermissionChecked = false
    private var started = false

    private val detailOrderActivityLauncher: ActivityResultLauncher<Intent>
    private val paymentMethodsActivityLauncher: ActivityResultLauncher<Intent>

    private var mapIdleHandler: Handler? = null
    private var mapIdleRunnable: Runnable? = null

    private var backPressedCallback: OnBackPressedCallback? = null

    internal var startArgs: StartArgs? = null
    internal var mapService: MapServices = MapServices()
    internal var paymentMethodText: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_order, container, false)

        // requireActivity is safe here because onCreateView runs only while the fragment is
        // attached.
        this.locationManager = LocationManager(requireActivity())
        // The layout must hold a SupportMapFragment under map_view_order; a missing or different
        // fragment makes this cast throw.
        val fragment =
            childFragmentManager.findFragmentById(R.id.map_view_order) as SupportMapFragment
        // The map arrives asynchronously. Listeners are attached only after mapService has
        // received the map, so camera events cannot reach it before onMapReady.
        fragment.getMapAsync {
            this.mapService.onMapReady(it)
            this.mapService.setCameraIdleListener(onMapIdle())
            this.mapService.setCameraMoveStartedListener(setCameraMoveStarted())
        }

        return view
    }

    private var hasCreditCard: Boolean = false
    private var isOrderProcessing: Boolean = false

    /**
     * コンストラクター
     */
    init {
        // Both launchers are registered in the constructor because AndroidX allows
        // registerForActivityResult only before the fragment reaches CREATED; registering later
        // throws IllegalStateException.
        this.detailOrderActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult? ->
            if (activityResult != null && activityResult.resultCode == Activity.RESULT_OK) {
                activityResult.data?.let { data: Intent ->
                    val args : DetailOrderActivity.ResultArgs =
                        Utils.getSerializableExtra(data, "DetailOrderActivity.ResultArgs", DetailOrderActivity.ResultArgs::class.java)
                    // startArgs must already be set when this result arrives, otherwise the !!
                    // throws NullPointerException.
                    this.startArgs!!.mapLocationLat = args.mapLocationLat
                    this.startArgs!!.mapLocationLng = args.mapLocationLng                   // 経度
                    // A missing zoom level falls back to 18.0f so the restored camera always has a
                    // zoom.
                    this.startArgs!!.mapZoomLevel = args.mapZoomLevel ?: 18.0f
                    // ボタンとマップピンの位置を合わせる。
                    this.setZoomBtnAndCallHereBtn(mapService.zoomLevel)
                }
            } else {
                LogUtils.d("RESULT_CANCEL")
            }
        }

        this.paymentMethodsActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult? ->
            if (activityResult != null && activityResult.resultCode == Activity.RESULT_OK) {
                LogUtils.d("RESULT_OK")
            }
            else {
                LogUtils.d("RESULT_CANCEL")
            }

            // Unlike the detail screen, the returned map position is applied whatever the result
            // code, so a cancelled result that carries data still restores lat, lng and zoom.
            activityResult?.let {
                it.data?.let { data: Intent ->
                    val args : SelectPaymentMethodActivity.ResultArgs =
                        Utils.getSerializableExtra(data, "SelectPaymentMethodActivity.ResultArgs", SelectPaymentMethodActivity.ResultArgs::class.java)
                    // As above, startArgs must be non-null here or the !! throws.
                    this.startArgs!!.mapLocationLat = args.mapLocationLat
                    this.startArgs!!.mapLocationLng = args.mapLocationLng
                    this.startArgs!!.mapZoomLevel = args.mapZoomLevel ?: 18.0f
                    // ボタンとマップピンの位置を合わせる。
                    this.setZoomBtnAndCallHereBtn(mapService.zoomLevel)
                }
            }
        }
    }

}
