/*
 * Feeds a RecyclerView chat list from a mutable list of messages. It picks one of two row layouts
 * for each message by its sender, then binds the text, time, recipient and read state. Callers
 * replace the whole list through setMessageList, which animates the change with DiffUtil, or edit
 * one row at a time with addLast, updateMessage and removeLast. An entry whose messageId is 0
 * stands for an unsent message. updateMessage fills that entry in and signals a "time_update"
 * payload so that only its time and recipient are redrawn, while removeLast drops it.
 */
package jp.or.quadano.smart.Main.controller.listcontroller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.controller.common.Utils
import jp.or.quadano.smart.Main.model.api.GetMessagesResult

class MessageListAdapter(private val mContext: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * getItemViewType only returns these two values, so onCreateViewHolder and
         * onBindViewHolder branch on them alone.
         */
        private const val VIEW_TYPE_MESSAGE_USER   = 1
        private const val VIEW_TYPE_MESSAGE_DRIVER = 2
    }

    /**
     * Holds the rows in display order. It is mutated in place, and this same instance is handed to
     * MessageDiffCallback as the old list.
     */
    private var messageList: MutableList<GetMessagesResult.Message> = mutableListOf()

    /**
     * メッセージリストを設定（差分更新）
     */
    fun setMessageList(newMessages: List<GetMessagesResult.Message>) {
        // The diff must be computed before clear(), because the callback reads messageList itself
        // as its old list; clearing first would make every old row look absent.
        val diffCallback = MessageDiffCallback(messageList, newMessages)
        val diffResult   = DiffUtil.calculateDiff(diffCallback)
        messageList.clear()
        messageList.addAll(newMessages)
        // Dispatching after the contents are swapped lets RecyclerView read the new rows when it
        // rebinds the inserted, moved and changed positions.
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     *  メッセージを追加
     */
    fun addLast(message: GetMessagesResult.Message) {
        messageList.add(message)
        // The new row's position is the last index after adding, e.g. a third message lands at
        // position 2.
        notifyItemInserted(messageList.size - 1)
    }

    /**
     * メッセージ未送信を変更
     */
    fun updateMessage(updatedMessage: GetMessagesResult.Message) {
        // Finds the first entry whose messageId is 0 and copies the server's id, time and
        // recipient into it; if there is none, nothing changes.
        val index = messageList.indexOfFirst { it.messageId == 0L }
        if  (index != -1) {
            messageList[index].messageId    = updatedMessage.messageId
            messageList[index].sendDateTime = updatedMessage.sendDateTime
            messageList[index].sendToCarNo  = updatedMessage.sendToCarNo
            // The payload routes the rebind to the three-argument onBindViewHolder, so only the
            // time and recipient labels are rewritten and the message text stays as bound.
            notifyItemChanged(index, "time_update")
        }
    }

    /**
     * メッセージ未送信を削除
     */
    fun removeLast() {
        // Removes the first entry with messageId 0, wherever it sits in the list; with no such
        // entry the call does nothing.
        val index = messageList.indexOfFirst { it.messageId == 0L }
        if (index != -1) {
            messageList.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     *  メッセージ数を取得
     */
    override fun getItemCount(): Int = messageList.size

    /**
     * メッセージの視点
     */
    override fun getItemViewType(position: Int): Int {
        val message = messageList[position]
        // Any sendFrom other than the user value, unknown ones included, is drawn with the driver
        // layout.
        return when (message.sendFrom) {
            Constants.MessageSendFrom.USER.value   -> VIEW_TYPE_MESSAGE_USER
            else -> VIEW_TYPE_MESSAGE_DRIVER
        }
    }

    /**
     * ViewHolderを作成
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val layoutInflater = LayoutInflater.from(parent.context)
        // The else branch throws for any type other than the two constants, which getItemViewType
        // never returns.
        when (viewType) {
            VIEW_TYPE_MESSAGE_USER -> {
                val view = layoutInflater.inflate(R.layout.message_user_row, parent, false)
                viewHolder = UserMessageHolder(view)
            }
            VIEW_TYPE_MESSAGE_DRIVER -> {
                val view = layoutInflater.inflate(R.layout.message_driver_row, parent, false)
                viewHolder = DriverMessageHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
        return viewHolder
    }

    /**
     * ViewHolderのバインド
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messageList[position]
        when (holder.itemViewType) {
            // The cast holds because onCreateViewHolder built this holder for the same view type.
            VIEW_TYPE_MESSAGE_USER -> (holder as UserMessageHolder).bind(message)
            VIEW_TYPE_MESSAGE_DRIVER -> (holder as DriverMessageHolder).bind(message)
        }
    }

    /**
     * ViewHolderの部分のバインド
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only a "time_update" payload takes the partial path. An empty payload list, as for a
        // full rebind, or any other payload falls through to super, which calls the full bind.
        if (payloads.isNotEmpty() && payloads.contains("time_update")) {
            val message  = messageList[position]
            when (holder) {
                is UserMessageHolder -> {
                    holder.timeText.text = Utils.isoToMessageDateTimeString(message.sendDateTime)
                    // Repeats the recipient rule from UserMessageHolder.bind, so that a partial
                    // update shows the same text as a full bind.
                    holder.sendToText.text =
                        if (message.sendToCarNo == null) {
                            mContext.getString(R.string.lbl_message_send_all)
                        } else if (message.sendToCarNo != "") {
                            mContext.getString(R.string.lbl_message_send_to, message.sendToCarNo)
                        } else {
                            ""
                        }
                }

                is DriverMessageHolder -> {
                    // Driver rows show no recipient, so only the time is refreshed.
                    holder.timeText.text = Utils.isoToMessageDateTimeString(message.sendDateTime)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * メッセージ（ユーザー視点）
     */
    private inner class UserMessageHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        private val messageText: TextView = itemView.findViewById(R.id.text_message_user)
        private val readText:    TextView = itemView.findViewById(R.id.text_read_user)
        /**
         * sendToText and timeText are not private because the payload bind writes them directly.
         */
        val sendToText:  TextView = itemView.findViewById(R.id.text_send_to_user)
        val timeText:    TextView = itemView.findViewById(R.id.text_timestamp_user)

        /**
         * 表示情報を設定
         */
        fun bind(message: GetMessagesResult.Message) {
            messageText.text = message.messageText
            timeText.text    = Utils.isoToMessageDateTimeString(message.sendDateTime)

            // A null sendToCarNo means sent to all and gives the send-all label. A non-empty car
            // number gives the send-to label filled with that number. An empty string leaves the
            // field blank.
            sendToText.text =
                if (message.sendToCarNo == null) {
                    mContext.getString(R.string.lbl_message_send_all)
                } else if (message.sendToCarNo != "") {
                    mContext.getString(R.string.lbl_message_send_to, message.sendToCarNo)
                } else {
                    ""
                }

            // For a single recipient, including an empty car number, a numberRead of 1 or more
            // shows the plain read label. For a message to all, the count is shown, e.g.
            // numberRead 3 gives lbl_read_multi filled with "3". In both cases null or 0 blanks
            // the field, which also clears text left by a recycled row.
            if (message.sendToCarNo != null) {
                if (message.numberRead != null && message.numberRead!! >= 1) {
                    readText.text = mContext.getString(R.string.lbl_read)
                } else {
                    readText.text = ""
                }
            } else {
                if (message.numberRead != null && message.numberRead!! > 0) {
                    readText.text = mContext.getString(R.string.lbl_read_multi, message.numberRead.toString())
                } else {
                    readText.text = ""
                }
            }
        }
    }

    /**
     * メッセージ（ドライバー視点）
     */
    private inner class DriverMessageHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        private val messageText:  TextView = itemView.findViewById(R.id.text_message_driver)
        private val sendFromText: TextView = itemView.findViewById(R.id.text_send_from_driver)
        val timeText:     TextView = itemView.findViewById(R.id.text_timestamp_driver)

        /**
         * 表示情報を設定
         */
        fun bind(message: GetMessagesResult.Message) {
            messageText.text  = message.messageText
            timeText.text     = Utils.isoToMessageDateTimeString(message.sendDateTime)
            // The sender's car number from sendFromCarNo is inserted into the send-from label.
            sendFromText.text = mContext.getString(R.string.lbl_message_send_from, message.sendFromCarNo)
        }
    }

    /**
     * メッセージ用DiffUtil.Callback
     */
    class MessageDiffCallback(
        private val oldList: List<GetMessagesResult.Message>,
        private val newList: List<GetMessagesResult.Message>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        /**
         * Rows match by messageId, so any two unsent entries, both with id 0, count as the same
         * item.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return (oldList[oldItemPosition].messageId == newList[newItemPosition].messageId)
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Contents are compared with equals on the whole Message.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }
}
