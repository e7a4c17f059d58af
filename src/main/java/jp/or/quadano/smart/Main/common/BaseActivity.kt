/*
 * Base for screens that share a header bar and the activity stack kept in ActivityList. Finishing
 * a screen removes it from that list, and popStack finishes every screen above a given index.
 * setTabHeader inflates the header into the layout's headerLayout and shows or hides its title and
 * buttons.
 */
package jp.or.quadano.smart.Main.common

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import jp.or.quadano.smart.Main.R

/* -------------------------------------------------------------------------------- */

open class BaseActivity : AppCompatActivity()
{
  lateinit var headerTitle          : TextView
  lateinit var leftButton          : Button
  lateinit var rightButton          : Button

  override fun onCreate(savedInstanceState: Bundle?)
  {
    LogUtils.d()
    super.onCreate(savedInstanceState)
  }

  override fun onResume()
  {
    LogUtils.d()
    super.onResume()
  }

  override fun onSaveInstanceState(outState: Bundle)
  {
    LogUtils.d()
    super.onSaveInstanceState(outState)
  }

  override fun finish()
  {
    LogUtils.d()
    // The screen leaves the list before finishing, so getTopActivity no longer returns it.
    ActivityList.deleteActivity(this)
    super.finish()
  }

  fun popStack(idx: Int)
  {
    LogUtils.d()
    // Walks from the top down to idx + 1 and leaves entries 0 to idx in place. Example: with size
    // 5 and idx 1, it finishes indices 4, 3 and 2.
    for(i in (ActivityList.getListSize() - 1) downTo (idx + 1))
    {
      val activity = ActivityList.getActivity(i)
      ActivityList.deleteActivity(i)
      activity?.finish()
    }
  }

  fun setTabHeader(
    headerTitleText: String?,
    leftButtonText: String?,
    rightButtonText: String?
  )
  {
    LogUtils.d()

    // Call after setContentView, because headerLayout must already be in the view tree.
    val layout = findViewById<View>(R.id.headerLayout) as LinearLayout
    layoutInflater.inflate(R.layout.view_header_activity_title, layout)


    headerTitle = findViewById(R.id.tetHeaderTitle)
    leftButton = findViewById(R.id.btnHeaderLeft)
    rightButton = findViewById(R.id.btnHeaderRight)

    // A null title leaves the title view's inflated visibility unchanged, whereas null button
    // texts hide the buttons with GONE.
    if (headerTitleText != null)
    {
      headerTitle.text = headerTitleText
      headerTitle.visibility = View.VISIBLE
    }

    if (leftButtonText != null)
    {
      leftButton.text = leftButtonText
      leftButton.visibility = View.VISIBLE
    }
    else
    {
      leftButton.visibility = View.GONE
    }

    if (rightButtonText != null)
    {
      rightButton.text = rightButtonText
      rightButton.visibility = View.VISIBLE
    }
    else
    {
    rightButton.visibility = View.GONE
    }
  }

}
