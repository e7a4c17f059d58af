/*
 * Item-click callback taking view and position; its default body does nothing.
 */
package jp.or.quadano.smart.Main.controller.common

import android.view.View

/**
 * アイテムクリックイベント用
 * インターフェース
 */
interface OnItemClickListener
{
    fun onItemClickListener(v: View, position: Int) {}
}
