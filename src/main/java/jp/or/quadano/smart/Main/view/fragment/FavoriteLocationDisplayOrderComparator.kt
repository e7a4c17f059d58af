/*
 * Sorts favorite locations in ascending order of their displayOrder value.
 */
package jp.or.quadano.smart.Main.view.fragment

import jp.or.quadano.smart.Main.model.api.GetFavoriteLocationResult

internal class FavoriteLocationDisplayOrderComparator : Comparator<GetFavoriteLocationResult.FavoriteLocation> {
    override fun compare(o1: GetFavoriteLocationResult.FavoriteLocation, o2: GetFavoriteLocationResult.FavoriteLocation): Int {
        // compareValues puts a null ahead of any non-null value.
        return compareValues(o1.displayOrder, o2.displayOrder)
    }
}
