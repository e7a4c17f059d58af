/*
 * Keeps app-wide state in a companion object. It holds an in-memory master result backed by the
 * "quadano" shared preferences, a notification result filtered against stored read records, and a
 * list of activities in creation order. When the instance is registered as lifecycle callbacks, it
 * adds every created activity to that list and counts resumes and pauses. BaseActivity removes
 * entries when screens finish. Preference values are stored as Jackson JSON strings.
 */
package jp.or.quadano.smart.Main.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import jp.or.quadano.smart.Main.model.api.GetAppMasterResult
import jp.or.quadano.smart.Main.model.api.GetNotificationsResult
import java.io.Serializable
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/* -------------------------------------------------------------------------------- */

class ActivityList : Serializable, Application.ActivityLifecycleCallbacks
{
  companion object
  {
    //画面Context
    var context: Context? = null
    // Both counters go up on every resume and pause and are never reset; isApplicationInForeground
    // compares them.
    var resumed: Int = 0
    var paused: Int = 0
    private var currentActivity: Activity? = null

    private var instance: ActivityList = ActivityList()
    // Ordered from oldest to newest creation, so the last element is the top of the stack;
    // onActivityCreated adds entries and deleteActivity removes them.
    private var activityList: ArrayList<AppCompatActivity> = ArrayList()

    private var masterCash: GetAppMasterResult? = null
    // Returns the in-memory copy if it is set; otherwise it parses the JSON saved by setMaster and
    // keeps the result, so later calls skip the preferences read.
    fun getMaster(activity: Activity): GetAppMasterResult
    {
      if (masterCash != null)
      {
        return masterCash!!
      }

      val json = activity
        .getSharedPreferences("quadano", Context.MODE_PRIVATE)
        .getString(Constants.PreferencesCode.MASTER.value, "")

      val objectMapper = ObjectMapper().registerModule(KotlinModule())
      masterCash = objectMapper.readValue(json, GetAppMasterResult::class.java)
      return masterCash!!
    }

    fun setMaster(activity: Activity, value: GetAppMasterResult)
    {
      // Memory is updated first so getMaster returns the new value at once, while apply writes the
      // JSON to preferences in the background.
      masterCash = value

      val objectMapper = ObjectMapper().registerModule(KotlinModule())
      val json = objectMapper.writeValueAsString(value)
      activity
        .getSharedPreferences("quadano", Context.MODE_PRIVATE)
        .edit()
        .putString(Constants.PreferencesCode.MASTER.value, json)
        .apply()
    }

    // Only setNotifications fills this and only removeNotifications clears it; null means no
    // result is held.
    private var notificationCash: GetNotificationsResult? = null
    fun getNotifications(): GetNotificationsResult?
    {
      return notificationCash
    }

    fun removeNotifications()
    {
      notificationCash = null
    }

    // One read record per notification id, stored as a JSON list under READ_NOTIFICATIONS; for
    // frequency type 2, readDate is compared with today in the system time zone.
    data class NotificationData(
      val id: Int,
      val doNotShowAgain: Boolean,
      val readDate: Date
    )

    private var readNotificationCash: GetNotificationsResult? = null
    // Replaces the notification list inside value itself, so the caller's object is changed too;
    // when no read records are stored, nothing is filtered and value is kept as given.
    fun setNotifications(activity: Activity, value: GetNotificationsResult)
    {
      // お知らせ表示制御
      val readNotification = getReadNotificationData(activity)
      if (!readNotification.isNullOrEmpty())
      {
        value.response?.notifications = value.response?.notifications
          ?.filter( fun (x) : Boolean
            {
              // Type 1 hides a notification once its record has doNotShowAgain set, type 2 also
              // hides it if it was read today, and type 3 hides it as soon as any record exists.
              // Example: for type 2, a record read yesterday without doNotShowAgain keeps it
              // shown, while the same record read today hides it. Any other type reaches return
              // true and is kept.
              when (x.frequencyType)
              {
                // 次回起動時以後も表示しない
                1 ->
                  return ! readNotification.any() { y -> y.id == x.notificationId && y.doNotShowAgain == true }

                // 次回起動時以後も表示しない場合、または読んだ時が今日
                2 ->
                {
                  return ! readNotification.any()
                  {
                      y -> y.id == x.notificationId &&
                      (
                          y.doNotShowAgain ||
                          y.readDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().isEqual(LocalDate.now())
                      )
                  }
                }

                // 次回起動時以後は表示しない場合
                3 ->
                  return ! readNotification.any() { y -> y.id == x.notificationId }
              }

              return true
            }
          ) as ArrayList<GetNotificationsResult.Notification>
      }

      notificationCash = value
    }

    // Returns null when nothing has been saved yet, and setNotifications treats that the same as
    // an empty list.
    private fun getReadNotificationData(activity: Activity): ArrayList<NotificationData>?
    {
      val json = activity
        .getSharedPreferences("quadano", Context.MODE_PRIVATE)
        .getString(Constants.PreferencesCode.READ_NOTIFICATIONS.value, null)

      // 読んだことがあるメッセージ取得
      if (json != null)
      {
        val objectMapper = ObjectMapper().registerModule(KotlinModule())
        return objectMapper.readValue(json, object : TypeReference<ArrayList<NotificationData>>() {})
      }
      return null
    }

    // Updates or inserts by id: it loads the stored list (or starts empty), replaces the record
    // with the same id or appends a new one, then writes the whole list back. Example: stored ids
    // [3, 7] with newData id 7 gives [3, new 7]; with id 9 it gives [3, 7, 9].
    fun saveReadNotificationData(activity: Activity, newData: NotificationData)
    {
      val sharedPreferences = activity
        .getSharedPreferences("quadano", Context.MODE_PRIVATE)

      val json = sharedPreferences
        .getString(Constants.PreferencesCode.READ_NOTIFICATIONS.value, null)

      var data: ArrayList<NotificationData> =
        if (json != null)
        {
          val objectMapper = ObjectMapper().registerModule(KotlinModule())
          objectMapper.readValue(json, object : TypeReference<ArrayList<NotificationData>>() {})
        }
        else
        {
          ArrayList()
        }

      val index = data.indexOfFirst { it.id == newData.id }
      if (index != -1)
      {
        data[index] = newData
      }
      else
      {
        data.add(newData)
      }

      val objectMapper = ObjectMapper().registerModule(KotlinModule())
      val jsonData = objectMapper.writeValueAsString(data)

      sharedPreferences
        .edit()
        .putString(Constants.PreferencesCode.READ_NOTIFICATIONS.value, jsonData)
        .apply()
    }


    // Returns the same object on every call, created once with the companion.
    fun getInstance() : ActivityList
    {
      LogUtils.d()
      return instance
    }

    fun getListSize() : Int
    {
      LogUtils.d()
      return activityList.size
    }

    fun addActivity(cls: AppCompatActivity)
    {
      LogUtils.d()
      activityList.add(cls)
    }

    fun deleteActivity(cls: AppCompatActivity)
    {
      LogUtils.d()
      activityList.remove(cls)
    }
    // Index is into the creation-ordered list; an out-of-range index throws, as ArrayList.removeAt
    // does.
    fun deleteActivity(idx: Int)
    {
      LogUtils.d()
      activityList.removeAt(idx)
    }

    fun getActivity(idx: Int) : AppCompatActivity
    {
      LogUtils.d()
      return activityList[idx]
    }

    fun getTopActivity() : AppCompatActivity?
    {
      LogUtils.d()
      if(activityList.isEmpty()) return null
      // The most recently added activity, which BaseActivity.finish and popStack remove as screens
      // close.
      return activityList.last()
    }

    // Compares exact runtime classes, so subclasses don't match; returns the first index from the
    // oldest end, or -1 when none matches.
    fun searchActivityClass(clazz: Class<AppCompatActivity>) : Int
    {
      LogUtils.d()
      for(i in 0 until activityList.size)
      {
        if(activityList[i].javaClass == clazz)
        {
          return i
        }
      }
      return -1
    }

    // Example: resumed 5 and paused 4 means an activity is resumed; resumed 5 and paused 5 means
    // none is.
    fun isApplicationInForeground(): Boolean
    {
      return (resumed > paused)
    }
  }

  override fun onActivityPaused(activity: Activity)
  {
    LogUtils.d("onBindViewHolder: $activity")
    paused ++
  }

  override fun onActivityStarted(activity: Activity)
  {
    LogUtils.d("onBindViewHolder: $activity")
  }

  override fun onActivityDestroyed(activity: Activity)
  {
    LogUtils.d("onBindViewHolder: $activity")
  }

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?)
  {
    LogUtils.d("onBindViewHolder: $activity")
    //アプリケーションのコンテキストを取得
    context = activity.applicationContext
    // Precondition: every activity created in the app must be an AppCompatActivity, or this cast
    // throws ClassCastException.
    addActivity(activity as AppCompatActivity)
  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle)
  {
    LogUtils.d("onBindViewHolder: $activity")
  }

  override fun onActivityStopped(activity: Activity)
  {
    LogUtils.d("onBindViewHolder: $activity")
  }

  override fun onActivityResumed(activity: Activity)
  {
    LogUtils.d("onBindViewHolder: $activity")
    currentActivity = activity
    resumed ++
  }
}
