/*
 * Parses a route-search response given as XML text, using plain substring searches rather than an
 * XML parser. A caller builds the object, calls parse with the response, then reads isSuccess,
 * isZeroResults, distance, duration and polyLine. On a non-OK or zero-result status, parse returns
 * early and leaves the numeric fields and the point list at their defaults. On success it reads
 * the last distance and duration values and the first overview polyline, which decodePoly turns
 * into LatLng points.
 */
package jp.or.quadano.smart.Main.model.googlemapapi

import com.google.android.gms.maps.model.LatLng

import java.util.ArrayList

class DirectionsResult() {
    var distance: Int = 0
    var duration: Int = 0
    var isSuccess: Boolean = false
    var isZeroResults: Boolean = false
    /**
     * These markers are matched literally, and both value pairs use the same tags, so the section
     * tag found first decides which value is read.
     */
    private val GOOGLE_MAPS_API_OK = "<status>OK</status>"
    private val GOOGLE_MAPS_API_DIST_TAG = "<distance>"
    private val GOOGLE_MAPS_API_DIST_VAL_STR = "<value>"
    private val GOOGLE_MAPS_API_DIST_VAL_END = "</value>"
    private val GOOGLE_MAPS_API_POINTS_TAG = "<overview_polyline>"
    private val GOOGLE_MAPS_API_POINTS_VAL_STR = "<points>"
    private val GOOGLE_MAPS_API_POINTS_VAL_END = "</points>"
    private val GOOGLE_MAPS_API_DURATION_TAG = "<duration>"
    private val GOOGLE_MAPS_API_DURATION_VAL_STR = "<value>"
    private val GOOGLE_MAPS_API_DURATION_VAL_END = "</value>"
    /** ルート検索結果保持： zero_results:0件  */
    private val GOOGLE_MAPS_API_ZERO_RESULTS = "<status>ZERO_RESULTS</status>"
    var polyLine: ArrayList<LatLng> = ArrayList()

    /**
     * ルート検索結果解析
     * @param strGoogleRes ルート検索結果
     */
    fun parse(strGoogleRes: String) {
        var idx: Int
        var idxEnd: Int
        var idxStart: Int
        // API status取得
        this.isZeroResults = strGoogleRes.contains(GOOGLE_MAPS_API_ZERO_RESULTS)
        if (!strGoogleRes.contains(GOOGLE_MAPS_API_OK)) {
            this.isSuccess = false
            return
        } else {
            if (strGoogleRes.contains(GOOGLE_MAPS_API_ZERO_RESULTS)) {
                this.isSuccess = false
                return
            }
        }

        // 距離取得
        idx = strGoogleRes.lastIndexOf(GOOGLE_MAPS_API_DIST_TAG)
        // The integer inside the first value tag after the last distance tag becomes distance;
        // missing tags or non-numeric text can make substring or parseInt throw before isSuccess
        // is set to true.
        idxStart = strGoogleRes.indexOf(GOOGLE_MAPS_API_DIST_VAL_STR, idx) + GOOGLE_MAPS_API_DIST_VAL_STR.length
        idxEnd = strGoogleRes.indexOf(GOOGLE_MAPS_API_DIST_VAL_END, idxStart)
        this.distance = Integer.parseInt(strGoogleRes.substring(idxStart, idxEnd))

        // Polyline取得
        idx = strGoogleRes.indexOf(GOOGLE_MAPS_API_POINTS_TAG)
        // Unlike distance and duration, this reads the first overview polyline in the text.
        idxStart = strGoogleRes.indexOf(GOOGLE_MAPS_API_POINTS_VAL_STR, idx) + GOOGLE_MAPS_API_POINTS_VAL_STR.length
        idxEnd = strGoogleRes.indexOf(GOOGLE_MAPS_API_POINTS_VAL_END, idxStart)
        val strPolyline = strGoogleRes.substring(idxStart, idxEnd)
        this.polyLine = decodePoly(strPolyline)

        // Duration（秒）取得
        idx = strGoogleRes.lastIndexOf(GOOGLE_MAPS_API_DURATION_TAG)
        idxStart = strGoogleRes.indexOf(GOOGLE_MAPS_API_DURATION_VAL_STR, idx) + GOOGLE_MAPS_API_DURATION_VAL_STR.length
        idxEnd = strGoogleRes.indexOf(GOOGLE_MAPS_API_DURATION_VAL_END, idxStart)
        this.duration = Integer.parseInt(strGoogleRes.substring(idxStart, idxEnd))

        // This is reached only when all three values were read without an exception.
        this.isSuccess = true
    }

    /** エンコード済みポリラインを緯度経度リストに復号 */
    private fun decodePoly(encoded: String): ArrayList<LatLng> {
        val poly = ArrayList<LatLng>()
        var index = 0
        val len = encoded.length
        var lat = 0
        var lng = 0

        // Each loop pass reads two variable-length numbers, a latitude delta and then a longitude
        // delta; input that ends in the middle of a point makes encoded[index++] throw.
        while (index < len) {
            var b: Int
            var shift = 0
            var result = 0
            do {
                // Subtracting 63 leaves a 6-bit value whose low 5 bits are placed at the current
                // shift, while the 0x20 bit means another chunk follows.
                b = encoded[index++].toInt() - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            // The low bit marks a negative delta, so a result of 3 gives (1).inv() = -2, and a
            // result of 2 gives 1.
            val dlat = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lat += dlat

            shift = 0
            result = 0
            do {
                b = encoded[index++].toInt() - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            val dlng = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lng += dlng

            // The running sums are in units of 1e-5 degrees, so a lat of 3850000 becomes 38.5.
            val p = LatLng(lat.toDouble() / 1E5, lng.toDouble() / 1E5)
            poly.add(p)
        }

        return poly
    }
}
