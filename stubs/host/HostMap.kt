/*
 * Google マップの代替: Robolectric には Play services の地図描画がなく、SupportMapFragment.getMapAsync が応答しない。
 * getMapAsync に GoogleMap を返し、その内部デリゲート (カメラ、マーカー、円、ポリライン、UI 設定、カメラのリスナー) と
 * CameraUpdateFactory / BitmapDescriptorFactory の静的デリゲートを、状態を持つ java.lang.reflect.Proxy で置き換える。
 * 難読化されたデリゲートのメソッド名は play-services-maps 20.1.0 のもの。
 */
package stubs.host

import android.os.Handler
import android.os.Looper
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import com.google.android.gms.internal.maps.zzaj as MarkerDelegate
import com.google.android.gms.internal.maps.zzar as PolylineDelegate
import com.google.android.gms.internal.maps.zzk as IconFactoryDelegate
import com.google.android.gms.internal.maps.zzn as CircleDelegate
import com.google.android.gms.maps.internal.zzd as CancelableCallback
import com.google.android.gms.maps.internal.zzp as CameraIdleListener
import com.google.android.gms.maps.internal.zzt as CameraMoveListener
import com.google.android.gms.maps.internal.zzv as CameraMoveStartedListener

@Implements(SupportMapFragment::class)
class ShadowSupportMapFragment {

    @RealObject
    private lateinit var fragment: SupportMapFragment

    /** フラグメントごとに 1 枚の地図を用意し、メインスレッドで準備完了を知らせる */
    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) {
        // The installed factory delegates support only newCameraPosition, newLatLng, newLatLngZoom
        // and zoomTo. Other CameraUpdateFactory calls, such as zoomIn or newLatLngBounds, throw
        // UnsupportedOperationException here, although Google Maps supports them.
        CameraUpdateFactory.zza(Factories.cameraUpdates)
        BitmapDescriptorFactory.zza(Factories.icons)
        val map = HostStandIns.state.maps.getOrPut(fragment) { StandInMap() }
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map.googleMap) }
    }
}

/** 地図 1 枚の状態。テストは camera・markers などを読み、drag で利用者の操作をする */
class StandInMap internal constructor() {

    /** カメラの位置とズーム */
    var camera = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
        private set

    private val props = mutableMapOf<String, Any?>("MapType" to GoogleMap.MAP_TYPE_NORMAL, "IndoorEnabled" to true)
    private val ui = mutableMapOf<String, Boolean>()
    private val listeners = mutableMapOf<String, Any?>()
    private val shapes = mutableListOf<Shape<*>>()
    private var count = 0
    private val handler = Handler(Looper.getMainLooper())
    private var animation: Runnable? = null
    private var animationCallback: CancelableCallback? = null

    private val uiSettings = proxy(IUiSettingsDelegate::class.java) { name, a ->
        when {
            name == "setAllGesturesEnabled" ->
                listOf("Scroll", "Zoom", "Tilt", "Rotate").forEach { ui[it + "GesturesEnabled"] = a[0] as Boolean }
            name.startsWith("set") -> ui.put(name.substring(3), a[0] as Boolean)
            else -> ui[name.substring(2)] ?: (name != "isZoomControlsEnabled")
        }
    }

    /** アプリに渡す GoogleMap */
    val googleMap = GoogleMap(proxy(IGoogleMapDelegate::class.java, ::onMap))

    /** 地図上のマーカー (削除されたものを除く) */
    val markers: List<Marker>
        get() = shapes.filter { it.type == MarkerDelegate::class.java }.map { Marker(it.delegate as MarkerDelegate) }

    /** 地図上の円 */
    val circles: List<Circle>
        get() = shapes.filter { it.type == CircleDelegate::class.java }.map { Circle(it.delegate as CircleDelegate) }

    /** 地図上のポリライン */
    val polylines: List<Polyline>
        get() = shapes.filter { it.type == PolylineDelegate::class.java }.map { Polyline(it.delegate as PolylineDelegate) }

    /** マーカーのアイコンの元 (fromResource のリソース ID、fromBitmap の Bitmap など) */
    fun iconOf(marker: Marker): Any? =
        (shapes.first { it.id == marker.id }.props["icon"] as IObjectWrapper?)?.let { ObjectWrapper.unwrap<Any>(it) }

    /**
     * 利用者が地図を target までドラッグし (zoom が今と違えばピンチも)、指を離す。
     * 移動開始 (REASON_GESTURE)・移動中・停止のリスナーが呼ばれる。その操作が無効にされていれば地図は動かない。
     */
    fun drag(target: LatLng, zoom: Float = camera.zoom) {
        val scroll = ui["ScrollGesturesEnabled"] != false
        val pinch = ui["ZoomGesturesEnabled"] != false && zoom != camera.zoom
        if (!scroll && !pinch) return
        cancelAnimation()
        moveStarted(REASON_GESTURE)
        camera = clamp(CameraPosition(if (scroll) target else camera.target, if (pinch) zoom else camera.zoom, camera.tilt, camera.bearing))
        moved()
        idle()
    }

    private fun onMap(name: String, a: Array<Any?>): Any? = when (name) {
        "getCameraPosition" -> camera
        "moveCamera" -> {
            cancelAnimation()
            apply(a[0])
            handler.post { moveStarted(REASON_DEVELOPER_ANIMATION); moved(); idle() }
        }
        "animateCamera", "animateCameraWithCallback", "animateCameraWithDurationAndCallback" -> animate(a[0], a.last() as? CancelableCallback)
        "stopAnimation" -> cancelAnimation()
        "getUiSettings" -> uiSettings
        "addMarker" -> add(MarkerDelegate::class.java, "m", a[0]!!, MARKER)
        "addCircle" -> add(CircleDelegate::class.java, "ci", a[0]!!, CIRCLE)
        "addPolyline" -> add(PolylineDelegate::class.java, "pl", a[0]!!, POLYLINE)
        "clear" -> shapes.clear()
        "getMaxZoomLevel" -> MAX_ZOOM
        "getMinZoomLevel" -> MIN_ZOOM
        "resetMinMaxZoomPreference" -> props.keys.removeAll(listOf("MinZoomPreference", "MaxZoomPreference"))
        else -> when {
            // Listeners are only stored. Only the camera move-started, move and idle listeners are
            // ever called, so click, marker-drag and info-window listeners never fire.
            name.startsWith("setOn") -> listeners.put(name.substring(5), a[0])
            name.startsWith("set") -> props.put(name.substring(3), if (a.size == 1) a[0] else a.toList()).let { true }
            else -> props[name.removePrefix("get").removePrefix("is")]
        }
    }

    private fun <T> add(type: Class<T>, prefix: String, options: Any, table: String): T =
        Shape(type, prefix + count++, options, table) { shapes.remove(it) }.also { shapes += it }.delegate

    /** カメラ更新を適用する。ズームは地図の範囲と setMin/MaxZoomPreference の範囲に収める */
    private fun apply(update: Any?) {
        camera = clamp(ObjectWrapper.unwrap<(CameraPosition) -> CameraPosition>(update as IObjectWrapper)(camera))
    }

    /**
     * Only zoom is limited here. Bounds set with setLatLngBoundsForCameraTarget are stored but not
     * enforced, and tilt and bearing pass through unchecked, while Google Maps constrains all of
     * these.
     */
    private fun clamp(c: CameraPosition): CameraPosition {
        val min = maxOf(MIN_ZOOM, props["MinZoomPreference"] as Float? ?: MIN_ZOOM)
        val max = minOf(MAX_ZOOM, props["MaxZoomPreference"] as Float? ?: MAX_ZOOM)
        return CameraPosition(c.target, c.zoom.coerceIn(min, max), c.tilt, c.bearing)
    }

    /** アニメーションはメインスレッドの次の処理で終わり、そのとき位置が変わる。先に次の移動が来れば取り消される */
    private fun animate(update: Any?, callback: CancelableCallback?) {
        cancelAnimation()
        animationCallback = callback
        // The animation ends in one main-thread task whatever duration was passed, and it reports
        // a single move. Google Maps animates over time and may call the move listener many times.
        animation = Runnable {
            animation = null
            animationCallback = null
            moveStarted(REASON_DEVELOPER_ANIMATION)
            apply(update)
            moved()
            callback?.zzc()
            idle()
        }.also { handler.post(it) }
    }

    private fun cancelAnimation() {
        animation?.let { handler.removeCallbacks(it); animationCallback?.zzb() }
        animation = null
        animationCallback = null
    }

    private fun moveStarted(reason: Int) = (listeners["CameraMoveStartedListener"] as CameraMoveStartedListener?)?.zzb(reason)
    private fun moved() = (listeners["CameraMoveListener"] as CameraMoveListener?)?.zzb()
    private fun idle() = (listeners["CameraIdleListener"] as CameraIdleListener?)?.zzb()

    private companion object {
        // These zoom bounds are fixed, while Google Maps reports a maximum that depends on the
        // camera position and map type.
        const val MIN_ZOOM = 2f
        const val MAX_ZOOM = 21f

        // デリゲートのメソッド → 操作。名前は取得、=名前 は設定、+/- は真偽の設定、# は特別な操作
        const val MARKER = "zzd:alpha zze:rotation zzf:zIndex zzg:#hash zzi:tag zzj:position zzk:#id zzl:snippet " +
            "zzm:title zzn:-infoWindowShown zzo:#remove zzp:=alpha zzq:=anchorU,anchorV zzr:=draggable zzs:=flat " +
            "zzt:=icon zzv:=infoWindowAnchorU,infoWindowAnchorV zzw:=position zzx:=rotation zzy:=snippet zzz:=tag " +
            "zzA:=title zzB:=visible zzC:=zIndex zzD:+infoWindowShown zzE:#equals zzF:draggable zzG:flat " +
            "zzH:infoWindowShown zzI:visible"
        const val CIRCLE = "zzd:radius zze:strokeWidth zzf:zIndex zzg:fillColor zzh:strokeColor zzi:#hash zzj:tag " +
            "zzk:center zzl:#id zzm:strokePattern zzn:#remove zzo:=center zzp:=clickable zzq:=fillColor zzr:=radius " +
            "zzs:=strokeColor zzt:=strokePattern zzu:=strokeWidth zzv:=tag zzw:=visible zzx:=zIndex zzy:#equals " +
            "zzz:clickable zzA:visible"
        const val POLYLINE = "zzd:width zze:zIndex zzf:color zzg:jointType zzh:#hash zzi:tag zzj:endCap zzk:startCap " +
            "zzl:#id zzm:pattern zzn:points zzo:spans zzp:#remove zzq:=clickable zzr:=color zzs:=endCap zzt:=geodesic " +
            "zzu:=jointType zzv:=pattern zzw:=points zzx:=spans zzy:=startCap zzz:=tag zzA:=visible zzB:=width " +
            "zzC:=zIndex zzD:#equals zzE:clickable zzF:geodesic zzG:visible"
    }
}

/** マーカー・円・ポリラインのデリゲート。初期値は追加時のオプションの getter から取る */
private class Shape<T>(val type: Class<T>, val id: String, options: Any, table: String, val onRemove: (Shape<T>) -> Unit) {

    val props: MutableMap<String, Any?> = options.javaClass.methods
        .filter { it.declaringClass == options.javaClass && it.parameterCount == 0 && Regex("(get|is)[A-Z]\\w*").matches(it.name) }
        .associate { m ->
            m.name.removePrefix("get").removePrefix("is").replaceFirstChar(Char::lowercase) to
                m.invoke(options).let { (it as? BitmapDescriptor)?.zza() ?: it }
        }.toMutableMap().apply { this["tag"] = ObjectWrapper::class.java.getMethod("wrap", Any::class.java).invoke(null, null) } // タグ未設定でも Play services と同じく null を包んで返す

    private val ops = table.split(' ').associate { it.substringBefore(':') to it.substringAfter(':') }

    val delegate: T = proxy(type) { name, a ->
        val op = ops[name]
        when {
            op == null -> null
            op.startsWith("=") -> op.drop(1).split(',').forEachIndexed { i, p -> props[p] = a[i] }
            op.startsWith("+") || op.startsWith("-") -> props.put(op.drop(1), op.startsWith("+"))
            op == "#remove" -> onRemove(this)
            op == "#equals" -> a[0] === delegate
            op == "#hash" -> id.hashCode()
            op == "#id" -> id
            else -> props[op]
        }
    }
}

/** CameraUpdateFactory と BitmapDescriptorFactory のデリゲート */
private object Factories {

    /** カメラ更新は「今のカメラ位置 → 新しい位置」の関数。アプリが使う作り方だけを持つ */
    val cameraUpdates = proxy(ICameraUpdateFactoryDelegate::class.java) { name, a ->
        ObjectWrapper.wrap<(CameraPosition) -> CameraPosition>(
            when (name) {
                "newCameraPosition" -> { _ -> a[0] as CameraPosition }
                "newLatLng" -> { c -> CameraPosition(a[0] as LatLng, c.zoom, c.tilt, c.bearing) }
                "newLatLngZoom" -> { c -> CameraPosition(a[0] as LatLng, a[1] as Float, c.tilt, c.bearing) }
                "zoomTo" -> { c -> CameraPosition(c.target, a[0] as Float, c.tilt, c.bearing) }
                else -> throw UnsupportedOperationException("CameraUpdateFactory.$name")
            }
        )
    }

    /** アイコンは元 (リソース ID、Bitmap、アセット名など) をそのまま包む */
    val icons = proxy(IconFactoryDelegate::class.java) { _, a -> ObjectWrapper.wrap(a.firstOrNull() ?: "defaultMarker") }
}
