package jp.or.quadano.smart.Main.controller.common

import jp.or.quadano.smart.Main.common.Constants

/**
 * backProcess may be omitted, leaving no process to return to.
 */
interface StartManager {
    /**
     * プロセスを開始させる
     * @param processName プロセス名
     * @param backProcess 戻り先のプロセス名
     */
    fun startProcess(processName: Constants.ProcessName, backProcess: Constants.ProcessName? = null)
}
