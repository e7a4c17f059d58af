/*
 * Wraps Android view, list, text, switch and Google Maps listeners so that bursts of repeated taps
 * are either dropped or blocked by briefly disabling the view, logging each event through
 * LogUtils. Every function first reads the current thread's stack trace to get a "file #line"
 * label for the caller. A null listener clears the existing one; otherwise a wrapper is installed
 * that decides whether to forward the event. Throttling variants keep a lastClick timestamp
 * captured by their own wrapper lambda, while the "Disabled" variants turn the view off and post a
 * re-enable to the main looper.
 */
package jp.or.quadano.smart.Main.extension

import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

import jp.or.quadano.smart.Main.common.LogUtils

/**
 * Drops clicks that arrive within delayMillis of the last accepted click. The first click always
 * passes because lastClick starts at 0, so elapsed is the full epoch time. Example with the
 * default 3000: clicks at 10000 and 12000 give elapsed 2000, so the second is ignored; a click at
 * 13500 gives 3500 and passes.
 */
fun View.setOnSingleClickListener(delayMillis: Int = 3000, listener: ((view: View) -> Unit)?) {
    //呼び出し元取得
    val where: String
    // Stays empty if the trace lookup fails, so the log label is blank rather than the call
    // failing.
    var tmpWhere = ""
    try {
        // Frame 3 is taken as the caller. Any exception, such as a shorter stack, is swallowed and
        // leaves the label empty.
        var trace = Thread.currentThread().stackTrace[3]
        // A method name containing $default means the call went through the default-argument
        // variant, so the next frame out is the real caller.
        if (trace.methodName.indexOf("\$default") != -1) {
            trace = Thread.currentThread().stackTrace[4]
        }
        tmpWhere = "${trace.fileName} #${trace.lineNumber}"
    } catch (e: java.lang.Exception) {
    }
    where = tmpWhere

    //クリックを無効にする
    if (listener == null) {
        LogUtils.d("$where クリック無効")
        setOnClickListener(null)
        return
    }

    //クリックを有効にする（前回クリックからdelayMillisミリ秒間の多重連打を無視する）
    var lastClick: Long = 0
    // lastClick belongs to this one lambda, so calling the function again installs a new listener
    // whose window starts over at 0.
    setOnClickListener { view ->
        //ビューのリソース名取得
        var viewTag: String
        try {
            // Views without an id or resource name throw here; the name is only used in log text,
            // so it falls back to empty.
            viewTag = resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            viewTag = ""
        }
        //クリック通知
        val currClick = System.currentTimeMillis()
        val elapsed = currClick - lastClick
        if (elapsed < delayMillis) {
            LogUtils.d("$where 短時間に起きたクリックを無視  view:${viewTag}, where:$currClick-$lastClick=$elapsed<$delayMillis")
            return@setOnClickListener
        }
        LogUtils.d("$where クリック  view:${viewTag}, where:$currClick-$lastClick=${elapsed}<$delayMillis")
        //時間更新
        lastClick = currClick
        listener(view)
    }
}

/**
 * Instead of comparing timestamps, every click disables the view and re-enables it delayMillis
 * later (500 by default), so taps made while it is disabled are never delivered. The view is
 * re-enabled even if something else disabled it in the meantime.
 */
fun View.setOnSingleClickListenerDisabled(delayMillis: Int = 500, listener: ((view: View) -> Unit)?) {
    //呼び出し元取得
    val where: String
    var tmpWhere = ""
    try {
        var trace = Thread.currentThread().stackTrace[3]
        if (trace.methodName.indexOf("\$default") != -1) {
            trace = Thread.currentThread().stackTrace[4]
        }
        tmpWhere = "${trace.fileName} #${trace.lineNumber}"
    } catch (e: java.lang.Exception) {
    }
    where = tmpWhere

    //クリックを無効にする
    if (listener == null) {
        LogUtils.d("$where クリック無効")
        setOnClickListener(null)
        return
    }

    setOnClickListener { view ->
        //ビューのリソース名取得
        var viewTag: String
        try {
            viewTag = resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            viewTag = ""
        }
        //クリック通知
        LogUtils.d("$where クリック無効  view:${viewTag}, where:$delayMillis")
        //クリック無効に
        view.isEnabled = false
        //delayMillisミリ秒後にクリック可能に戻す
        try {
            // The Handler is bound to the main looper, so the re-enable runs on the UI thread.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(
                {
                    LogUtils.d("$where クリック有効  view:${viewTag}, where:$delayMillis")
                    view.isEnabled = true
                }, delayMillis.toLong()
            )
        } catch (e: Exception) {
        }
        // The listener runs after the re-enable is posted, so if it changes isEnabled itself, the
        // posted runnable will still set it back to true.
        listener(view)
    }
}

/**
 * Same time-window throttle as for views, applied to list item clicks; a null listener clears
 * onItemClickListener.
 */
fun ListView.setOnSingleItemClickListener(
    delayMillis: Int = 3000,
    listener: ((parent: AdapterView<*>, view: View, position: Int, id: Long) -> Unit)?
) {
    val where: String
    var tmpWhere = ""
    try {
        var trace = Thread.currentThread().stackTrace[3]
        if (trace.methodName.indexOf("\$default") != -1) {
            trace = Thread.currentThread().stackTrace[4]
        }
        tmpWhere = "${trace.fileName} #${trace.lineNumber}"
    } catch (e: java.lang.Exception) {
    }
    where = tmpWhere

    //クリックを無効にする
    if (listener == null) {
        LogUtils.d("$where クリック無効")
        onItemClickListener = null
        return
    }

    //クリックを有効にする
    var lastClick: Long = 0
    setOnItemClickListener { parent, view, position, id ->
        //親と項目のリソース名取得
        var parentTag: String
        var viewTag: String
        try {
            // Parent and item names are joined as parent.item in the log; either part is empty
            // when it has no resource name.
            parentTag = resources.getResourceEntryName(parent.id)
        } catch (e: Exception) {
            parentTag = ""
        }
        try {
            viewTag = resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            viewTag = ""
        }
        //クリック通知
        val currClick = System.currentTimeMillis()
        val elapsed = currClick - lastClick
        if (elapsed < delayMillis) {
            LogUtils.d("$where 短時間に起きたクリックを無視  view:${parentTag}.${viewTag}, where:$currClick-$lastClick=${elapsed}<$delayMillis")
            return@setOnItemClickListener
        }
        LogUtils.d("$where クリック  view:${parentTag}.${viewTag}, where:$currClick-$lastClick=${elapsed}<$delayMillis")
        //時間更新
        lastClick = currClick
        listener(parent, view, position, id)
    }
}

/**
 * The listener cannot be null here, so there is no clearing path. The result of the wrapped
 * listener is returned for accepted clicks.
 */
fun ExpandableListView.setOnSingleChildClickListener(
    delayMillis: Int = 3000,
    listener: (parent: ExpandableListView, view: View, groupPosition: Int, childPosition: Int, id: Long) -> Boolean
) {
    val where: String
    var tmpWhere = ""
    try {
        var trace = Thread.currentThread().stackTrace[3]
        if (trace.methodName.indexOf("\$default") != -1) {
            trace = Thread.currentThread().stackTrace[4]
        }
        tmpWhere = "${trace.fileName} #${trace.lineNumber}"
    } catch (e: java.lang.Exception) {
    }
    where = tmpWhere

    //クリックを有効にする
    var lastClick: Long = 0
    setOnChildClickListener { parent, view, groupPosition, childPosition, id ->
        //親と項目のリソース名取得
        var parentTag: String
        var viewTag: String
        try {
            parentTag = resources.getResourceEntryName(parent.id)
        } catch (e: Exception) {
            parentTag = ""
        }
        try {
            viewTag = resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            viewTag = ""
        }
        //クリック通知
        val currClick = System.currentTimeMillis()
        val elapsed = currClick - lastClick
        if (elapsed < delayMillis) {
            LogUtils.d("$where 短時間に起きたクリックを無視  view:${parentTag}.${viewTag}, where:$currClick-$lastClick=${elapsed}<$delayMillis")
            // Returning true reports the suppressed child click as handled.
            return@setOnChildClickListener true
        }
        LogUtils.d("$where クリック  view:${parentTag}.${viewTag}, where:$currClick-$lastClick=${elapsed}<$delayMillis")
        //時間更新
        lastClick = currClick
        listener(parent, view, groupPosition, childPosition, id)
    }
}

/**
 * Throttles IME editor actions with the same timestamp rule; the log text still refers to them as
 * clicks.
 */
fun EditText.setOnSingleEditorActionListener(
    delayMillis: Int = 3000,
    listener: (view: TextView, actionId: Int, event: KeyEvent?) -> Boolean
) {
    val where: String
    var tmpWhere = ""
    try {
        var trace = Thread.currentThread().stackTrace[3]
        if (trace.methodName.indexOf("\$default") != -1) {
            trace = Thread.currentThread().stackTrace[4]
        }
        tmpWhere = "${trace.fileName} #${trace.lineNumber}"
    } catch (e: java.lang.Exception) {
    }
    where = tmpWhere

    //クリックを有効にする
    var lastClick: Long = 0
    setOnEditorActionListener { view, actionId, event ->
        //ビューのリソース名取得
        var viewTag: String
        try {
            viewTag = resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            viewTag = ""
        }
        //クリック通知
        val currClick = System.currentTimeMillis()
        val elapsed = currClick - lastClick
        if (elapsed < delayMillis) {
            LogUtils.d("$where 短時間に起きたクリックを無視  view:${viewTag}, where:$currClick-$lastClick=${elapsed}<$delayMillis")
            // A suppressed action is reported as handled by returning true, so the TextView does
            // not carry out its own handling for it.
            return@setOnEditorActionListener true
        }
        LogUtils.d("$where クリック  view:${viewTag}, where:$currClick-$lastClick=${elapsed}<$delayMillis")
        //時間更新
        lastClick = currClick
        // For accepted actions, the caller's Boolean decides whether the action counts as handled.
        listener(view, actionId, event)
    }
}

/**
 * Disable-and-re-enable variant for a Switch, with 500 ms by default. Turning the switch off
 * blocks further taps until the posted runnable turns it back on.
 */
fun Switch.setOnSingleCheckedChangeListenerDisabled(delayMillis: Int = 500, listener: ((view: CompoundButton, isChecked: Boolean) -> Unit)?) {
    //呼び出し元取得
    val where: String
    var tmpWhere = ""
    try {
        var trace = Thread.currentThread().stackTrace[3]
        if (trace.methodName.indexOf("\$default") != -1) {
            trace = Thread.currentThread().stackTrace[4]
        }
        tmpWhere = "${trace.fileName} #${trace.lineNumber}"
    } catch (e: java.lang.Exception) {
    }
    where = tmpWhere
    //クリックを無効にする
    if (listener == null) {
        LogUtils.d("$where クリック無効")
        setOnCheckedChangeListener(null)
        return
    }
    setOnCheckedChangeListener { view, isChecked ->
        //null対応
        val it1 = view ?: return@setOnCheckedChangeListener
        //ビューのリソース名取得
        var viewTag: String
        try {
            viewTag = resources.getResourceEntryName(it1.id)
        } catch (e: Exception) {
            viewTag = ""
        }
        //クリック通知
        LogUtils.d("$where クリック無効  view:${viewTag}, where:$delayMillis")
        //クリック無効に
        it1.isEnabled = false
        //delayMillisミリ秒後にクリック可能に戻す
        try {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(
                {
                    LogUtils.d("$where クリック有効  view:${viewTag}, where:$delayMillis")
                    it1.isEnabled = true
                }, delayMillis.toLong()
            )
        } catch (e: Exception) {
        }
        // The caller receives the non-null view and the new checked state after the switch has
        // been disabled.
        listener(it1, isChecked)
    }
}

/**
 * Marker clicks use the same timestamp throttle; a null listener removes the map's marker click
 * listener.
 */
fun GoogleMap.setOnSingleMarkerClickListener(
    delayMillis: Int = 3000,
    listener: ((marker: Marker) -> Boolean)?
) {
    val where: String
    var tmpWhere = ""
    try {
        var trace = Thread.currentThread().stackTrace[3]
        if (trace.methodName.indexOf("\$default") != -1) {
            trace = Thread.currentThread().stackTrace[4]
        }
        tmpWhere = "${trace.fileName} #${trace.lineNumber}"
    } catch (e: java.lang.Exception) {
    }
    where = tmpWhere

    //クリックを無効にする
    if (listener == null) {
        LogUtils.d("$where クリック無効")
        setOnMarkerClickListener(null)
        return
    }

    //クリックを有効にする
    var lastClick: Long = 0
    setOnMarkerClickListener { marker ->
        //マーカーID取得
        var markerTag: String
        try {
            // The marker id is only used for the log line, so any failure reading it falls back to
            // empty.
            markerTag = marker.id
        } catch (e: Exception) {
            markerTag = ""
        }
        //クリック通知
        val currClick = System.currentTimeMillis()
        val elapsed = currClick - lastClick
        if (elapsed < delayMillis) {
            LogUtils.d("$where 短時間に起きたクリックを無視  Marker:${markerTag}, where:$currClick-$lastClick=${elapsed}<$delayMillis")
            // Returning true consumes the suppressed click, so the map's default marker behaviour
            // does not run for it.
            return@setOnMarkerClickListener true
        }
        LogUtils.d("$where クリック  Marker:${markerTag}, where:$currClick-$lastClick=${elapsed}<$delayMillis")
        //時間更新
        lastClick = currClick
        // For accepted clicks, the caller's return value decides whether the default marker
        // behaviour runs.
        listener(marker)
    }
}
