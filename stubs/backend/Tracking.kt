// Stand-in for the app's own taxi-company backend: car tracking, taxis around a point, fares from
// distance, address search over its place list and sub-company info of a car.
package stubs.backend

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

object Tracking {
    /** Tokyo meter fare: 500 yen for the first 1,096 m, then 100 yen per 255 m. */
    fun fare(metres: Double): Int = 500 + 100 * max(0.0, ceil((metres - 1096) / 255)).toInt()

    fun calculatedFee(c: Call): Any {
        val m = c.req.i("distance")?.takeIf { it >= 0 } ?: return fail("F00092")
        val fare = fare(m.toDouble())
        return ok(mapOf("fare" to fare, "lateNightFare" to (fare * 1.2 / 10).roundToInt() * 10))
    }

    fun search(c: Call): Any {
        val w = c.req.s("searchWord")?.trim()?.takeIf { it.isNotEmpty() } ?: return fail("F00091")
        val en = c.req.s("languageCode") == "en"
        val hits = c.st.places.filter { listOf(it.name, it.nameEn, it.address).any { s -> s.contains(w, ignoreCase = true) } }
        return ok(mapOf("count" to hits.size, "places" to hits.map {
            mapOf("lat" to it.pt.lat, "lng" to it.pt.lng, "name" to if (en) it.nameEn else it.name, "address" to it.address)
        }))
    }

    fun subCompany(c: Call): Any {
        val car = c.st.cars.firstOrNull { it.number == c.req.s("carNo") } ?: return fail("G00010")
        return ok(mapOf("subCompanyCode" to car.subCompanyCode, "subCompanyName" to car.subCompanyName,
            "subCompanyNameKana" to car.subCompanyNameKana, "subCompanyQuestionnaireName" to car.subCompanyName))
    }

    // ---- the car of an order ----

    fun locationOrder(c: Call): Any {
        val o = c.st.orders.values.firstOrNull { it.userId == c.me.id && it.orderNo != null && it.orderNo == c.req.s("orderNo") }
            ?: return fail("G00010")
        val carNo = c.req.s("carNumber")
        if (o.cars.none { it.car?.number == carNo }) return fail("G00010")
        val n = ++c.st.seq
        c.st.tracks[n] = Track(o.orderInfoNo, carNo, null, null, null)
        return ok(mapOf("termReqNo" to n))
    }

    /** First poll: processing. Then the car's position, a step nearer the pickup each time until it arrives. */
    fun locationState(c: Call): Any {
        val t = c.st.tracks[c.req.i("termReqNo")]?.takeIf { it.orderInfoNo != null } ?: return fail("F00092")
        val o = c.st.orders[t.orderInfoNo]!!
        val oc = o.cars.first { it.car?.number == t.carNumber }
        if (++t.polls == 1) return ok(mapOf("processStatus" to 2, "inquiryStatus" to 1))
        when (oc.status) {
            5, 6 -> return fail("G00071")
            3, 4 -> {}
            else -> return fail("G00072")
        }
        val car = oc.car!!
        val dep = o.departurePoint!!
        var direction = car.pt.bearing(dep)
        if (oc.status == 3 && !o.isCruisingPayment) {
            car.pt = car.pt.toward(dep, max(300.0, car.pt.dist(dep) / 3))
            if (car.pt.dist(dep) < 30) {
                oc.status = 4
                if (o.cars.none { it.status == 3 }) { o.status = 4; c.st.push(o, "statuschange[${o.orderInfoNo}]") }
            }
        } else direction = 0
        return ok(mapOf("carNumber" to car.number, "carTypeCode" to car.type, "direction" to direction,
            "latitude" to car.pt.lat, "longitude" to car.pt.lng, "processStatus" to 0, "inquiryStatus" to 2))
    }

    // ---- taxis around a point ----

    fun aroundOrder(c: Call): Any {
        val lat = c.req.d("latitude"); val lng = c.req.d("longitude")
        val company = c.req.s("companyCode")?.takeIf { it.isNotEmpty() }
        if (lat == null || lng == null || company == null) return fail("F00091")
        val n = ++c.st.seq
        c.st.tracks[n] = Track(null, null, Pt(lat, lng), c.req.s("carTypeCode"), company)
        return ok(mapOf("termReqNo" to n))
    }

    /** inquiryStatus 0, then 1, then 2 with the free taxis of the company near the point (G00081 / G00082). */
    fun aroundState(c: Call): Any {
        val t = c.st.tracks[c.req.i("termReqNo")]?.takeIf { it.pt != null } ?: return fail("F00092")
        if (++t.polls <= 2) return ok(mapOf("processStatus" to 2, "inquiryStatus" to t.polls - 1, "numberCars" to 0, "carLocationList" to emptyList<Any>()))
        val p = t.pt!!
        if (!c.st.inArea(t.company!!, p)) return fail("G00081")
        val cars = c.st.cars.filter {
            it.company == t.company && it.orderInfoNo == null && it.pt.dist(p) <= c.st.radius &&
                (t.type.isNullOrEmpty() || t.type == "00000000" || t.type == it.type)
        }
        if (cars.isEmpty()) return fail("G00082")
        return ok(mapOf("processStatus" to 0, "inquiryStatus" to 2, "numberCars" to cars.size, "carLocationList" to cars.map {
            mapOf("carTypeCode" to it.type, "latitude" to it.pt.lat, "longitude" to it.pt.lng, "carNumber" to it.number,
                "direction" to it.pt.bearing(p))
        }))
    }
}
