/*
 * Hosts FavoriteFragment in its map-launched selection mode. It reads FavoriteFragment.StartArgs
 * from the intent, forces displayType to FROM_MAP, and passes the same object to a new fragment as
 * its arguments under the same key.
 */
package jp.or.quadano.smart.Main.view.activity.favorite

import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import jp.or.quadano.smart.Main.R
import jp.or.quadano.smart.Main.view.fragment.FavoriteFragment

class SelectFavoriteActivity : AppCompatActivity() {

    // ライフサイクル ============================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_favorite)

        val intent = intent
        // A missing extra throws on both branches: the !! on API 33+ and the non-null cast below
        // 33.
        val fragmentArgs = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra(
                "FavoriteFragment.StartArgs",
                FavoriteFragment.StartArgs::class.java
            )!!
        } else {
            intent.getSerializableExtra("FavoriteFragment.StartArgs") as FavoriteFragment.StartArgs
        }
        // Overrides whatever displayType the caller set, so this screen always shows the FROM_MAP
        // variant.
        fragmentArgs.displayType = FavoriteFragment.FavoriteDisplayType.FROM_MAP
        val bundle = Bundle()
        bundle.putSerializable("FavoriteFragment.StartArgs", fragmentArgs)
        val fragment = FavoriteFragment()
        fragment.arguments = bundle
        // Runs on every onCreate, including recreation, so a fresh fragment replaces any restored
        // one in the container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_activity_select_favorite, fragment)
            .commit()
    }

}
