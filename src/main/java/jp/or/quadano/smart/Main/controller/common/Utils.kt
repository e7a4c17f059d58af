/*
 * Static helpers for a taxi-ordering screen flow. They convert between ISO date-time strings,
 * display strings, Date values and CommonArgs.OrderTime; read the bundled company XML to match
 * addresses against service areas; and build AlertDialogs. They also cover SharedPreferences
 * flags, map distances and zoom levels, and Shift_JIS text filtering. Many date converters chain
 * through each other: a display string written by one method is parsed back by toDate, so the
 * patterns on both sides must stay in step. Three dialog fields in the companion are shared across
 * the whole process, so each show call must be paired with its matching dismiss call.
 */
package jp.or.quadano.smart.Main.controller.common

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.google.android.gms.maps.model.LatLng

import java.io.Serializable
import java.net.URLEncoder
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.common.CompanyInfo
import jp.or.quadano.smart.Main.common.CompanyList
import jp.or.quadano.smart.Main.common.Constants
import jp.or.quadano.smart.Main.common.LangUtil
import jp.or.quadano.smart.Main.common.LogUtils
import jp.or.quadano.smart.Main.model.api.AccessTokenRequest
import jp.or.quadano.smart.Main.model.api.GetCreditCardResult
import jp.or.quadano.smart.Main.model.api.RefreshTokenRequest
import jp.or.quadano.smart.Main.model.api.UserTokenRequest
import jp.or.quadano.smart.Main.model.common.CommonArgs

import org.simpleframework.xml.core.Persister

import kotlin.math.ceil
import kotlin.math.pow

/**
 * Has no instance state; every member lives in the companion object and is called as Utils.name,
 * or imported from Utils.Companion for the extension functions.
 */
class Utils {

    companion object {

        /**
         * Holds the one general progress dialog for the process; showProgress refuses to stack a
         * second one while this one is showing, and dismissProgress clears it.
         */
        private var progressDialog: AlertDialog? = null
        /**
         * Holds the location-lookup progress dialog, kept apart from progressDialog so both can be
         * open and dismissed independently.
         */
        private var progressGetCurrentLocationDialog: AlertDialog? = null
        /**
         * Shared by showOrderingDialog and showChangeReservationTimeDialog: whichever ran last
         * owns it. The setOrderingDialogTo* methods and both dismiss methods act on that latest
         * dialog.
         */
        private var orderingDialog: AlertDialog? = null

        /** Jackson ObjectMapper setup. */
        fun getMapper(): ObjectMapper {

            // Builds a fresh mapper on every call. KotlinModule lets Jackson fill Kotlin
            // constructor parameters and default values when reading JSON into data classes.
            return ObjectMapper().registerModule(KotlinModule())

        }

        /** 日付を文字列に変換 */
        fun getDaysString(y: Int, m: Int, d: Int): String {

            // Zero-pads each part: year 5, month 3, day 7 gives "0005/03/07". The slash layout is
            // the date half of toDate's default "yyyy/MM/dd HH:mm" pattern.
            val sb = StringBuilder()
            sb.append(String.format("%04d", y))
            sb.append("/")
            sb.append(String.format("%02d", m))
            sb.append("/")
            sb.append(String.format("%02d", d))

            LogUtils.d("getDaysString: $sb")

            return sb.toString()
        }

        /** 日付を区切りなしの文字列に変換 */
        fun getSimpleDaysString(y: Int, m: Int, d: Int): String {

            // Same padding as getDaysString without separators, so month 3 day 7 ends in "0307"
            // and the result is always at least eight digits.
            val sb = StringBuilder()
            sb.append(String.format("%04d", y))
            sb.append(String.format("%02d", m))
            sb.append(String.format("%02d", d))

            LogUtils.d("getSimpleDaysString: $sb")

            return sb.toString()
        }

        /** 時刻を文字列に変換 */
        fun getTimesString(h: Int, m: Int): String {

            val sb = StringBuilder()
            // The hour uses "%2d", so it is padded with a space rather than a zero: hour 9, minute
            // 5 gives " 9:05". This differs from the zero-padded hour in getDayTimesString.
            sb.append(String.format("%2d", h))
            sb.append(":")
            sb.append(String.format("%02d", m))

            LogUtils.d("getTimesString: $sb")

            return sb.toString()
        }

        /** 日時を文字列に変換 */
        fun getDayTimesString(orderTime: CommonArgs.OrderTime): String {

            // Yields "yyyy/MM/dd HH:mm" with every field zero-padded, which is exactly toDate's
            // default pattern; orderTimeToIso and orderTimeToIsoTZ parse this output back into a
            // Date.
            val sb = StringBuilder()
            sb.append(String.format("%04d", orderTime.year))
            sb.append("/")
            sb.append(String.format("%02d", orderTime.month))
            sb.append("/")
            sb.append(String.format("%02d", orderTime.day))
            sb.append(" ")
            sb.append(String.format("%02d", orderTime.hour))
            sb.append(":")
            sb.append(String.format("%02d", orderTime.minutes))

            LogUtils.d("getDayTimesString: $sb")

            return sb.toString()
        }

        /** 日時を文字列に変換 */
        fun getDayTimesStringZero(orderTime: CommonArgs.OrderTime): String {

            // Produces the same string as getDayTimesString; only the log line differs.
            val sb = StringBuilder()
            sb.append(String.format("%04d", orderTime.year))
            sb.append("/")
            sb.append(String.format("%02d", orderTime.month))
            sb.append("/")
            sb.append(String.format("%02d", orderTime.day))
            sb.append(" ")
            sb.append(String.format("%02d", orderTime.hour))
            sb.append(":")
            sb.append(String.format("%02d", orderTime.minutes))

            LogUtils.d("getDayTimesStringZero: $sb")

            return sb.toString()
        }

        /** ISO 時間を時間に変換 */
        fun isoToOrderTime(isoDateString: String): CommonArgs.OrderTime {

            val orderTime = CommonArgs.OrderTime()

            // Round-trips through the display string "yyyy/MM/dd HH:mm", so seconds and
            // milliseconds are dropped. An empty input becomes "", toDate returns null for it, and
            // the !! then throws.
            val formatDate = isoToDateTimeString(isoDateString).toDate()!!
            // The Calendar uses the device's default time zone, matching the zone toDate parsed
            // in, so the fields read back are the same clock values that were printed.
            val calendar = Calendar.getInstance(Locale.JAPAN)
            calendar.time = formatDate

            orderTime.year = calendar.get(Calendar.YEAR)
            // Calendar months are zero-based; adding 1 stores month 3 for March in OrderTime.
            orderTime.month = calendar.get(Calendar.MONTH) + 1
            orderTime.day = calendar.get(Calendar.DAY_OF_MONTH)
            orderTime.hour = calendar.get(Calendar.HOUR_OF_DAY)
            orderTime.minutes = calendar.get(Calendar.MINUTE)

            return orderTime
        }

        /** The pattern that isoToDateTimeStringTZ writes in the current locale. */
        private fun viewDateTimePattern() =
            if (LangUtil.isJapaneseLocale()) Constants.DATEANDTIME_FORMAT else Constants.DATEANDTIME_FORMAT_EN

        /** ISO 時間を時間に変換 TimeZone ver */
        fun isoToOrderTimeTZ(isoDateString: String): CommonArgs.OrderTime {

            val orderTime = CommonArgs.OrderTime()

            // Parses the output of isoToDateTimeStringTZ with viewDateTimePattern, so the pattern
            // chosen there for the current locale must equal the one isoToDateTimeStringTZ writes,
            // or toDate returns null and the !! throws.
            val formatDate = isoToDateTimeStringTZ(isoDateString).toDate(viewDateTimePattern())!!
            val calendar = Calendar.getInstance(Locale.JAPAN)
            calendar.time = formatDate

            orderTime.year = calendar.get(Calendar.YEAR)
            orderTime.month = calendar.get(Calendar.MONTH) + 1
            orderTime.day = calendar.get(Calendar.DAY_OF_MONTH)
            orderTime.hour = calendar.get(Calendar.HOUR_OF_DAY)
            orderTime.minutes = calendar.get(Calendar.MINUTE)

            return orderTime
        }

        /** 2つのISO時間の差を取得 TimeZone ver */
        fun diffTimeIsoTZ(isoDateString1: String, isoDateString2: String, mode: Int = 0): Long {


            // Both inputs pass through the minute-precision display string, so seconds are
            // discarded before subtracting: 10:00:59 and 10:01:00 differ by 60000 ms, not 1000.
            val formatDate1 = isoToDateTimeStringTZ(isoDateString1).toDate(viewDateTimePattern())!!
            val calendar1 = Calendar.getInstance(Locale.JAPAN)
            calendar1.time = formatDate1

            val formatDate2 = isoToDateTimeStringTZ(isoDateString2).toDate(viewDateTimePattern())!!
            val calendar2 = Calendar.getInstance(Locale.JAPAN)
            calendar2.time = formatDate2

            // Positive when the second argument is later than the first, negative when it is
            // earlier.
            var milliSec = calendar2.timeInMillis - calendar1.timeInMillis

            var sec = milliSec / 1000
            var min = sec / 60
            var hour = min / 60

            // Each unit is truncated toward zero from the millisecond value: 5,400,000 ms gives
            // 5400 for mode 1, 90 for mode 2 and 1 for mode 3. Any other mode, including the
            // default 0, returns milliseconds.
            return when (mode) {
                1 -> {
                    sec
                }
                2 -> {
                    min
                }
                3 -> {
                    hour
                }
                else -> {
                    milliSec
                }
            }
        }

        /** 時間をISO時間に変換 */
        fun orderTimeToIso(orderTime: CommonArgs.OrderTime): String {

            // No zone suffix is written, and the milliseconds always come out as ".000" because
            // the Date came from a minute-precision string.
            val parseFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.JAPAN)
            val inputDate = getDayTimesString(orderTime).toDate()!!

            return parseFormat.format(inputDate)
        }

        /** 時間をISO時間に変換 */
        fun orderTimeToIso(d: Date): String {

            // Formats any Date in the device's default time zone with millisecond precision and no
            // offset.
            val parseFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.JAPAN)
            return parseFormat.format(d)
        }

        /** 時間をISO時間に変換 TimeZone ver */
        fun orderTimeToIsoTZ(orderTime: CommonArgs.OrderTime): String {

            // Same as orderTimeToIso but appends the default time zone's offset after the
            // milliseconds.
            val parseFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.JAPAN)
            val inputDate = getDayTimesString(orderTime).toDate()!!

            return parseFormat.format(inputDate)
        }

        /** 時間をISO時間に変換 TimeZone ver */
        fun orderTimeToIsoTZ(d: Date): String {

            val parseFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.JAPAN)
            return parseFormat.format(d)
        }

        /** 通知日時をメッセージ受信日時に変換 */
        fun pushDateToMessageReceiveDate(inputDate: String): String {
            // Both formats use the default locale. Input that does not fit the 14-digit
            // "yyyyMMddHHmmss" layout makes parse throw ParseException. The output drops leading
            // zeros on month and day.
            val parser = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
            val formatter = SimpleDateFormat("M/d HH:mm", Locale.getDefault())
            val date: Date = parser.parse(inputDate)
            return formatter.format(date)
        }

        /** 時間をISO時間に変換 */
        fun orderTimeToIso(date: CommonArgs.OrderTime, time: CommonArgs.OrderTime): String {

            val parseFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.JAPAN)
            // Takes only year, month and day from date and only hour and minutes from time. The
            // time half comes from getTimesString, so hours below 10 are space-padded in the
            // intermediate string.
            val inputDate = (getDaysString(date.year, date.month, date.day) + " " + getTimesString(time.hour, time.minutes)).toDate()!!

            return parseFormat.format(inputDate)
        }

        /** 時間をISO時間に変換 TimeZone ver */
        fun orderTimeToIsoTZ(date: CommonArgs.OrderTime, time: CommonArgs.OrderTime): String {

            // Offset-bearing twin of the two-argument orderTimeToIso, built from the same combined
            // string.
            val parseFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.JAPAN)
            val inputDate = (getDaysString(date.year, date.month, date.day) + " " + getTimesString(time.hour, time.minutes)).toDate()!!

            return parseFormat.format(inputDate)
        }

        /** ISO時間を表示用の日時文字列に変換 */
        fun isoToDateTimeString(isoDateTimeString: String?): String {

            // Null or empty input returns "" instead of throwing.
            if (isoDateTimeString.isNullOrEmpty()) return ""

            val parseFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.JAPAN)
            // SimpleDateFormat.parse(String) stops once the pattern's fields are read. Any
            // trailing offset text is therefore ignored, and the clock fields are taken as
            // device-local time.
            val orderDateTime = parseFormat.parse(isoDateTimeString)
            val viewFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN)

            return viewFormat.format(orderDateTime!!)
        }

        /** ISO時間をメッセージ受信日時の表示に変換 */
        fun isoToMessageDateTimeString(isoDateTimeString: String?): String {

            if (isoDateTimeString.isNullOrEmpty()) return ""

            // ZZZZZ accepts an offset such as "+09:00", or "Z" for zero. The input must carry one,
            // because the pattern requires it.
            val parseFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
            val viewFormat = DateTimeFormatter.ofPattern("M/d HH:mm")
            
            // The result keeps the input's own offset, so the displayed "M/d HH:mm" is the clock
            // time as written, not converted to the device zone. Mismatched text throws
            // DateTimeParseException.
            val orderDateTime = ZonedDateTime.parse(isoDateTimeString, parseFormat)

            return orderDateTime.format(viewFormat)
        }

        /** ISO日時文字列(タイムゾーン付き)をDateに変換 */
        fun isoToDate(isoDateTimeString: String): Date? {
            // XXX accepts "+09:00" or "Z". The parse uses the default locale and throws
            // ParseException on text that does not fit.
            val parseFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.getDefault())
            return parseFormat.parse(isoDateTimeString)
        }
        
        /** ISO日時文字列をZonedDateTimeに変換 */
        fun isoToZonedDateTime(isoDateTimeString: String?): ZonedDateTime? {
            // Null or empty input returns null.
            if(isoDateTimeString.isNullOrEmpty()) return null

            val parseFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
            // Parsing into LocalDateTime requires the offset to be present to match the pattern,
            // but it is not applied. The clock fields are paired with Asia/Tokyo as they stand.
            return LocalDateTime.parse(isoDateTimeString,parseFormat).atZone(ZoneId.of("Asia/Tokyo"))
        }

        /** ISO時間を曜日付きの日時文字列に変換 */
        fun isoToDateTimeWeekString(inputDate: String): String {
            // OffsetDateTime.parse uses the ISO offset format, so input without an offset throws.
            val inputDateTime = OffsetDateTime.parse(inputDate)
            val dateFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd")
            val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")

            // Japanese shape is "yyyy/MM/dd(曜) HH:mm" with the short Japanese weekday. Otherwise
            // it is "yyyy/MM/dd HH:mm Mon" with the short English name after the time.
            return if(LangUtil.isJapaneseLocale()){
                val dayOfWeek = inputDateTime.dayOfWeek.getDisplayName(TextStyle.SHORT,Locale.JAPANESE)
                dateFormatter.format(inputDateTime) + "(" + dayOfWeek + ") " + timeFormatter.format(inputDateTime)
            } else {
                val dayOfWeek = inputDateTime.dayOfWeek.getDisplayName(TextStyle.SHORT,Locale.ENGLISH)
                dateFormatter.format(inputDateTime) + " " + timeFormatter.format(inputDateTime) + " " + dayOfWeek
            }
        }

        /** ISO時間を時間に変換 TimeZone ver */
        fun isoToDateTimeStringTZ(isoDateTimeString: String): String {

            // Only a literal '+' selects the offset pattern. Text ending in "Z" or a negative
            // offset takes the plain branch, where the trailing zone text is ignored and the time
            // is read as device-local.
            val parseFormat = if (isoDateTimeString.indexOf("+") == -1) {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.JAPAN)
            } else {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.JAPAN)
            }
            val orderDateTime = parseFormat.parse(isoDateTimeString)
            // The display pattern depends on locale, and viewDateTimePattern must return the same
            // pattern so that isoToOrderTimeTZ and diffTimeIsoTZ can parse this output back.
            val viewFormat = if(LangUtil.isJapaneseLocale()){
                SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN)
            } else {
                SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.JAPAN)
            }

            return viewFormat.format(orderDateTime!!)
        }

        /** ISO時間を日付に変換 */
        @Throws(ParseException::class)
        fun isoToDateString(isoDateTimeString: String): String {

            // Uses the default locale. The pattern has no zone, so the clock fields are read as
            // device-local, and any suffix after the milliseconds is ignored.
            val parseFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
            val orderDateTime = parseFormat.parse(isoDateTimeString)
            val viewFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())

            return viewFormat.format(orderDateTime!!)
        }

        /** ISO時間を時間に変換 */
        @Throws(ParseException::class)
        fun isoToTimeString(isoDateTimeString: String): String {

            // Same parsing as isoToDateString, keeping only the 24-hour "HH:mm" part.
            val parseFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
            val orderDateTime = parseFormat.parse(isoDateTimeString)
            val viewFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

            return viewFormat.format(orderDateTime!!)
        }

        /** 文字列を日付に変換 */
        fun String.toDate(pattern: String = "yyyy/MM/dd HH:mm"): Date? {
            // Declared inside the companion, so outside Utils it needs an import of
            // Utils.Companion.toDate. The parser uses the default locale and time zone and is
            // lenient, so out-of-range fields roll over instead of failing.
            var inputDate: Date?

            try {
                val parser = SimpleDateFormat(pattern)
                inputDate = parser.parse(this)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()

                inputDate = null
                LogUtils.d("toDate: $inputDate")
                return inputDate
            } catch (e: Exception) {
                e.printStackTrace()
                inputDate = null
            }

            LogUtils.d("toDate: $inputDate")
            return inputDate
        }

        /** 現在時刻をyyyyMMddHHmmss形式で取得 */
        fun getNowDatetimeString(): String {
            // Always reports Tokyo wall-clock time, whatever the device zone, in the same 14-digit
            // layout that pushDateToMessageReceiveDate parses.
            return LocalDateTime.now(ZoneId.of("Asia/Tokyo")).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
        }

        /** 時分に変換 */
        fun secondToText(minute: Int): String {

            var showMinute: String

            // The argument is in minutes despite the name. Values up to 60 stay in minutes: 60
            // gives "60分". 61 gives "1時間1分", and 120 gives "2時間0分".
            if (minute <= 60) {
                showMinute = minute.toString() + "分"

            } else {

                showMinute = (minute / 60).toString() + "時間"
                showMinute = showMinute + (minute % 60).toString() + "分"
            }

            return showMinute
        }

        /** カレンダー表示に変換 */
        fun getReservationDatePreviewText(context: Context, date: Date?): String {

            // A null date means no reservation time has been set; the method then returns the
            // lbl_callHereNow string.
            if (date == null) {
                return context.getString(R.string.lbl_callHereNow)
            }

            val locale = Locale.getDefault()

            val dateFormat : SimpleDateFormat
            val dateFormatText : String
            val weekText : String
            // The weekday comes from "EEE" in the default locale, and the date is year-first.
            if(LangUtil.isJapaneseLocale()){
                weekText = SimpleDateFormat("EEE", locale).format(date)
                dateFormatText = "yyyy/MM/dd"
            } else {
                // The weekday is looked up in Asia/Tokyo and mapped to fixed English abbreviations
                // with a leading space. The date is day-first.
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
                calendar.time = date
                val week = calendar.get(Calendar.DAY_OF_WEEK)
                weekText = when(week) {
                    Calendar.MONDAY -> " Mon."
                    Calendar.TUESDAY -> " Tue."
                    Calendar.WEDNESDAY -> " Wed."
                    Calendar.THURSDAY -> " Thu."
                    Calendar.FRIDAY -> " Fri."
                    Calendar.SATURDAY -> " Sat."
                    Calendar.SUNDAY -> " Sun."
                    else -> ""
                }
                dateFormatText = "dd/MM/yyyy"
            }

            dateFormat = SimpleDateFormat(dateFormatText, locale)
            val timeFormat = SimpleDateFormat("HH:mm", locale)

            val d = dateFormat.format(date)
            val t = timeFormat.format(date)

            // Japanese output looks like "yyyy/MM/dd(曜) HH:mm"; otherwise "dd/MM/yyyy HH:mm Mon.",
            // with the weekday after the time.
            return if(LangUtil.isJapaneseLocale()){
                "$d($weekText) $t"
            } else {
                "$d $t$weekText"
            }

        }

        fun createHeader(accessTokenRequest: AccessTokenRequest): String {

            // Builds a form-style body of key=value pairs joined by '&', with grant_type taken
            // from the TOKEN constant. The request fields are inserted as they are.
            return "grant_type=${Constants.TokenType.TOKEN.value}&client_id=${accessTokenRequest.client_id}&client_secret=${accessTokenRequest.client_secret}"
        }

        fun createHeader(userTokenRequest: UserTokenRequest): String {

            // User-token form body: grant_type from USER_TOKEN followed by username and password.
            return "grant_type=${Constants.TokenType.USER_TOKEN.value}&username=${userTokenRequest.username}&password=${userTokenRequest.password}"
        }

        fun createHeader(refreshTokenRequest: RefreshTokenRequest): String {

            // Refresh form body: grant_type from TOKEN_REFRESH with client_id and refresh_token.
            return "grant_type=${Constants.TokenType.TOKEN_REFRESH.value}&client_id=${refreshTokenRequest.client_id}&refresh_token=${refreshTokenRequest.refresh_token}"
        }

        fun getAppKey(preferences: SharedPreferences): String {
            // Returns "" when no key is stored, because of the "" default.
            return preferences.getString(Constants.PreferencesCode.APP_KEY.value, "").toString()
        }

        /**
         * Get V-Point Processed flag.
         *
         * @param preferences
         * @return: Boolean
         */
        fun getIsVPointProcessedFromPreferences(preferences: SharedPreferences): Boolean{
            // Defaults to false when the flag has never been written.
            return preferences.getBoolean(Constants.PreferencesCode.V_POINT_PROCESSED.value, false)
        }

        /**
         * Set V-Point processed flag, save to SharedPreferences.
         *
         * @param value: Boolean
         * @param preferences
         */
        fun setIsVPointProcessedToPreferences(value: Boolean, preferences: SharedPreferences) {
            // apply() writes asynchronously. The in-memory preferences update at once, so an
            // immediate read in this process sees the new value.
            preferences.edit().putBoolean(Constants.PreferencesCode.V_POINT_PROCESSED.value, value).apply()
        }

        /**
         * Get V-Point Processed Date Time.
         *
         * @param preferences
         * @return: String
         */
        fun getVPointProcessedDateTimeFromPreferences(preferences: SharedPreferences): String {
            // Returns "" when nothing is stored.
            return preferences.getString(Constants.PreferencesCode.V_POINT_PROCESSED_DATETIME.value, "").toString()
        }

        /**
         * Set V-Point processed date time, save to SharedPreferences.
         *
         * @param value: String
         * @param preferences
         */
        fun setVPointProcessedDateTimeToPreferences(value: String?, preferences: SharedPreferences) {
            // A null value is stored as "", so a later read cannot tell "cleared" from "never
            // set".
            val tempValue = value ?: ""
            preferences.edit().putString(Constants.PreferencesCode.V_POINT_PROCESSED_DATETIME.value, tempValue).apply()
        }

        /**
         * Get number of unread messages.
         *
         * @param preferences
         * @return: Int
         */
        fun getUnreadPreferences(preferences: SharedPreferences): Int{
            // Defaults to 0 when nothing is stored.
            return preferences.getInt(Constants.PreferencesCode.NUMBER_UNREAD.value, 0)
        }

        /**
         * Set number of unread messages, save to SharedPreferences.
         *
         * @param value: Int
         * @param preferences
         */
        fun setUnreadPreferences(value: Int, preferences: SharedPreferences) {
            // Stored with apply(), so the write to disk is asynchronous.
            preferences.edit().putInt(Constants.PreferencesCode.NUMBER_UNREAD.value, value).apply()
        }

        /** 住所の地域でフィルタしたCompanyInfoのリストを取得する */
        fun getCompaniesInServiceArea(context: Context, address: String): ArrayList<CompanyInfo> {

            // The starting list is empty, so a failed parse leaves nothing to scan and the method
            // returns an empty list.
            var companyInfoList: List<CompanyInfo>? = mutableListOf<CompanyInfo>()
            val companiesInServiceArea = ArrayList<CompanyInfo>()

            // The raw XML is read and parsed again on every call. use() closes the stream even
            // when Persister throws.
            val inputStream = context.resources.openRawResource(R.raw.companylist)
            val serializer = Persister()
            try {
                companyInfoList = inputStream.use { serializer.read(CompanyList::class.java, it).companies }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.d("[Comm] Deserialization failed")
            }

            // A company is added once for each of its service areas found as a substring of the
            // address, so several matching areas add the same company several times. A company
            // without serviceAreaList or items makes the !! throw.
            companyInfoList?.forEach { companyInfo ->

                companyInfo.serviceAreaList!!.items!!.forEach { serviceArea ->

                    if (address.contains(serviceArea) && checkCompanyCode(companyInfo.companyCode, context)) {

                        companiesInServiceArea.add(companyInfo)
                    }
                }
            }


            return companiesInServiceArea

        }

        /** 配車対象会社の確認（対象外の会社コードはfalse） */
        fun checkCompanyCode(companyCode: String?, context: Context): Boolean {
            // The listed codes are excluded from dispatch. Every other code, including null,
            // counts as allowed.
            return when (companyCode) {
                "001005", "140002", "140003", "140004", "140005",
                "140007", "150001", "160001", "400001", "999999" -> false
                else -> true
            }
        }

        /** CompanyCodeからCompanyInfoを取得する */
        fun getCompanyInfoFromCode(context: Context, strCompanyCd: String?): CompanyInfo? {

            // Returns the first company whose code equals strCompanyCd. It returns null when none
            // matches or when parsing failed.
            var companyInfoList: List<CompanyInfo>? = mutableListOf<CompanyInfo>()

            val inputStream = context.resources.openRawResource(R.raw.companylist)
            val serializer = Persister()
            try {
                companyInfoList = inputStream.use { serializer.read(CompanyList::class.java, it).companies }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.d("[Comm] Deserialization failed")
            }

            companyInfoList?.forEach { companyInfo ->

                if (strCompanyCd == companyInfo.companyCode) {

                    return companyInfo
                }
            }


            return null

        }

        /** 指定事業者の配車可否の確認 */
        fun inServiceAreaByCompany(context: Context, companyCode: String, address: String): Boolean {

            // Unlike getCompaniesInServiceArea, this does not consult checkCompanyCode. It only
            // asks whether the named company has an area contained in the address.
            var companyInfoList: List<CompanyInfo>? = mutableListOf<CompanyInfo>()
            var companiesInServiceArea = false

            val inputStream = context.resources.openRawResource(R.raw.companylist)
            val serializer = Persister()
            try {
                companyInfoList = inputStream.use { serializer.read(CompanyList::class.java, it).companies }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.d("[Comm] Deserialization failed")
            }

            companyInfoList?.forEach { companyInfo ->
                if (companyCode == companyInfo.companyCode) {
                    companyInfo.serviceAreaList!!.items!!.forEach { serviceArea ->
                        if (address.contains(serviceArea)) {
                            companiesInServiceArea = true
                            // Ends only the current lambda call, so the scan continues. The result
                            // is unchanged because the flag only ever moves from false to true.
                            return@forEach
                        }
                    }
                }
            }

            return companiesInServiceArea
        }

        /** 全ての事業者情報を取得 */
        fun getAllCompanyInfo(context: Context): List<CompanyInfo> {

            // A parse failure leaves the empty starting list, so callers get an empty list rather
            // than an exception.
            var companyInfoList: List<CompanyInfo>? = mutableListOf<CompanyInfo>()

            val inputStream = context.resources.openRawResource(R.raw.companylist)
            val serializer = Persister()
            try {
                companyInfoList = inputStream.use { serializer.read(CompanyList::class.java, it).companies }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.d("[Comm] Deserialization failed")
            }

            return companyInfoList!!
        }

        /** CompanyInfoのリストを台数順にソートする */
        fun sortCompanyInfo(companyInfoList: ArrayList<CompanyInfo>, address: String): ArrayList<CompanyInfo> {

            // Sorts the caller's list in place and returns the same instance. Order comes only
            // from companyTaxiNumber, largest first, and Collections.sort keeps ties in their
            // input order.
            val comparator = CompanyInfoComparator()

            //comparatorを設定してソート
            Collections.sort(companyInfoList, comparator)

            return companyInfoList
        }

        /** CompanyInfoのリストを最短距離順にソートする */
        fun sortCompanyInfo(companyInfoList: ArrayList<CompanyInfo>, latLng: LatLng): ArrayList<CompanyInfo> {

            // Sorts in place by each company's nearest listed point to latLng, closest first.
            val comparator = CompanyInfoComparatorDistance(latLng)

            //comparatorを設定してソート
            Collections.sort(companyInfoList, comparator)

            return companyInfoList
        }

        /** 事前配車 可否判定 */
        fun checkReserve(context: Context, address: String): Int {

            // Returns 0 when the app's own company, named by the appCompanyCode string resource,
            // serves the address, and -1 otherwise.
            return if (inServiceAreaByCompany(context, context.getString(R.string.appCompanyCode), address)) {
                // 対象エリア
                0
            } else {
                // エラー
                -1
            }
        }

        /** 羽田エリア 可否判定 */
        fun checkFixHaneda(context: Context, strAddr: String): Int {
            // Returns 0 as soon as any entry of lst_fixHaneda occurs in the address as a
            // substring, and -1 when none does.
            for (strArea in context.resources.getStringArray(R.array.lst_fixHaneda)) {
                if (strAddr.contains(strArea)) {
                    // 対象エリア
                    return 0
                }
            }
            // エラー
            return -1
        }

        /** 成田エリア 可否判定 */
        fun checkFixNarita(context: Context, strAddr: String): Int {
            // Same substring test as checkFixHaneda, against lst_fixNarita.
            for (strArea in context.resources.getStringArray(R.array.lst_fixNarita)) {
                if (strAddr.contains(strArea)) {
                    // 対象エリア
                    return 0
                }
            }
            // エラー
            return -1
        }

        /** TDRエリア 可否判定 */
        fun checkFixTdr(context: Context, strAddr: String): Int {
            // Same substring test as checkFixHaneda, against lst_fixTDR.
            for (strArea in context.resources.getStringArray(R.array.lst_fixTDR)) {
                if (strAddr.contains(strArea)) {
                    // 対象エリア
                    return 0
                }
            }
            // エラー
            return -1
        }

        /** プログレス表示. */
        fun showProgress(context: Context, inflater: LayoutInflater, title: String? = null, message: String? = null) {

            LogUtils.d("showProgress: ")

            // Already showing means the call is ignored, including its title and message. A new
            // progress dialog is built only after the old one is gone.
            if (progressDialog != null && progressDialog!!.isShowing) {
                return
            }

            val view = inflater.inflate(R.layout.progerss_dialog, null)
            // A null message falls back to dlg_commentWaiting, and a null title below falls back
            // to dlg_titleWaiting.
            view.findViewById<TextView>(R.id.messageText).text = message ?: context.getString(R.string.dlg_commentWaiting)

            val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)

            if (title != null) {
                builder.setTitle(title)
            } else {
                builder.setTitle(context.getString(R.string.dlg_titleWaiting))
            }
            builder.setView(view)
            builder.setCancelable(false)

            progressDialog = builder.create()
            // The context must be an Activity. Otherwise the cast throws inside the try, the error
            // is printed, and nothing is shown, yet progressDialog still holds the new dialog.
            try {
                if (!(context as Activity).isFinishing) {
                    progressDialog!!.show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /** プログレス非表示. */
        fun dismissProgress() {
            LogUtils.d(progressDialog?.isShowing.toString())
            // Safe to call repeatedly. It always clears the field, so the next showProgress builds
            // a fresh dialog.
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            progressDialog = null
        }

        /** 現在地取得中のプログレス表示. */
        fun showGetCurrentLocationProgress(context: Context, inflater: LayoutInflater) {

            LogUtils.d("showProgress: ")

            // Same guard as showProgress: a second call while the location dialog is visible does
            // nothing.
            if (progressGetCurrentLocationDialog != null && progressGetCurrentLocationDialog!!.isShowing) {
                return
            }

            val view = inflater.inflate(R.layout.progerss_dialog, null)

            view.findViewById<TextView>(R.id.messageText).text = context.getString(R.string.dlg_msgGettingLoc)

            val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)

            builder.setTitle(context.getString(R.string.dlg_titleGettingLoc))
            builder.setView(view)
            builder.setCancelable(false)

            progressGetCurrentLocationDialog = builder.create()
            try {
                // As in showProgress, a non-Activity context is caught and the dialog is not
                // shown.
                if (!(context as Activity).isFinishing) {
                    progressGetCurrentLocationDialog!!.show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /** 現在地取得中のプログレス非表示. */
        fun dismissGetCurrentLocationProgress() {
            // Dismisses only if showing, then always clears the field so the next show creates a
            // new dialog.
            if (progressGetCurrentLocationDialog != null && progressGetCurrentLocationDialog!!.isShowing) {
                progressGetCurrentLocationDialog!!.dismiss()
            }
            progressGetCurrentLocationDialog = null
        }

        /** ダイアログ表示.
         * ・negativeText:ネガボタン文言がnullで非表示
         * ・negativeListener:ネガボタンのリスナー（nullでdismiss）
         * ・positiveText:ポジボタン文言
         * ・positiveListener:ポジボタンBtnのリスナー */
        fun showDialog(context: Context,
                       title: String,
                       message: String,
                       negativeText: String? = null,
                       negativeListener: DialogInterface.OnClickListener? = null,
                       positiveText: String? = null,
                       positiveListener: DialogInterface.OnClickListener? = null) {

            LogUtils.d("showDialog: ")

            // Not cancelable by back press or outside touch, so the user must use one of the
            // buttons added below.
            val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)

            builder.setTitle(title)
            builder.setMessage(message)
            builder.setCancelable(false)

            // ネガボタン
            if (negativeListener != null) {
                // A listener alone is enough to add the negative button, even when negativeText is
                // null. With text and no listener, the button just closes the dialog.
                builder.setNegativeButton(negativeText, negativeListener)
            } else if (negativeText != null) {
                builder.setNegativeButton(negativeText) { dialog, _ ->
                    dialog.dismiss()
                }
            }

            // ポジボタン
            if (positiveText != null && positiveListener != null) {
                // The positive button appears only when both its text and listener are given.
                builder.setPositiveButton(positiveText, positiveListener)
            }

            // Shown at once with no isFinishing check, unlike the progress dialogs.
            builder.show()
        }

        /**
         *
         * クレジットカードのエラーダイアログ
         *
         * @param context コンテキスト
         * @param message メッセージ
         * @param isEnableToOptionSetting オプションからクレジットカードを登録可能か
         * @param negativeListener 再予約ボタンのリスナー
         * @param neutralListener オプションボタンのリスナー
         */
        fun showCreditCardErrorDialog(
            context: Context,
            message: String,
            isEnableToOptionSetting: Boolean,
            negativeListener: DialogInterface.OnClickListener? = null,
            neutralListener: DialogInterface.OnClickListener? = null
        ) {
            LogUtils.d("showCreditCardErrorDialog: ")

            // The close button is always present. The other two buttons appear only when their
            // listeners are given.
            val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
            builder.setTitle(context.getString(R.string.dlg_titleCreditCardError))
            builder.setMessage(message)
            builder.setCancelable(false)

            // 再予約ボタン
            negativeListener?.let {
                // The re-order button uses the fixed btn_reorderByPayInTaxi label and appears only
                // when negativeListener is non-null.
                builder.setNegativeButton(context.getString(R.string.btn_reorderByPayInTaxi), it)
            }

            // クレジットカードを登録できる場合はオプションボタン
            if (isEnableToOptionSetting) {
                neutralListener?.let {
                    // The neutral button needs both isEnableToOptionSetting and a listener.
                    builder.setNeutralButton(context.getString(R.string.btn_dtlOdr), it)
                }
            }

            // 閉じるボタン
            builder.setPositiveButton(context.getString(R.string.btn_close)) { dialog, _ ->
                dialog.dismiss()
            }

            builder.show()
        }

        /**
         * 固定のダイアログ
         *
         * @param context Activityのコンテキスト
         * @param pickupFee 迎車料金
         * @param paymentMethodText 支払い方法のテキスト
         * @param negativeText ネガティブボタンのテキスト
         * @param negativeListener ネガティブボタンのリスナー
         * @param positiveText ポジティブボタンのテキスト
         * @param positiveListener ポジティブボタンのリスナー
         * @param neutralText ニュートラルボタンのテキスト
         * @param neutralListener ニュートラルボタンのリスナー
         */
        fun showConfirmSimpleOrderDialog(
            context: Context,
            inflater: LayoutInflater,
            pickupFee: Int? = null,
            paymentMethodText: String? = null,
            negativeText: String? = null,
            negativeListener: DialogInterface.OnClickListener? = null,
            positiveText: String? = null,
            positiveListener: DialogInterface.OnClickListener? = null,
            neutralText: String? = null,
            neutralListener: DialogInterface.OnClickListener? = null) {

            LogUtils.d("showConfirmSimpleOrderDialog: ")

            // Message texts come from fixed string resources. paymentMethodText is substituted
            // into dlg_message_payment_confirm_order as a format argument. pickupFee is not used
            // in building the dialog.
            val dialogLayout = inflater.inflate(R.layout.confirm_simple_order_dialog, null)

            // 配車のメッセージ文言
            dialogLayout.findViewById<TextView>(R.id.text_comment_pickup_fee).text = context.getString(R.string.dlg_msgSendTaxi)

            // お支払い方法のコメント文言
            dialogLayout.findViewById<TextView>(R.id.text_comment_payment_confirm_order).text = context.getString(R.string.dlg_message_payment_confirm_order, paymentMethodText)

            // その他のメッセージ文言
            dialogLayout.findViewById<TextView>(R.id.text_comment_other_confirm_order).text = context.getString(R.string.dlg_msgSendTaxi1)


            val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)

            builder.setTitle(context.getString(R.string.dlg_titleSendTaxi))
            builder.setView(dialogLayout)
            builder.setCancelable(false)

            // ネガボタン
            if (negativeListener != null) {
                builder.setNegativeButton(negativeText, negativeListener)
            } else if (negativeText != null) {
                builder.setNegativeButton(negativeText) { dialog, _ ->
                    dialog.dismiss()
                }
            }

            // ポジボタン
            if (positiveText != null && positiveListener != null) {
                builder.setPositiveButton(positiveText, positiveListener)
            }

            // ニュートラルボタン
            if (neutralText != null && neutralListener != null) {
                // As with the positive button, the neutral button needs both text and listener.
                builder.setNeutralButton(neutralText, neutralListener)
            }

            builder.show()
        }

        /**
         * エラーダイアログ表示.
         *
         * @param context       : context
         * @param title         : title
         * @param message       : message
         * @param negativeText
         * @param negativeListener
         * @param positiveText
         * @param positiveListener
         * @param neutralText
         * @param neutralListener
         */
        fun showErrorDialog(context: Context,
                            title: String,
                            message: String,
                            negativeText: String? = null,
                            negativeListener: DialogInterface.OnClickListener? = null,
                            positiveText: String? = null,
                            positiveListener: DialogInterface.OnClickListener? = null,
                            neutralText: String? = null,
                            neutralListener: DialogInterface.OnClickListener? = null) {

            LogUtils.d("showErrorDialog: ")

            // The nine-parameter overload. Calls that pass neutral arguments resolve here; calls
            // with fewer arguments resolve to the overload that needs no defaults.
            val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)

            builder.setTitle(title)
            builder.setMessage(message)
            builder.setCancelable(false)

            // ネガボタン
            if (negativeListener != null) {
                builder.setNegativeButton(negativeText, negativeListener)
            } else if (negativeText != null) {
                builder.setNegativeButton(negativeText) { dialog, _ ->
                    dialog.dismiss()
                }
            }

            // ポジボタン
            if (positiveText != null && positiveListener != null) {
                builder.setPositiveButton(positiveText, positiveListener)
            }

            // ニュートラルボタン
            if (neutralText != null && neutralListener != null) {
                builder.setNeutralButton(neutralText, neutralListener)
            }

            builder.show()
        }

        /**
         * エラーダイアログ表示(ニュートラルボタンなし).
         *
         * @param context          : context
         * @param title            : title
         * @param message          : message
         * @param negativeText
         * @param negativeListener
         * @param positiveText
         * @param positiveListener
         */
        fun showErrorDialog(context: Context,
                            title: String,
                            message: String,
                            negativeText: String? = null,
                            negativeListener: DialogInterface.OnClickListener? = null,
                            positiveText: String? = null,
                            positiveListener: DialogInterface.OnClickListener? = null) {

            LogUtils.d("showErrorDialog: ")

            // Same button rules as the nine-parameter overload, without a neutral button.
            // showTimeOutErrorDialog resolves to this overload.
            val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)

            builder.setTitle(title)
            builder.setMessage(message)
            builder.setCancelable(false)

            // ネガボタン
            if (negativeListener != null) {
                builder.setNegativeButton(negativeText, negativeListener)
            } else if (negativeText != null) {
                builder.setNegativeButton(negativeText) { dialog, _ ->
                    dialog.dismiss()
                }
            }

            // ポジボタン
            if (positiveText != null && positiveListener != null) {
                builder.setPositiveButton(positiveText, positiveListener)
            }

            builder.show()
        }

        /**
         * エラーダイアログ表示.
         *
         * @param context       : context
         * @param title         : title
         * @param message       : message
         * @param negativeText
         * @param negativeListener
         */
        fun showErrorDialog(context: Context,
                            title: String,
                            message: String,
                            negativeText: String? = null,
                            negativeListener: DialogInterface.OnClickListener? = null) {

            LogUtils.d("showErrorDialog: ")

            // Negative button only: it uses the given listener, or a plain dismiss when only text
            // is given. No button appears when both are null.
            val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)

            builder.setTitle(title)
            builder.setMessage(message)
            builder.setCancelable(false)

            if (negativeListener != null) {
                builder.setNegativeButton(negativeText, negativeListener)
            } else if (negativeText != null) {
                builder.setNegativeButton(negativeText) { dialog, _ ->
                    dialog.dismiss()
                }
            }

            builder.show()
        }

        /**
         * 配車プログレスダイアログ表示.
         */
        fun showOrderingDialog(context: Context,
                               reserveCode: Constants.ReserveCode,
                               isCancelable: Boolean,
                               negativeListener: DialogInterface.OnClickListener) {

            LogUtils.d("showErrorDialog: ")

            // The title depends on reserveCode: CALL_NOW shows dlg_titleSearching, any other code
            // dlg_titleReserving. The message is always dlg_msgSearching.
            val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)

            if (reserveCode == Constants.ReserveCode.CALL_NOW) {
                builder.setTitle(context.getString(R.string.dlg_titleSearching))
            } else {
                builder.setTitle(context.getString(R.string.dlg_titleReserving))
            }

            builder.setMessage(context.getString(R.string.dlg_msgSearching))

            if (isCancelable) {
                // The empty handler only makes the builder create the negative button. Its real
                // click handling is replaced once the dialog is shown.
                builder.setNegativeButton(context.getString(R.string.btn_doCancel2)) { _, _ ->
                    // 空処理
                }
            }

            builder.setCancelable(false)

            orderingDialog = builder.create()
            // Together with setCancelable(false), touches outside and the back key cannot close
            // the dialog.
            orderingDialog!!.setCanceledOnTouchOutside(false)

            // タップでダイアログ消えないようにする
            orderingDialog!!.setOnShowListener {
                // Replacing the button's own click listener bypasses AlertDialog's automatic
                // dismiss. negativeListener runs while the dialog stays open, so it can switch the
                // dialog to the canceling state.
                orderingDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {

                    negativeListener.onClick(orderingDialog, DialogInterface.BUTTON_NEGATIVE)
                }
            }

            try {
                // A non-Activity context is caught here, so the dialog is not shown while
                // orderingDialog still holds it.
                if (!(context as Activity).isFinishing) {
                    orderingDialog!!.show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 配車プログレスダイアログ閉じる.
         */
        fun dismissOrderingDialog() {
            // Keeps the reference after dismissing. Later setOrderingDialogTo* calls then see
            // isShowing false and do nothing.
            if (orderingDialog != null) {

                LogUtils.d(orderingDialog!!.isShowing.toString())
                if (orderingDialog!!.isShowing) {
                    orderingDialog!!.dismiss()
                }
            }
        }

        /**
         * 配車プログレスダイアログ キャンセル中表示.
         */
        fun setOrderingDialogToCancel(context: Context) {

            LogUtils.d()
            // Updates the visible dialog in place and hides the cancel button so it cannot be
            // pressed twice. It does nothing if the dialog is not showing.
            if (orderingDialog != null && orderingDialog!!.isShowing) {
                orderingDialog!!.setTitle(context.getString(R.string.dlg_titleCanceling))
                orderingDialog!!.setMessage(context.getString(R.string.dlg_commentCanceling))
                orderingDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE)?.visibility = View.GONE
            }
        }

        /**
         * 配車プログレスダイアログ 配車中表示.
         */
        fun setOrderingDialogToOrdering(context: Context, reserveCode: Constants.ReserveCode) {

            LogUtils.d()
            // Restores the searching state. The final title follows reserveCode the same way
            // showOrderingDialog chose it, and the negative button is made visible again.
            if (orderingDialog != null && orderingDialog!!.isShowing) {
                orderingDialog!!.setTitle(context.getString(R.string.dlg_titleSearching))

                if (reserveCode == Constants.ReserveCode.CALL_NOW) {
                    orderingDialog!!.setTitle(context.getString(R.string.dlg_titleSearching))
                } else {
                    orderingDialog!!.setTitle(context.getString(R.string.dlg_titleReserving))
                }

                orderingDialog!!.setMessage(context.getString(R.string.dlg_msgSearching))
                orderingDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE)?.visibility = View.VISIBLE
            }
        }


        fun showErrorWithCallDialog(
            context: Context,
            inflater: LayoutInflater,
            title: String,
            message: String? = null,
            tel: String,
            negativeListener: DialogInterface.OnClickListener? = null
        ) {

            LogUtils.d("showErrorWithCallDialog: ")

            // A null message shows as empty text. The number is shown as given, spaces included.
            val dialogLayout = inflater.inflate(R.layout.error_dialog_with_call, null)
            dialogLayout.findViewById<TextView>(R.id.messageText).text = message ?: ""
            dialogLayout.findViewById<TextView>(R.id.telText).text = tel

            val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)

            builder.setTitle(title)

            if (negativeListener != null) {
                builder.setNegativeButton(context.getString(R.string.btn_close), negativeListener)
            } else {
                builder.setNegativeButton(context.getString(R.string.btn_close)) { dialog, _ ->
                    dialog.dismiss()
                }
            }

            // Spaces are stripped before building the URI, so "03 1234 5678" dials
            // "tel:0312345678". ACTION_CALL places the call directly, which Android allows only
            // when CALL_PHONE is granted.
            builder.setPositiveButton(context.getString(R.string.btn_call)) { _, _ ->

                context.startActivity(
                        Intent(
                                Intent.ACTION_CALL,
                                Uri.parse("tel:" + tel.replace(" ", ""))
                        )
                )
            }
            builder.setView(dialogLayout)
            builder.setCancelable(false)
            // The isFinishing check and catch match the progress dialogs: with a non-Activity
            // context, the dialog is not shown.
            try {
                if (!(context as Activity).isFinishing) {
                    builder.show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun showNotificationDialog(
            activity: Activity,
            inflater: LayoutInflater,
            title: String? = null,
            message: String? = null,
            pageNumber: Int? = null,
            totalPage: Int? = null,
            imageBytes: ByteArray? = null,
            bannerUrl: String? = null,
            optionButtonText: String? = null,
            optionButtonUrl: String? = null,
            showDoNotShowAgainCheckBox: Boolean = false,
            closeButtonClickListener: OnCloseButtonClickListener? = null
        ) {

            LogUtils.d("showNotificationDialog: ")

            // Each part of the layout is hidden when its data is missing or empty, so the dialog
            // shrinks to what was supplied.
            val dialogLayout = inflater.inflate(R.layout.notification_dialog, null)
            val titleTextView = dialogLayout.findViewById<TextView>(R.id.title)
            if (!title.isNullOrEmpty()) {
                titleTextView.text = title
            } else {
                titleTextView.visibility = View.GONE
            }
            val messageTextView = dialogLayout.findViewById<TextView>(R.id.message)
            if (!message.isNullOrEmpty()) {
                messageTextView.text = message
            } else {
                messageTextView.visibility = View.GONE
            }
            val pageTextView = dialogLayout.findViewById<TextView>(R.id.page)
            // The page label is hidden only when totalPage is exactly 1. Any other value,
            // including null, shows lbl_page_number.
            if (totalPage != 1) {
                pageTextView.text =
                    activity.getString(R.string.lbl_page_number, pageNumber.toString(), totalPage.toString())
            } else {
                pageTextView.visibility = View.GONE
            }
            val imageView = dialogLayout.findViewById<AppCompatImageView>(R.id.image)
            // The bytes are decoded with BitmapFactory. The image opens bannerUrl in a browser
            // only when a URL is given; with no bytes, the image view is hidden.
            if (imageBytes != null) {
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size))
                if (!bannerUrl.isNullOrEmpty()) {
                    imageView.setOnClickListener {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bannerUrl)))
                    }
                }
            } else {
                imageView.visibility = View.GONE
            }
            val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            val checkBox = dialogLayout.findViewById<CheckBox>(R.id.checkbox)
            if (showDoNotShowAgainCheckBox) {
                checkBox.visibility = View.VISIBLE
            } else {
                checkBox.visibility = View.GONE
            }
            // With a listener, the close button passes the checkbox state and the activity to it.
            // AlertDialog then closes the dialog after the callback.
            if (closeButtonClickListener != null) {
                builder.setPositiveButton(activity.getString(R.string.btn_close))
                { dialog, which ->
                    val isChecked = checkBox.isChecked()
                    closeButtonClickListener.onPositiveClick(dialog, which, isChecked, activity)

                }
            } else {
                builder.setPositiveButton(activity.getString(R.string.btn_close))
                { dialog, _ ->
                    dialog.dismiss()
                }
            }
            if (!optionButtonText.isNullOrEmpty()) {
                if (!optionButtonUrl.isNullOrEmpty()) {
                    // The empty handler only creates the option button. Its real action is
                    // attached after show().
                    builder.setNegativeButton(optionButtonText) { _, _ ->

                    }
                }
            }

            builder.setView(dialogLayout)
            builder.setCancelable(false)
            try {
                val alertDialog = builder.create()
                // The button exists only after show(). Setting its listener then replaces the
                // auto-dismiss handler, so tapping it opens optionButtonUrl and leaves the dialog
                // open.
                alertDialog.show()
                if (!optionButtonText.isNullOrEmpty()) {
                    if (!optionButtonUrl.isNullOrEmpty()) {
                        val negativeButton: Button? = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        negativeButton?.setOnClickListener {
                            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(optionButtonUrl)))
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Declared as a fun interface so callers can pass a lambda; isChecked carries the state of
         * the checkbox in the dialog.
         */
        fun interface OnCloseButtonClickListener {
             fun onPositiveClick(dialog: DialogInterface, which: Int, isChecked:Boolean, activity: Activity)
        }


        /**
         * タイムアウトエラーダイアログ表示.
         */
        fun showTimeOutErrorDialog(context: Context,
                                   title: String,
                                   message: String,
                                   negativeText: String,
                                   callback: () -> Unit) {
            LogUtils.d()

            // Passes null as the negative listener, so the negative button just closes. Retry is
            // the positive button; the trailing lambda becomes its OnClickListener, and it runs
            // callback.
            showErrorDialog(context, title, message, negativeText, null, context.getString(R.string.btn_retry)) { _, _ ->
                callback()
            }
        }

        /**
         * 予約時間変更プログレスダイアログ表示.
         */
        fun showChangeReservationTimeDialog(context: Context) {

            LogUtils.d("showErrorDialog: ")

            // Writes into the same orderingDialog field as showOrderingDialog, so a progress
            // dialog already there is replaced without being dismissed.
            val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)

            builder.setTitle(context.getString(R.string.dlg_titleReserving))
            builder.setMessage(context.getString(R.string.dlg_msgSearching))
            builder.setCancelable(false)

            orderingDialog = builder.create()
            try {
                if (!(context as Activity).isFinishing) {
                    orderingDialog!!.show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 予約時間変更プログレスダイアログ閉じる.
         */
        fun dismissChangeReservationTimeDialog() {
            // Acts on the shared orderingDialog, so it also closes a dialog opened by
            // showOrderingDialog. Like dismissOrderingDialog, it keeps the reference.
            if (orderingDialog != null) {
                LogUtils.d(orderingDialog!!.isShowing.toString())
                if (orderingDialog!!.isShowing) {
                    orderingDialog!!.dismiss()
                }
            }
        }

        /**
         * SMS待機時間 カウントダウンしないsetting:0 （リトライ間隔）
         */
        fun getSmsWaitMinutes(preferences: SharedPreferences): Int{
            // The SMS_REQUEST_COUNT value is used as the wait length in minutes, defaulting to 0.
            val waitMinutes = preferences.getInt(Constants.PreferencesCode.SMS_REQUEST_COUNT.value, 0)
            // With no timestamp of the last request there is nothing to wait for, so the method
            // returns 0.
            if (!preferences.contains(Constants.PreferencesCode.LAST_SMS_REQUEST_AT.value)) return 0

            // The stored timestamp must match "yyyy-MM-dd'T'HH:mm:ss.SSS". Otherwise toDate
            // returns null and the !! below throws.
            val lastUpdatedOn = preferences.getString(Constants.PreferencesCode.LAST_SMS_REQUEST_AT.value, "")!!.toDate(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
            val calendarLast = Calendar.getInstance(Locale.getDefault())
            calendarLast.time = lastUpdatedOn!!
            val currentDate = Date(System.currentTimeMillis())
            val calendarCurrent = Calendar.getInstance(Locale.getDefault())
            calendarCurrent.time = currentDate
            val diff = calendarCurrent.timeInMillis - calendarLast.timeInMillis
            LogUtils.d("currentDate:$currentDate - lastUpdate:$lastUpdatedOn = diff:$diff < waittime:$waitMinutes")
            // The method returns the full wait while it is still running. Example: count 3 and a
            // last request 2 minutes ago give diff 120000 < 180000, so 3 is returned. After 3
            // minutes it returns 0.
            return if (diff < waitMinutes * 1000 * 60) {
                waitMinutes
            } else 0

        }

        /**
         * get Android ID
         */
        fun getAndroidID(context: Context): String {
            var outAndroidID = ""

            // Both branches read Settings.Secure.ANDROID_ID; the SDK check only changes what is
            // logged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                LogUtils.d("Build.VERSION.SDK_INT < Build.VERSION_CODES.R")
                outAndroidID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } else {
                LogUtils.d("Build.VERSION.SDK_INT >= Build.VERSION_CODES.R")
                outAndroidID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            }

            return outAndroidID
        }

        /**
         * Get the version name in the installed application manifest.
         *
         * @param context: Android Context
         * @return String: Version name.
         */
        fun getVersionName(context: Context): String {
            val packageManager: PackageManager = context.packageManager
            var packageInfo: PackageInfo?
            var versionName: String?

            try {
                // Flag 0 asks for no extra package data. A NameNotFoundException yields "".
                packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                versionName = packageInfo.versionName.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                versionName = ""
            }

            return versionName
        }

        fun networkIsConnected(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // No active network, or no capabilities for it, counts as disconnected.
            val network: Network = connectivityManager.activeNetwork ?: return false

            val actNw: NetworkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

            // Only the transport is checked, not whether the network reaches the internet. Wi-Fi,
            // cellular or Ethernet return true; any other transport returns false.
            return when {
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }
        }

        /**
         * Get Google MAPs API key
         * @param context: 親画面のコンテキスト
         * @param apiKeyType: ApiKeyType
         * @return String?: Google MAPs API key
         */
        fun getGoogleApiKey(context: Context, apiKeyType: Constants.ApiKeyType): String? {

            var apps: ApplicationInfo
            try {
                // GET_META_DATA is needed so that metaData holds the manifest's meta-data entries.
                // A lookup failure returns "" rather than null.
                apps = context.packageManager.getApplicationInfo(context.packageName,
                                                                 PackageManager.GET_META_DATA)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return ""
            }

            val metaData = apps.metaData

            val key: String? = when (apiKeyType) {
                // The when covers each ApiKeyType. A missing meta-data entry returns null.
                Constants.ApiKeyType.MapsAPI -> metaData.getString("google_maps_key_for_api")
            }
            return key
        }

        /**
         * 表示用のクレジットカード情報の取得
         * @param context: 親画面のコンテキスト
         * @param creditCard: GetCreditCardResult.CreditCard
         * @return String: 表示用クレジットカード情報
         */
        fun getShownCreditCard(context: Context, creditCard: GetCreditCardResult.CreditCard): String {
            // Only a four-character value is reformatted, by swapping its two halves around a
            // slash: "2512" becomes "12/25". Any other length shows an empty expiry.
            val exp = if (creditCard.cardExp.length == 4) {
                creditCard.cardExp.substring(2, 4) + "/" + creditCard.cardExp.substring(0, 2)
            } else {
                ""
            }
            return context.getString(
                R.string.lbl_card_row_info,
                creditCard.cardBrandShortName,
                creditCard.cardNoLast4Digits,
                exp
            )
        }

        /**
         * 車種選択画面でのカード情報表示用
         *
         * @param context コンテキスト
         * @param creditCard クレジットカード
         */
        fun getShownCreditCardFOrSelect(
            context: Context,
            creditCard: GetCreditCardResult.CreditCard
        ): String {
            // Same card row without the expiry, using the lbl_select_default_card_info format.
            return context.getString(
                R.string.lbl_select_default_card_info,
                creditCard.cardBrandShortName,
                creditCard.cardNoLast4Digits
            )
        }

        /**
         * Convert number of cars taxi to int
         * @param context: 親画面のコンテキスト
         * @param strNumberCar: String
         * @return Int
         */
        fun getNumberCars(context: Context, strNumberCar: String): Int {
            // Returns the 1-based position of the matching label, so the first entry gives 1. An
            // unknown label also falls back to 1.
            val lstNumberCars = context.resources.getStringArray(R.array.lst_taxiCnt)
            for (index in lstNumberCars.indices) {
                if (lstNumberCars[index] == strNumberCar) {
                    return index + 1
                }
            }

            return 1
        }

        /**
         * Get CarTypeCd
         * @param context   親画面のコンテキスト
         * @param carTypeName String
         * @return 車種コード
         */
        fun getCarTypeCodeFromName(context: Context, carTypeName: String): String {
            val strCarType = context.resources.getStringArray(R.array.lst_carType)
            val lstCarTypeCd = context.resources.getStringArray(R.array.lst_carTypeCd)

            // lst_carType and lst_carTypeCd are parallel arrays matched by index. An unmatched
            // name returns the literal "00000000".
            var carTypeCode = "00000000"

            for (index in strCarType.indices) {
                if (strCarType[index] == carTypeName) {
                    carTypeCode = lstCarTypeCd[index]
                    break
                }
            }
            return carTypeCode
        }

        /**
         * Get CarTypeName
         * @param context   親画面のコンテキスト
         * @param carTypeCode String
         * @return 車種
         */
        fun getCarTypeNameFromCode(context: Context, carTypeCode: String): String {
            val strCarType = context.resources.getStringArray(R.array.lst_carType)
            val lstCarTypeCd = context.resources.getStringArray(R.array.lst_carTypeCd)

            // The reverse lookup over the same parallel arrays. An unmatched code returns the
            // literal "00000000" rather than a name.
            var newcarTypeName = "00000000"

            for (index in lstCarTypeCd.indices) {
                if (lstCarTypeCd[index] == carTypeCode) {
                    newcarTypeName = strCarType[index]
                    break
                }
            }
            return newcarTypeName
        }

        /**
         * 新しい車種コードに変換
         * @param carType 車種コード
         * @return 車種
         */
        fun getNewCarTypeCode(carType: String): String {
            // The three listed codes collapse to "00000000"; every other code passes through
            // unchanged.
            return when(carType) {
                "00050000", "01000000", "02000000" -> "00000000"
                else -> carType
            }
        }

        /**
         * 車種判定
         * @param companyCode 会社コード
         * @param carType 車種コード
         * @return 車種
         */
        fun changeCarTypeCode(companyCode: String, carType: String): String {

            // Rewrites codes only for the two listed company codes. Codes without a rule, and
            // every other company, keep the input code.
            if (companyCode == "001001") {
                return when (carType) {
                    "00000000" -> "00000000" /* 混 -> 混 */
                    "00000001" -> "00000100" /* 中 -> 中型 */
                    "01000001" -> "00000000" /* コンビＳ -> 混 */
                    else -> carType
                }
            } else if (companyCode == "001002") {
                return when (carType) {
                    "00000000" -> "00000000" /* 混 -> 混 */
                    "00000100" -> "00000001" /* 中型 -> 中 */
                    "00030000" -> "00000000" /* ワゴン -> 混 */
                    else -> carType
                }

            } else {
                return carType
            }
        }

        /**
         * Get Car Type Name
         * @param context   親画面のコンテキスト
         * @param strInput: String
         * @return String
         */
        fun getCarTypeCode(context: Context, strInput: String?): String {
            var strCarType = ""
            // Null input, or input shorter than four characters, returns "" before the prefix is
            // read.
            if (strInput == null || strInput.length < 4) {
                return ""
            }

            // Only the first two characters decide. Prefixes other than the three listed leave the
            // result "".
            when (strInput.substring(0, 2)) {
                "01" -> strCarType = context.getString(R.string.lbl_carTypeNameGreen)
                "02" -> strCarType = context.getString(R.string.lbl_carTypeNameBlack)
                "04" -> strCarType = context.getString(R.string.lbl_carTypeNameNavy)
            }

            return strCarType
        }

        /**
         * Get Car Type Text From Input
         * @param context   親画面のコンテキスト
         * @param strObj: String
         * @return String: Car Type Text
         */
        fun getCarTypeTextFromCode(context: Context, strObj: String): String {

            val lstCarType = context.resources.getStringArray(R.array.lst_carType)
            val lstCarTypeCd = context.resources.getStringArray(R.array.lst_carTypeCd)

            // Loops over lst_carType's indices, so lst_carTypeCd must be at least as long. An
            // unmatched code falls back to the first label.
            for (index in lstCarType.indices) {
                if (lstCarTypeCd[index] == strObj) {
                    return lstCarType[index]
                }
            }

            return lstCarType[0]
        }

        /**
         * Get StartUpPage Cd From Input
         * @param context   親画面のコンテキスト
         * @param strObj: String
         * @return String: StartUpPage Cd
         */
        fun getStartUpPageCdFromText(context: Context, strObj: String): String {
            // An unmatched label returns the ORDER_MAP value as text.
            var startUpPageCd = Constants.InitialDisplayType.ORDER_MAP.value.toString()

            val lstStartUpPage = context.resources.getStringArray(R.array.lst_startUpPage)
            val lstStartUpPageCd = context.resources.getStringArray(R.array.lst_startUpPageCd)

            for (index in lstStartUpPage.indices) {
                if (lstStartUpPage[index] == strObj) {
                    startUpPageCd = lstStartUpPageCd[index]
                    break
                }
            }
            return startUpPageCd
        }

        /**
         * Get StartUpPage Text From Input
         * @param context   親画面のコンテキスト
         * @param screenCode: String
         * @return String: StartUpPage Text
         */
        fun getStartUpPageTextFromCd(context: Context, screenCode: String): String {

            val lstStartUpPage = context.resources.getStringArray(R.array.lst_startUpPage)
            val lstStartUpPageCd = context.resources.getStringArray(R.array.lst_startUpPageCd)
            var startUpPageCd = screenCode
            // An empty code is treated as ORDER_MAP before the lookup. A code with no label
            // returns "".
            if(startUpPageCd == "") startUpPageCd = Constants.InitialDisplayType.ORDER_MAP.value.toString()

            for (index in lstStartUpPage.indices) {
                if (lstStartUpPageCd[index] == startUpPageCd) {
                    return lstStartUpPage[index]
                }
            }
            return ""
        }

        fun convertIntToFullWidth(number: Int): String {

            // Only Japanese locales get full-width digits; other locales get the plain decimal
            // string.
            if (LangUtil.isJapaneseLocale()) {
                val fullWidthNumbers = ArrayList<Char>()

                number.toString().forEach {
                    if (it in '0'..'9') {
                        // Adding 0xFEE0 moves an ASCII digit to its full-width form: '1' at 0x31
                        // becomes 0xFF11. Non-digit characters, such as a minus sign, are not
                        // carried over.
                        val fullWidthChar = it + 0xFEE0
                        fullWidthNumbers.add(fullWidthChar)
                    }
                }
                return fullWidthNumbers.joinToString("")
            } else {
                return number.toString()
            }
        }

        fun encodeOfString(code: String): String {
            LogUtils.d("Input = $code")
            var encodeStr = ""
            try {
                // URLEncoder writes spaces as '+'. The replacements then encode '_' as %5F and
                // restore '&' and '=', so "a_b=c d" becomes "a%5Fb=c+d". A failure returns "".
                encodeStr = URLEncoder.encode(code, StandardCharsets.UTF_8.name())
                encodeStr = encodeStr.replace("_", "%5F")
                encodeStr = encodeStr.replace("%26", "&")
                encodeStr = encodeStr.replace("%3D", "=")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            LogUtils.d("Output = $encodeStr")

            return encodeStr

        }

        fun isConvertSjis(data: String): Boolean {

            // canEncode gives the base answer. The byte checks below can only turn a true into
            // false.
            val result = Charset.forName("Shift_JIS").newEncoder().canEncode(data)

            val sj = Charset.forName("Shift_JIS")
            val bytes = data.toByteArray(sj)
            var code = 0
            var result2: Boolean? = null
            var isConvert = result
            // Only one- and two-byte results are inspected. For longer input, canEncode alone
            // decides.
            when(bytes.size){
                1 -> {
                    // Single bytes must be printable ASCII from 32 to 126, the 161–223 range, CR
                    // or LF. "A" (65) passes; a tab (9) is refused.
                    code = bytes[0].toInt() and 0xff
                    // 表示可能な1バイト文字と改行以外は不可
                    if (!((32 <= code && code < 127) || (161 <= code && code < 224) || code == 13 || code == 10)) {
                        result2 = false
                        isConvert = false
                    }
                }
                2 -> {
                    // Two bytes are combined high byte first. Bytes 0x88 and 0x9F give 0x889F,
                    // which falls just past the end of the first excluded range and is allowed.
                    code = (bytes[0].toInt() and 0xff) * 256 + (bytes[1].toInt() and 0xff)
                    // 機種依存文字・外字の範囲は不可
                    if ((0x8540 <= code && code < 0x889F) || (0xEB40 <= code && code < 0xEFFD) || (0xF040 <= code && code < 0xF9FD)) {
                        result2 = false
                        isConvert = false
                    }
                }
            }
            LogUtils.d("data = ${data} ( 0x${code.toString(16).uppercase()} ), result = ${isConvert} (${result} -> ${result2})")

            return isConvert
        }

        fun removeEmoji(source: CharSequence, isReturnNull:Boolean = true): String?{
            // The result is null when nothing was removed and isReturnNull is true, so null means
            // "source unchanged", not "empty".
            var removeEmojiStr: String? = ""
            var isNoEmojiStr = ""
            var i = 0
            while (i < source.length) {
                // A surrogate unit skips both itself and the following unit. "あ😀b" therefore keeps
                // 'あ' and 'b'.
                if (Character.isHighSurrogate(source[i]) || Character.isLowSurrogate(source[i])) {
                    // サロゲートペアは次の文字ごと読み飛ばす
                    i++
                } else {
                    isNoEmojiStr += source.subSequence(i, i + 1)
                }
                i++
            }
            // Each remaining character is checked on its own with isConvertSjis, so any character
            // Shift_JIS cannot encode is dropped as well.
            for (j in 0 until isNoEmojiStr.length) {
                val text = isNoEmojiStr[j].toString()
                if(isConvertSjis(text)) removeEmojiStr += text
            }
            // Compared against the whole source. Any removal returns the filtered string; no
            // removal returns null or the source, depending on isReturnNull.
            if(source.toString() == removeEmojiStr){
                removeEmojiStr = if(isReturnNull) null else source.toString()
            }
            LogUtils.d("$source = $removeEmojiStr")
            return removeEmojiStr
        }

        fun removeAdminAreaAddress(address: String?): String? {
            if(address.isNullOrEmpty()) return null
            var removeAreaAddress = address
            // Strips one leading prefecture name: "東京都千代田区" becomes "千代田区", and "神奈川県横浜市" becomes
            // "横浜市". The ".{2}県" branch takes any two characters before 県. Null or empty input
            // returns null.
            val pattern = Pattern.compile("^(?:東京都|北海道|(?:大阪|京都)府|(?:神奈川|和歌山|鹿児島|.{2})県)")
            val matcher = pattern.matcher(removeAreaAddress)
            removeAreaAddress = matcher.replaceFirst("")

            return removeAreaAddress
        }

        fun convertLatLngList(src: CommonArgs.LatLngData): LatLng {
            LogUtils.d("convertLatLngList: ")
            // Copies lat and lng unchanged. Unlike CompanyInfoComparatorDistance, no 1E-6 scaling
            // is applied.
            return LatLng(src.lat, src.lng)
        }

        fun convertLatLngList(src: ArrayList<CommonArgs.LatLngData>): ArrayList<LatLng> {

            LogUtils.d("convertLatLngList: ")

            val latLngList = ArrayList<LatLng>()

            for (i in 0 until src.size) {
                // Builds a new list in the same order; the source list is not changed.
                latLngList.add(LatLng(src[i].lat, src[i].lng))
            }

            return latLngList
        }

        fun convertLatLngToData(latLng: LatLng): CommonArgs.LatLngData {

            // The reverse of convertLatLngList: copies the LatLng's degrees into a new LatLngData.
            val latLngData = CommonArgs.LatLngData()

            latLngData.lat = latLng.latitude
            latLngData.lng = latLng.longitude

            return latLngData
        }

        /**
         * ズームレベルから丸の範囲を取得
         */
        fun getCircleRange(zoomLevel: Float): Int {
            LogUtils.d()
            // The radius steps down as the zoom rises: 11.9 gives 5000, 12.5 gives 2000, 13.0
            // gives 1000, and 14 or more gives 500.
            return when {
                // ズームレベルが12未満
                zoomLevel < 12 -> 5000

                // ズームレベルが12
                zoomLevel >= 12 && zoomLevel < 13 -> 2000

                // ズームレベルが13
                zoomLevel >= 13 && zoomLevel < 14 -> 1000

                // ズームレベルが14以上
                else -> 500


            }
        }

        /**
         * 2点間の緯度経度から距離を算出
         */
        fun getDistance(latLngStart: LatLng, latLngEnd: LatLng): Double {

            // Degrees are converted to radians before the formula below.
            val radRatLngStart = latLngStart.latitude * Math.PI / 180
            val radRngLngStart = latLngStart.longitude * Math.PI / 180
            val radRatLngEnd = latLngEnd.latitude * Math.PI / 180
            val radRngLngEnd = latLngEnd.longitude * Math.PI / 180

            // Parameters
            val radiusGreatCircle = 6378137.0
            val myu = (radRatLngStart + radRatLngEnd) / 2
            val flat = 1 / 298.257222101
            // e is derived from flat. W, M and N are then evaluated at the mean latitude myu of
            // the two points.
            val eCntryCircumference =  Math.sqrt(2 * flat - flat.pow(2.0))  // e
            val wCntryCircumference =  Math.sqrt(1 - eCntryCircumference.pow(2.0) * Math.sin(myu).pow(2.0))             //W
            val mCntryCircumference = (radiusGreatCircle * (1 - eCntryCircumference.pow(2.0))) / Math.pow(wCntryCircumference, 3.0)    //M
            val nCntryCircumference = radiusGreatCircle / wCntryCircumference     //N

            // Returns sqrt((M·Δlat)² + (N·cos myu·Δlng)²), in the same unit as radiusGreatCircle.
            // Identical points give 0.0.
            return Math.sqrt((mCntryCircumference * (radRatLngStart - radRatLngEnd)).pow(2.0) + (nCntryCircumference * Math.cos(myu) * (radRngLngStart - radRngLngEnd)).pow(2.0))
        }

        /**
         * 距離からズームレベルに変換.
         */
        fun getZoomLvlFromDist(context: Context, distance: Double) : Float {

            // Rounds up first, so 1500.2 becomes 1501 before comparing with the integer distances.
            val dist = ceil(distance).toInt()

            val zoomLvlArray = context.resources.getIntArray(R.array.lst_zoomLvl)
            val distArray = context.resources.getIntArray(R.array.lst_standDist)
            var zoomLvl = zoomLvlArray[0]

            // Scans from the last index down and stops at the first distance that is at least
            // dist. If lst_standDist were {5000, 2000, 1000} with levels {12, 13, 14}, then 1501
            // stops at index 1 and gives 13. No match ends at index 0. distArray must be at least
            // as long as zoomLvlArray.
            for (i in zoomLvlArray.size - 1 downTo 0) {
                zoomLvl = zoomLvlArray[i]
                if (dist <= distArray[i]) {
                    break
                }
            }

            LogUtils.d("Distance=$distance , ZoomLevel=$zoomLvl")

            return zoomLvl.toFloat()
        }

        /**
         * ズームレベルから距離に変換.
         */
        fun getZoomLvlFromLvl(context: Context, level: Float) : Int {

            // Rounds the zoom up and caps it at 19: 14.2 becomes 15 and reads index 14; 0 or below
            // clamps to index 0. lst_standDist must have at least 19 entries for the highest
            // levels.
            var inLevel = ceil(level.toDouble()).toInt()
            if(inLevel > 19) inLevel = 19
            var index = inLevel - 1
            if(index < 0) index = 0

            val distArray = context.resources.getIntArray(R.array.lst_standDist)
            // Index inLevel - 1 means level 1 reads the first entry.
            val meter = distArray[index]

            LogUtils.d("ZoomLevel=$level($inLevel), Distance=${meter}m")

            return meter
        }


        /**
         * リスト表示の高さ設定.
         */
        fun setListViewHeight(listView: ListView) {
            // Without an adapter nothing changes. Each row is built and measured unconstrained, so
            // the total is the rows' natural heights.
            val adapter = listView.adapter ?: return

            var totalHeight = 0
            for (i in 0 until adapter.count) {
                val view = adapter.getView(i, null, listView)
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                totalHeight += view.measuredHeight
            }

            // One divider sits between each pair of rows, so n rows add n - 1 dividers.
            totalHeight += listView.dividerHeight * (adapter.count - 1)

            LogUtils.d("${listView.layoutParams.height} -> $totalHeight")
            listView.layoutParams.height = totalHeight
        }

        /**
         * Handling type-safe extras
         * getSerializable & getParcelable api changes depending on API Level
         */
        inline fun <reified T : Serializable> Bundle.serializable(key: String): T = when {
            // From API 33 the typed getter is used, and a missing key makes the !! throw. On older
            // versions the untyped value is cast, and the cast fails on a missing key or a wrong
            // type. reified T supplies T::class.java.
            Build.VERSION.SDK_INT >= 33 -> getSerializable(key, T::class.java)!!
            else -> @Suppress("DEPRECATION") getSerializable(key) as T
        }

        /**
         * The same API split as the Bundle version, applied to Intent extras.
         */
        inline fun <reified T : Serializable> Intent.serializable(key: String): T = when {
            Build.VERSION.SDK_INT >= 33 -> getSerializableExtra(key, T::class.java)!!
            else -> @Suppress("DEPRECATION") getSerializableExtra(key) as T
        }

        /**
         * 台数でソートする.Comparator
         */
        class CompanyInfoComparator : Comparator<CompanyInfo> {
            /**
             * ci2 is compared with ci1, so a larger companyTaxiNumber sorts first.
             */
            override fun compare(ci1: CompanyInfo, ci2: CompanyInfo): Int {
                return ci2.companyTaxiNumber.compareTo(ci1.companyTaxiNumber)
            }
        }

        class CompanyInfoComparatorDistance (llPoint: LatLng) : Comparator<CompanyInfo> {

                private val llPoint = llPoint

                override fun compare(ci1: CompanyInfo, ci2: CompanyInfo): Int {

                    var distance1: Double = 0.0

                    // Stored coordinates are scaled by 1E-6 before measuring, so 35681236 becomes
                    // 35.681236. A missing latLngList or latLngs makes the !! throw.
                    for(latlng1 in ci1.latLngList!!.latLngs!!) {

                        val point1 = LatLng(latlng1.lat * 1E-6, latlng1.lng * 1E-6)

                        val distance1Temp = getDistance(point1, llPoint)
                        // 0.0 also means "no distance yet", so the first point is always taken. A
                        // company with no points keeps 0.0 and sorts first.
                        if (distance1 == 0.0 || distance1 > distance1Temp) {
                            distance1 = distance1Temp
                        }
                    }


                    var distance2 = 0.0

                    for(latlng2 in ci2.latLngList!!.latLngs!!) {

                        val point2 = LatLng(latlng2.lat * 1E-6, latlng2.lng * 1E-6)

                        val distance2Temp = getDistance(point2, llPoint)
                        if (distance2 == 0.0 || distance2 > distance2Temp) {
                            distance2 = distance2Temp
                        }
                    }

                    // Each company is ranked by the distance of its nearest point to llPoint,
                    // closest first.
                    return distance1.compareTo(distance2)
                }
        }
    }
}
