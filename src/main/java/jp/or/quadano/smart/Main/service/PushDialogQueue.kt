/*
 * Shows push-notification dialogs one at a time over whichever activity the application currently
 * reports. enqueueDialog appends a notification to a FIFO queue and calls showNextDialog only when
 * no dialog is up; showNextDialog polls one entry and, on the main thread, builds a one-, two- or
 * three-button AlertDialog through the showPushDialog overload that matches its argument count.
 * Every shown dialog's dismiss listener calls onDialogDismissed, which clears the shared flag and
 * dialog reference and posts the next showNextDialog, so the chain runs until the queue is empty.
 * Action buttons restart the task at MainActivity's history screen and stack order detail, and for
 * messages the chat screen, on top of it.
 */
package jp.or.quadano.smart.Main.service

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AlertDialog

import java.util.LinkedList
import java.util.Queue

import jp.or.quadano.smart.Main.MyApplication
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.view.activity.MainActivity
import jp.or.quadano.smart.Main.view.activity.history.MessagingActivity
import jp.or.quadano.smart.Main.view.activity.history.OrderDetailActivity

object PushDialogQueue {
    /**
     * Gate for the chain: set true as soon as a notification is polled and false again on dismiss,
     * on an empty queue, or while waiting for an activity; enqueueDialog starts showing only while
     * it is false.
     */
    private var isDialogShowing = false
    /**
     * FIFO store of notifications waiting behind the visible dialog; add appends at the tail and
     * poll takes the head, so dialogs appear in arrival order except for entries requeued while no
     * activity exists.
     */
    private val dialogQueue: Queue<TaxiFirebaseMessagingService.NotificationArgs> = LinkedList()
    /**
     * The dialog now on screen, assigned inside each branch of showNextDialog and set back to null
     * in onDialogDismissed; it is public, so other code can reach the visible dialog through it.
     */
    var currentDialog: AlertDialog? = null

    /**
     * Every call queues the notification, but only a call made while idle shows it at once. For
     * example, if three arrive while one dialog is open, all three wait and each appears only
     * after the previous one is dismissed.
     */
    fun enqueueDialog(
        context: Context,
        notificationArgs: TaxiFirebaseMessagingService.NotificationArgs
    ) {
        dialogQueue.add(notificationArgs)
        if (!isDialogShowing) {
            showNextDialog(context)
        }
    }

    /**
     * One step of the chain: shows at most one queued notification and relies on that dialog's
     * dismiss listener, or the one-second retry below, to call it again for the next entry.
     */
    private fun showNextDialog(context: Context) {
        val dialogQueue = this.dialogQueue
        // poll returns null on an empty queue, which ends the chain through the else branch at the
        // bottom.
        val args = dialogQueue.poll()

        if (args != null) {
            // ダイアログを表示中
            isDialogShowing = true

            // The cast requires the application class to be MyApplication. The activity is read
            // now and captured by every lambda below, so the dialog belongs to it and all
            // follow-up screens are launched from it.
            val currentActivity = (context.applicationContext as MyApplication).currentActivity

            if (currentActivity != null) {
                // Dialog creation and display are posted to the main looper, so they run on the UI
                // thread whatever thread enqueueDialog was called on; the flag is already true by
                // then, so calls arriving in the meantime only queue.
                Handler(Looper.getMainLooper()).post {
                    // The button set and the follow-up screens depend on the notification type;
                    // args is captured by the click lambdas, so each dialog opens the order number
                    // of its own notification.
                    when(args.notificationType) {
                        // 配車・一部配車・配車変更は同じ処理
                        TaxiFirebaseMessagingService.NotificationType.FIX,
                        TaxiFirebaseMessagingService.NotificationType.PARTIAL_FIX,
                        TaxiFirebaseMessagingService.NotificationType.CAR_CHANGE -> {
                            // Six arguments select the one-button overload: a single close button
                            // whose tap dismisses, and the dismiss listener moves on to the next
                            // notification with no delay.
                            currentDialog = showPushDialog(
                                currentActivity,
                                args.dialogTitle,
                                args.dialogBody,
                                currentActivity.getString(R.string.btn_close),
                                { dialog, _ ->
                                    dialog.dismiss()
                                },
                                { dialog ->
                                    onDialogDismissed(currentActivity)
                                }
                            )
                        }

                        // Eight arguments select the two-button overload, with the questionnaire
                        // action as the negative button and close as the positive one; its dismiss
                        // listener uses the default zero delay, unlike the types below that wait
                        // 3000 ms.
                        TaxiFirebaseMessagingService.NotificationType.EXIT_IN_CAR_PAYMENT -> {
                            currentDialog = showPushDialog(
                                currentActivity,
                                args.dialogTitle,
                                args.dialogBody,
                                currentActivity.getString(R.string.btn_questionnaire),
                                { dialog, _ ->
                                    currentActivity.let {
                                        // The first intent restarts the app at MainActivity with
                                        // the history destination, so order detail opens on top of
                                        // the history screen.
                                        val intent = Intent(it, MainActivity::class.java)
                                        val startArgs = MainActivity.StartArgs()
                                        startArgs.destinationFragmentKey = R.id.navigation_history
                                        // The extra key string must match the key MainActivity
                                        // reads its StartArgs under; the same holds for the
                                        // OrderDetailActivity key below.
                                        intent.putExtra(
                                            "MainActivity.SendData",
                                            startArgs
                                        )
                                        // FLAG_ACTIVITY_CLEAR_TASK with FLAG_ACTIVITY_NEW_TASK
                                        // removes every activity in the existing task and makes
                                        // this MainActivity its root, which also finishes the
                                        // activity the dialog sits on.
                                        intent.flags =
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        it.startActivity(intent)

                                        // Started right after MainActivity, so order detail lands
                                        // on top of it in the new task.
                                        val orderDetailIntent =
                                            Intent(it, OrderDetailActivity::class.java)
                                        val orderDetailStartArgs =
                                            OrderDetailActivity.StartArgs()
                                        orderDetailStartArgs.transitionFrom = "ApHst01"
                                        orderDetailStartArgs.orderInfoNo = args.orderInfoNo
                                        // Asks order detail to go straight to the questionnaire;
                                        // the tip button below sets toTip instead, and the
                                        // order-detail button for cancel charges sets neither
                                        // flag.
                                        orderDetailStartArgs.toQuestionnaire = true
                                        orderDetailIntent.putExtra(
                                            "OrderDetailActivity.StartArgs",
                                            orderDetailStartArgs
                                        )
                                        it.startActivity(orderDetailIntent)

                                        // Click listeners already run on the UI thread, where
                                        // runOnUiThread runs the block at once; the dismiss fires
                                        // the dismiss listener, which is how the queue advances.
                                        currentActivity.runOnUiThread {
                                            dialog.dismiss()
                                        }
                                    }
                                },
                                currentActivity.getString(R.string.btn_close),
                                { dialog, _ ->
                                    currentActivity.runOnUiThread {
                                        dialog.dismiss()
                                    }
                                },
                                { _ ->
                                    onDialogDismissed(currentActivity)
                                }
                            )
                        }

                        // Ten arguments select the three-button overload: tip as negative, close
                        // as positive, questionnaire as neutral. Its dismiss listener waits 3000
                        // ms before the next queued notification is shown.
                        TaxiFirebaseMessagingService.NotificationType.EXIT_NET_PAYMENT -> {
                            currentDialog = showPushDialog(
                                currentActivity,
                                args.dialogTitle,
                                args.dialogBody,
                                currentActivity.getString(R.string.btn_present_tip),
                                { dialog, _ ->
                                    currentActivity.let {
                                        val intent = Intent(it, MainActivity::class.java)
                                        val startArgs = MainActivity.StartArgs()
                                        startArgs.destinationFragmentKey = R.id.navigation_history
                                        intent.putExtra(
                                            "MainActivity.SendData",
                                            startArgs
                                        )
                                        intent.flags =
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        it.startActivity(intent)

                                        val orderDetailIntent =
                                            Intent(it, OrderDetailActivity::class.java)
                                        val orderDetailStartArgs =
                                            OrderDetailActivity.StartArgs()
                                        orderDetailStartArgs.transitionFrom = "ApHst01"
                                        orderDetailStartArgs.orderInfoNo = args.orderInfoNo
                                        // Identical to the questionnaire flow except that order
                                        // detail is asked to open the tip screen.
                                        orderDetailStartArgs.toTip = true
                                        orderDetailIntent.putExtra(
                                            "OrderDetailActivity.StartArgs",
                                            orderDetailStartArgs
                                        )
                                        it.startActivity(orderDetailIntent)

                                        currentActivity.runOnUiThread {
                                            dialog.dismiss()
                                        }
                                    }
                                },
                                currentActivity.getString(R.string.btn_close),
                                { dialog, _ ->
                                    currentActivity.runOnUiThread {
                                        dialog.dismiss()
                                    }
                                },
                                currentActivity.getString(R.string.btn_questionnaire),
                                { dialog, _ ->
                                    currentActivity.let {
                                        // The neutral button repeats the questionnaire flow of the
                                        // in-car payment case for the same order.
                                        val intent = Intent(it, MainActivity::class.java)
                                        val startArgs = MainActivity.StartArgs()
                                        startArgs.destinationFragmentKey = R.id.navigation_history
                                        intent.putExtra(
                                            "MainActivity.SendData",
                                            startArgs
                                        )
                                        intent.flags =
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        it.startActivity(intent)

                                        val orderDetailIntent =
                                            Intent(it, OrderDetailActivity::class.java)
                                        val orderDetailStartArgs =
                                            OrderDetailActivity.StartArgs()
                                        orderDetailStartArgs.transitionFrom = "ApHst01"
                                        orderDetailStartArgs.orderInfoNo = args.orderInfoNo
                                        orderDetailStartArgs.toQuestionnaire = true
                                        orderDetailIntent.putExtra(
                                            "OrderDetailActivity.StartArgs",
                                            orderDetailStartArgs
                                        )
                                        it.startActivity(orderDetailIntent)

                                        currentActivity.runOnUiThread {
                                            dialog.dismiss()
                                        }
                                    }
                                },
                                { _ ->
                                    onDialogDismissed(currentActivity, 3000)
                                }
                            )
                        }

                        // Two-button dialog whose action opens the plain order detail for the
                        // order, with no questionnaire or tip flag, and whose dismissal waits 3000
                        // ms before the next notification.
                        TaxiFirebaseMessagingService.NotificationType.CANCEL_CHARGE -> {
                            currentDialog = showPushDialog(
                                currentActivity,
                                args.dialogTitle,
                                args.dialogBody,
                                currentActivity.getString(R.string.btn_odrDtl),
                                { dialog, _ ->
                                    currentActivity.let {
                                        val intent = Intent(it, MainActivity::class.java)
                                        val startArgs = MainActivity.StartArgs()
                                        startArgs.destinationFragmentKey = R.id.navigation_history
                                        intent.putExtra(
                                            "MainActivity.SendData",
                                            startArgs
                                        )
                                        intent.flags =
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        it.startActivity(intent)

                                        val orderDetailIntent =
                                            Intent(it, OrderDetailActivity::class.java)
                                        val orderDetailStartArgs =
                                            OrderDetailActivity.StartArgs()
                                        orderDetailStartArgs.transitionFrom = "ApHst01"
                                        orderDetailStartArgs.orderInfoNo = args.orderInfoNo
                                        orderDetailIntent.putExtra(
                                            "OrderDetailActivity.StartArgs",
                                            orderDetailStartArgs
                                        )
                                        it.startActivity(orderDetailIntent)

                                        currentActivity.runOnUiThread {
                                            dialog.dismiss()
                                        }
                                    }
                                },
                                currentActivity.getString(R.string.btn_close),
                                { dialog, _ ->
                                    currentActivity.runOnUiThread {
                                        dialog.dismiss()
                                    }
                                },
                                { _ ->
                                    onDialogDismissed(currentActivity, 3000)
                                }
                            )
                        }

                        // Two-button dialog whose reply action builds a three-screen stack,
                        // history, then order detail, then chat, and whose dismissal waits 3000
                        // ms.
                        TaxiFirebaseMessagingService.NotificationType.MESSAGE -> {
                            currentDialog = showPushDialog(
                                currentActivity,
                                args.dialogTitle,
                                args.dialogBody,
                                currentActivity.getString(R.string.btn_reply),
                                { dialog, _ ->
                                    currentActivity.let {
                                        val intent = Intent(it, MainActivity::class.java)
                                        val startArgs = MainActivity.StartArgs()
                                        startArgs.destinationFragmentKey = R.id.navigation_history
                                        intent.putExtra(
                                            "MainActivity.SendData",
                                            startArgs
                                        )
                                        intent.flags =
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        it.startActivity(intent)

                                        val orderDetailIntent =
                                            Intent(it, OrderDetailActivity::class.java)
                                        val orderDetailStartArgs =
                                            OrderDetailActivity.StartArgs()
                                        orderDetailStartArgs.transitionFrom = "ApHst01"
                                        orderDetailStartArgs.orderInfoNo = args.orderInfoNo
                                        orderDetailIntent.putExtra(
                                            "OrderDetailActivity.StartArgs",
                                            orderDetailStartArgs
                                        )
                                        it.startActivity(orderDetailIntent)

                                        // Launched last, so the chat screen is on top and order
                                        // detail sits beneath it for back navigation.
                                        val messageIntent =
                                            Intent(it, MessagingActivity::class.java)
                                        val messageStartArgs =
                                            MessagingActivity.StartArgs()
                                        // The origin code here differs from the one given to order
                                        // detail and is passed through unchanged.
                                        messageStartArgs.transitionFrom = "ApStr01"
                                        messageStartArgs.orderInfoNo = args.orderInfoNo
                                        messageIntent.putExtra(
                                            "MessagingActivity.StartArgs",
                                            messageStartArgs
                                        )
                                        it.startActivity(messageIntent)

                                        currentActivity.runOnUiThread {
                                            dialog.dismiss()
                                        }
                                    }
                                },
                                currentActivity.getString(R.string.btn_close),
                                { dialog, _ ->
                                    currentActivity.runOnUiThread {
                                        dialog.dismiss()
                                    }
                                },
                                { _ ->
                                    onDialogDismissed(currentActivity, 3000)
                                }
                            )
                        }

                        else -> {}
                    }
                }
            } else {
                // 現在のActivityがない場合はキューに戻して再試行
                dialogQueue.add(args)
                // The flag is cleared while waiting, so an enqueueDialog call during the second of
                // delay calls showNextDialog itself instead of only queuing.
                isDialogShowing = false
                Handler(Looper.getMainLooper()).postDelayed({
                    // With no activity, the notification goes to the tail, behind anything queued
                    // meanwhile. This retries every 1000 ms until an activity exists, unless a dialog
                    // is already showing.
                    if (!isDialogShowing) {
                        showNextDialog(context) // 1秒後に再試行
                    }
                }, 1000)
            }
        } else {
            // ダイアログを表示していない
            isDialogShowing = false
        }
    }

    /**
     * Called from every shown dialog's dismiss listener. Even with the default delay of 0 the next
     * step is posted, so it runs after the current dismiss callback returns instead of inside it;
     * with delay 3000 the next dialog appears three seconds after this one closes.
     */
    fun onDialogDismissed(context: Context, delay: Long = 0L) {
        isDialogShowing = false
        // Cleared so currentDialog never refers to a dialog that has already been dismissed.
        currentDialog = null
        Handler(Looper.getMainLooper()).postDelayed({
            showNextDialog(context) // 次のダイアログを表示
        }, delay) // 少しの遅延で次のダイアログを表示
    }

    // 3button
    private fun showPushDialog(
        context: Context,
        title: String?,
        message: String?,
        negativeText: String? = null,
        negativeListener: DialogInterface.OnClickListener? = null,
        positiveText: String? = null,
        positiveListener: DialogInterface.OnClickListener? = null,
        neutralText: String? = null,
        neutralListener: DialogInterface.OnClickListener? = null,
        dismissListener: DialogInterface.OnDismissListener? = null
    ): AlertDialog {
        // Three-button variant, chosen by calls passing ten arguments. Kotlin picks among the
        // three overloads by argument count and types, so appending or dropping an argument in a
        // call silently switches the button layout.
        LogUtils.d("showErrorDialog: ")
        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        builder.setTitle(title)
        builder.setMessage(message)
        // Back presses and outside touches cannot close the dialog, so only a button tap, or an
        // explicit dismiss of currentDialog, fires the dismiss listener that advances the queue.
        builder.setCancelable(false)
        // With a listener, the negative button uses it; with only text, the button just dismisses;
        // with neither, no negative button is added.
        if (negativeListener != null) {
            builder.setNegativeButton(negativeText, negativeListener)
        } else {
            if (negativeText != null) {
                builder.setNegativeButton(negativeText) { di, _ -> di.dismiss() }
            }
        }
        // Unlike the negative button, the positive button is added only when both text and
        // listener are given.
        if (positiveText != null && positiveListener != null) {
            builder.setPositiveButton(positiveText, positiveListener)
        }
        // The neutral button follows the same both-or-nothing rule as the positive one.
        if (neutralText != null && neutralListener != null) {
            builder.setNeutralButton(neutralText, neutralListener)
        }
        val dialog = builder.create()
        // The listener is attached to the created dialog rather than the builder and runs on every
        // dismissal, including the ones triggered from the click handlers.
        if(null!=dismissListener) {
            dialog.setOnDismissListener(dismissListener)
        }
        // Shown before returning, so the caller stores an already visible dialog in currentDialog.
        dialog.show()

        return dialog
    }

    // 2button
    private fun showPushDialog(
        context: Context,
        title: String?,
        message: String?,
        negativeText: String? = null,
        negativeListener: DialogInterface.OnClickListener? = null,
        positiveText: String? = null,
        positiveListener: DialogInterface.OnClickListener? = null,
        dismissListener: DialogInterface.OnDismissListener? = null
    ): AlertDialog {
        // Two-button variant, chosen by eight-argument calls; the same rules apply as in the
        // three-button variant, without the neutral button.
        LogUtils.d("showErrorDialog: ")
        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setCancelable(false)
        if (negativeListener != null) {
            builder.setNegativeButton(negativeText, negativeListener)
        } else {
            if (negativeText != null) {
                builder.setNegativeButton(negativeText) { di, _ -> di.dismiss() }
            }
        }
        if (positiveText != null && positiveListener != null) {
            builder.setPositiveButton(positiveText, positiveListener)
        }
        // Created and given its dismiss listener before show, so the first dismissal already
        // reaches onDialogDismissed.
        val dialog = builder.create()
        if(null!=dismissListener) {
            dialog.setOnDismissListener(dismissListener)
        }
        dialog.show()

        return dialog
    }

    // 1button
    private fun showPushDialog(
        context: Context,
        title: String?,
        message: String?,
        negativeText: String? = null,
        negativeListener: DialogInterface.OnClickListener? = null,
        dismissListener: DialogInterface.OnDismissListener? = null
    ): AlertDialog {
        // One-button variant, chosen by six-argument calls where the last argument is the dismiss
        // lambda; only the negative button can appear.
        LogUtils.d("showErrorDialog: ")
        val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setCancelable(false)
        if (negativeListener != null) {
            builder.setNegativeButton(negativeText, negativeListener)
        } else {
            if (negativeText != null) {
                builder.setNegativeButton(negativeText) { di, _ -> di.dismiss() }
            }
        }
        // The dismiss listener is the only link back to the queue; a dialog shown without one
        // would leave the flag set after closing.
        val dialog = builder.create()
        if(null!=dismissListener) {
            dialog.setOnDismissListener(dismissListener)
        }
        dialog.show()

        return dialog
    }

}
