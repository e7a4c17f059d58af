// Stand-in for the app's own taxi-company backend: orders and their state machine (OrderTermNumbering →
// TaxiOrder → TaxiOrderState → TaxiDispatchState), cancel and change, history, memo, questionnaire, tips,
// receipts, chat with the driver and QR payment by car number.
package stubs.backend

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.ceil

/**
 * Keeps orders in memory and moves them through numbered statuses. TaxiOrder only records a new,
 * change or cancel request as an Op. TaxiOrderState answers "processing" on the first poll and
 * applies the Op on the second. TaxiDispatchState dispatches free cars of the company within
 * State.radius on its second poll, once the order is accepted. advance, driven from outside, moves
 * an order from dispatch (3 or 7) to cars at the pickup (4) and then to finished (5), setting the
 * fee and recording a push. History, memo, tip, receipt, chat and QR payment all read or change
 * the same Order objects, and only for the calling user's own orders.
 */
object Orders {
    private fun own(c: Call, n: Int?): Order? = c.st.orders[n]?.takeIf { it.userId == c.me.id }

    fun termNumbering(c: Call): Any {
        val company = c.req.s("companyCode")?.takeIf { it.isNotEmpty() } ?: return fail("F00091")
        val n = ++c.st.seq
        c.st.orders[n] = Order(n, c.me.id, c.req.s("appKey").orEmpty(), company)
        return ok(mapOf("termReqNo" to n))
    }

    // ---- TaxiOrder ----

    fun taxiOrder(c: Call): Any {
        val o = own(c, c.req.i("termReqNo")) ?: return fail("F00092")
        return when (c.req.i("orderCode")) {
            0 -> newOrder(c, o)
            1 -> change(c, o)
            2 -> cancel(o)
            else -> fail("F00092")
        }
    }

    /** Hours before the reserved time after which a reservation can no longer be changed or cancelled. */
    private fun lead(o: Order) = if (o.fixedFareCode == 1 && o.fixedFareType in 3..4) 2L else 1L
    /** Reservations run up to the end of the day after tomorrow. */
    private fun limit(): ZonedDateTime = now().toLocalDate().plusDays(2).atTime(23, 59, 59).atZone(ZONE)

    /** The error code a server status (0..7) gives an order of this kind. */
    private fun gate(status: Int, reserve: Boolean, fixed: Boolean): String? = when {
        status == 1 -> "G00091"
        status == 2 && reserve && !fixed -> "G00092"
        status == 3 && reserve && fixed -> "G00093"
        status == 4 && reserve -> "G00094"
        status == 5 && !reserve && fixed -> "G00095"
        status == 6 && fixed -> "G00096"
        status == 7 && reserve != fixed -> "G00097"
        else -> null
    }

    private fun newOrder(c: Call, o: Order): Any {
        val r = c.req
        if (o.submitted) return fail("F00092")
        val dep = r.pt("departurePoint")
        if (dep == null || r.s("departureAddress").isNullOrEmpty() || r.s("tel").isNullOrEmpty()) return fail("F00091")
        val reserve = r.i("reserveCode") == 2
        val fixed = r.i("fixedFareCode") == 1
        gate(c.st.serverStatus, reserve, fixed)?.let { return fail(it) }
        o.numberCars = r.i("numberCars")?.takeIf { it > 0 } ?: 1
        o.paymentMethod = r.i("paymentMethod") ?: 1
        if (o.paymentMethod == 2) {
            val card = c.me.cards.firstOrNull { it.netPaymentId == r.s("netPaymentId") } ?: return fail("G00043")
            if (card.expired()) return fail("G00044")
            if (o.numberCars > 1) return fail("F00092")
            o.card = card
        }
        o.fixedFareCode = if (fixed) 1 else 0
        o.fixedFareType = r.i("fixedFareType")
        if (reserve) {
            val d = parseTime(r.s("reserveDate")) ?: return fail("F00091")
            if (d.isBefore(now()) || d.isAfter(limit())) return fail("G00098")
            o.reserveCode = 2
            o.reserveDate = d
        }
        o.tel = r.s("tel")!!; o.name = r.s("name").orEmpty(); o.mail = r.s("mailAddress"); o.languageCode = r.s("languageCode")
        o.carTypeCode = r.s("carTypeCode"); o.driverCode = r.s("driverCode"); o.pickupLocation = r.s("pickupLocation")
        o.departurePoint = dep; o.departureName = r.s("departureName"); o.departureAddress = r.s("departureAddress")
        o.destinationPoint = r.pt("destinationPoint"); o.destinationName = r.s("destinationName"); o.destinationAddress = r.s("destinationAddress")
        o.submitted = true
        o.status = 2
        o.orderDate = now()
        o.ops[0] = Op()
        return ok(emptyMap<String, Any>())
    }

    private fun change(c: Call, o: Order): Any {
        val at = o.reserveDate
        if (o.status != 8 || at == null) return fail("G00036")
        if (now().isAfter(at.minusHours(lead(o)))) return fail("G00034")
        val d = parseTime(c.req.s("reserveDate")) ?: return fail("F00091")
        if (d.isBefore(now().plusHours(lead(o))) || d.isAfter(limit())) return fail("G00098")
        o.ops[1] = Op(d)
        return ok(emptyMap<String, Any>())
    }

    private fun cancel(o: Order): Any {
        val at = o.reserveDate
        when {
            !o.submitted -> return fail("F00092")
            o.finished -> return fail("G00036")
            o.status == 4 -> return fail("G00037")
            o.status == 8 && at != null && now().isAfter(at.minusHours(lead(o))) -> return fail("G00037")
        }
        o.ops[2] = Op()
        return ok(emptyMap<String, Any>())
    }

    // ---- TaxiOrderState / TaxiDispatchState ----

    /** Polled per operation: first "processing", then the operation is carried out and its result kept. */
    fun taxiOrderState(c: Call): Any {
        val o = own(c, c.req.i("termReqNo")) ?: return fail("F00092")
        val code = c.req.i("orderCode") ?: return fail("F00091")
        val op = o.ops[code] ?: return fail("F00092")
        if (++op.polls > 1 && !op.done) {
            op.done = true
            op.error = when (code) {
                0 -> accept(c.st, o)
                1 -> { o.reserveDate = op.reserveDate; null }
                else -> { cancelNow(c.st, o); null }
            }
        }
        op.error?.let { return fail(it) }
        return ok(mapOf("orderDate" to iso(o.orderDate), "orderNo" to o.orderNo.takeIf { op.done },
            "reservationDate" to iso(o.reserveDate), "processStatus" to if (op.done) 0 else 2, "inquiryStatus" to if (op.done) 2 else 1))
    }

    private fun typeOk(car: Car, wanted: String?) = wanted.isNullOrEmpty() || wanted == "00000000" || wanted == car.type
    private fun freeNear(st: State, company: String, p: Pt) =
        st.cars.filter { it.company == company && it.orderInfoNo == null && it.pt.dist(p) <= st.radius }.sortedBy { it.pt.dist(p) }

    /** Accepts a new order (error code if it can't be): a number, and the cars it waits for. */
    private fun accept(st: State, o: Order): String? {
        val at = o.reserveDate
        val error = when {
            at != null && at.isBefore(now().plusHours(lead(o))) -> "G00052"
            at == null && freeNear(st, o.companyCode, o.departurePoint!!).let { near -> near.isNotEmpty() && near.none { typeOk(it, o.carTypeCode) } } -> "G00053"
            else -> null
        }
        if (error != null) { o.submitted = false; o.status = 6; return error }
        o.orderNo = "%s%08d".format(o.companyCode.takeLast(3), o.orderInfoNo)
        o.status = if (at != null) 8 else 2
        repeat(o.numberCars) { o.cars.add(OrderCar(it + 1, null, o.status)) }
        return null
    }

    /** Free taxis of the company near the pickup go to the order: all (3), some (7) or none (6: no car found). */
    private fun dispatch(st: State, o: Order) {
        val dep = o.departurePoint!!
        val free = freeNear(st, o.companyCode, dep).filter { typeOk(it, o.carTypeCode) }.iterator()
        for (oc in o.cars) {
            if (!free.hasNext()) { oc.status = 6; continue }
            val car = free.next()
            oc.car = car; oc.status = 3; car.orderInfoNo = o.orderInfoNo
            oc.eta = now().plusMinutes(ceil(car.pt.dist(dep) / 333).toLong() + 1)
        }
        val got = o.cars.count { it.car != null }
        o.status = when (got) { 0 -> 6; o.cars.size -> 3; else -> 7 }
        val partner = o.companyCode != "001001"
        if (o.status == 3) st.push(o, (if (partner) "partnerFix" else "fix") + "[${o.orderInfoNo}]")
        if (o.status == 7) st.push(o, (if (partner) "partnerPartialfix" else "partialfix") + "[${o.orderInfoNo}]")
    }

    private fun cancelNow(st: State, o: Order) {
        val charged = o.cars.any { it.status == 3 } && st.pickupCharge != null
        o.cars.forEach { it.car?.orderInfoNo = null; it.status = 6 }
        o.status = 6
        if (charged) {
            o.cancellationCharge = st.pickupCharge
            if (o.paymentMethod == 2) o.settled = now()
            st.push(o, "cancel[${o.orderInfoNo}]")
        }
    }

    fun taxiDispatchState(c: Call): Any {
        val o = own(c, c.req.i("orderInfoNo")) ?: return fail("F00092")
        val accepted = o.orderNo != null
        if (accepted && ++o.dispatchPolls >= 2 && o.status == 2) dispatch(c.st, o)
        return ok(mapOf("processStatus" to if (accepted) 0 else 2, "inquiryStatus" to if (accepted) 2 else 1,
            "orderStatus" to o.status, "numberCars" to o.numberCars,
            "dispatchStateList" to o.cars.map {
                mapOf("sqeuence" to it.seq, "carNumber" to it.car?.number, "carTypeCode" to (it.car?.type ?: o.carTypeCode),
                    "carStatus" to it.status, "arrivalDate" to iso(it.eta))
            }))
    }

    // ---- the taxi side (driven by tests through Backend) ----

    private val FIXED_FARES = mapOf(1 to 7_000, 2 to 7_000, 3 to 20_000, 4 to 20_000, 5 to 8_000, 6 to 8_000)

    fun advance(st: State, o: Order) {
        when (o.status) {
            2, 8 -> dispatch(st, o)
            3, 7 -> if (o.isCruisingPayment) finish(st, o) else {
                o.cars.filter { it.status == 3 }.forEach { it.status = 4; it.car!!.pt = o.departurePoint!! }
                o.status = 4
                st.push(o, "statuschange[${o.orderInfoNo}]")
            }
            4 -> finish(st, o)
        }
    }

    private fun finish(st: State, o: Order) {
        val dep = o.departurePoint!!
        val dest = o.destinationPoint ?: dep
        o.cars.filter { it.status == 3 || it.status == 4 }.forEach { it.status = 5; it.car!!.pt = dest; it.car!!.orderInfoNo = null }
        o.status = 5
        o.fee = o.fixedFareType?.takeIf { o.fixedFareCode == 1 }?.let { FIXED_FARES[it] }
            ?: (Tracking.fare(dep.dist(dest)) + (if (o.isCruisingPayment) 0 else st.pickupCharge ?: 0) +
                (if (o.reserveCode == 2) st.reservationFee ?: 0 else 0))
        if (o.paymentMethod == 2) o.settled = now()
        st.push(o, (if (o.paymentMethod == 2) "exitnet" else "exitincar") + "[${o.orderInfoNo}]")
    }

    // ---- history ----

    private fun orderJson(o: Order): Map<String, Any?> = linkedMapOf(
        "orderInfoNo" to o.orderInfoNo, "orderNo" to o.orderNo, "orderStatus" to o.status, "vpointId" to null, "vpointNumber" to null,
        "settlementReceivedDatetime" to iso(o.settled), "fixedFareCode" to o.fixedFareCode, "fixedFareType" to o.fixedFareType,
        "fee" to o.fee, "tel" to o.tel, "name" to o.name, "orderDate" to iso(o.orderDate), "reserveCode" to o.reserveCode,
        "reserveDate" to iso(o.reserveDate), "companyCode" to o.companyCode, "pickupLocation" to o.pickupLocation,
        "languageCode" to o.languageCode, "carTypeCode" to o.carTypeCode, "memo" to o.memo,
        "departurePoint" to o.departurePoint.json(), "departureName" to o.departureName, "departureAddress" to o.departureAddress,
        "destinationPoint" to o.destinationPoint.json(), "destinationName" to o.destinationName, "destinationAddress" to o.destinationAddress,
        "paymentMethod" to o.paymentMethod, "cardNoLast4Digits" to o.card?.last4, "cardExp" to o.card?.exp,
        "isPresentApplied" to o.isPresentApplied, "tipAmount" to o.tipAmount, "cancellationCharge" to o.cancellationCharge,
        "driverCode" to o.driverCode, "cardBrandName" to o.card?.brandName, "cardBrandShortName" to o.card?.brandShort,
        "netPaymentId" to o.card?.netPaymentId, "isQuestionnaireCompleted" to o.isQuestionnaireCompleted,
        "isCruisingPayment" to o.isCruisingPayment, "numberCars" to o.numberCars,
        "cars" to o.cars.map {
            mapOf("sqeuence" to it.seq, "carStatus" to it.status, "carNumber" to it.car?.number,
                "carTypeCode" to (it.car?.type ?: o.carTypeCode), "expectedArrivalDatetime" to iso(it.eta))
        })

    /** One order by number, or the newest first, [maxCount] a page, older than [pagingIndex]. */
    fun history(c: Call): Any {
        val r = c.req
        val mine = c.st.orders.values.filter { it.userId == c.me.id && it.submitted }
        r.i("orderInfoNo")?.let { n ->
            val o = mine.firstOrNull { it.orderInfoNo == n } ?: return fail("G00010")
            return ok(mapOf("orders" to listOf(orderJson(o))))
        }
        var list = mine.filter { !it.deleted }.sortedByDescending { it.orderInfoNo }
        if (r.b("unfinishedOrderOnly") == true) list = list.filter { !it.finished }
        r.i("pagingIndex")?.let { p -> list = list.filter { it.orderInfoNo < p } }
        r.i("maxCount")?.let { list = list.take(it) }
        return ok(mapOf("orders" to list.map(::orderJson)))
    }

    fun deleteHistory(c: Call): Any {
        val list = c.req["deleteOrderInfoNoList"]?.map { own(c, it.asInt()) }.orEmpty()
        if (list.isEmpty() || list.any { it == null || !it.submitted || !it.finished }) return fail("F00092")
        list.forEach { it!!.deleted = true }
        return ok()
    }

    fun updateOrder(c: Call): Any {
        val o = own(c, c.req.i("orderInfoNo"))?.takeIf { it.submitted } ?: return fail("G00010")
        val memo = c.req.s("memo").orEmpty()
        if (memo.length > 60) return fail("F00092")
        o.memo = memo
        return ok()
    }

    fun questionnaire(c: Call): Any {
        val o = own(c, c.req.i("orderInfoNo"))?.takeIf { it.submitted } ?: return fail("G00010")
        c.req.b("isPresentApplied")?.let { o.isPresentApplied = it }
        c.req.b("isQuestionnaireCompleted")?.let { o.isQuestionnaireCompleted = it }
        return ok(emptyMap<String, Any>())
    }

    // ---- tip and receipt ----

    fun presentTip(c: Call): Any {
        val o = own(c, c.req.i("orderInfoNo"))?.takeIf { it.submitted } ?: return fail("G00010")
        val amount = c.req.i("tipAmount") ?: return fail("F00091")
        if (amount <= 0 || amount > 50_000 || amount % 100 != 0 || o.status != 5 || o.paymentMethod != 2) return fail("F00092")
        if (o.tipAmount != null) return fail("G00301")
        val card = c.me.cards.firstOrNull { it.netPaymentId == o.card?.netPaymentId } ?: return fail("G00045")
        if (card.expired()) return fail("G00044")
        o.tipAmount = amount
        Backend.log("tip $amount yen charged to card ${card.netPaymentId} for order ${o.orderInfoNo}")
        return ok(emptyMap<String, Any>())
    }

    fun sendReceipt(c: Call): Any {
        val o = own(c, c.req.i("orderInfoNo"))?.takeIf { it.submitted } ?: return fail("G00010")
        // the receipt is addressed to the name given and mailed to the user's registered address
        val addressee = c.req.s("addressee")?.takeIf { it.isNotEmpty() } ?: return fail("F00091")
        val to = c.me.email ?: return fail("G00010")
        val fee = o.fee ?: o.cancellationCharge ?: return fail("G00010")
        val tip = if (c.req.b("includeTip") == true) o.tipAmount ?: 0 else 0
        val body = "$addressee 様\n注文番号: ${o.orderNo}\n" + (if (o.fee != null) "運賃: ${o.fee}円\n" else "キャンセル料: ${o.cancellationCharge}円\n") +
            (if (tip > 0) "チップ: ${tip}円\n" else "") + "合計: ${fee + tip}円"
        c.st.mails.add("To: $to\nSubject: 領収書\n\n$body")
        Backend.log("mail to $to: 領収書\n$body")
        return ok(emptyMap<String, Any>())
    }

    // ---- chat ----

    private fun msgJson(m: Msg) = mapOf("messageId" to m.id, "sendDateTime" to iso(m.time), "sendFrom" to m.from,
        "messageText" to m.text, "sendFromCarNo" to m.fromCar, "sendToCarNo" to m.toCar, "numberRead" to m.numberRead)
    private fun talking(o: Order) = o.status == 3 || o.status == 4 || o.status == 7

    fun getMessages(c: Call): Any {
        val o = own(c, c.req.i("orderInfoNo"))?.takeIf { it.submitted } ?: return fail("G00010")
        val from = parseTime(c.req.s("fromDateTime"))
        return ok(mapOf("messages" to o.messages.filter { from == null || it.time.isAfter(from) }.map(::msgJson),
            "isInTalkRoom" to talking(o)))
    }

    fun sendMessage(c: Call): Any {
        val o = own(c, c.req.i("orderInfoNo"))?.takeIf { it.submitted } ?: return fail("G00010")
        if (!talking(o)) return fail("G00101")
        val t = c.st.templates.firstOrNull { it.id == c.req.i("userTemplateMessageId") } ?: return fail("F00092")
        val carNo = c.req.s("carNo")
        if (carNo != null && o.cars.none { it.car?.number == carNo }) return fail("F00092")
        val m = Msg(c.st.messageSeq++, now(), 1, if (o.languageCode == "en") t.en else t.ja, null, carNo)
        o.messages.add(m)
        return ok(mapOf("message" to msgJson(m)))
    }

    private fun unread(st: State, userId: String) =
        st.orders.values.filter { it.userId == userId }.sumOf { o -> o.messages.count { it.from == 2 && !it.read } }

    fun setMessageRead(c: Call): Any {
        val o = own(c, c.req.i("orderInfoNo"))?.takeIf { it.submitted } ?: return fail("G00010")
        val t = parseTime(c.req.s("readDateTime")) ?: now()
        o.messages.filter { it.from == 2 && !it.time.isAfter(t) }.forEach { it.read = true }
        return ok(mapOf("numberUnread" to unread(c.st, c.me.id)))
    }

    fun driverSays(st: State, o: Order, text: String, carIndex: Int) {
        val carNo = o.cars.getOrNull(carIndex - 1)?.car?.number ?: error("order ${o.orderInfoNo} has no car $carIndex")
        val seen = o.messages.filter { it.from == 1 && (it.toCar == null || it.toCar == carNo) && carNo !in it.readBy }
        seen.forEach { it.readBy.add(carNo) }
        if (seen.isNotEmpty()) st.push(o, "read[${o.orderInfoNo}]")
        val m = Msg(st.messageSeq++, now(), 2, text, carNo, null)
        o.messages.add(m)
        st.push(o, "msg[${o.orderInfoNo}][${carNo}号車][${m.time.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))}][$text][${unread(st, o.userId)}]")
    }

    // ---- QR payment ----

    private fun qrStatus(st: State, carNo: String?): Int {
        val car = st.cars.firstOrNull { it.number == carNo } ?: return 5
        if (st.orders.values.any { o -> o.isCruisingPayment && !o.finished && o.cars.any { it.car === car } }) return 6
        return car.qrStatus
    }

    fun orderInfoByCarNo(c: Call): Any = ok(mapOf("status" to qrStatus(c.st, c.req.s("carNo"))))

    fun registerQrPayment(c: Call): Any {
        val st = c.st
        if (qrStatus(st, c.req.s("carNo")) !in listOf(1, 2, 4)) return fail("G00202")
        val car = st.cars.first { it.number == c.req.s("carNo") }
        val card = c.me.cards.firstOrNull { it.netPaymentId == c.req.s("netPaymentId") } ?: return fail("G00043")
        if (card.expired()) return fail("G00044")
        val o = Order(++st.seq, c.me.id, c.req.s("appKey").orEmpty(), car.company)
        val place = st.nearestPlace(car.pt)
        o.submitted = true; o.isCruisingPayment = true; o.status = 3; o.orderNo = "%s%08d".format(car.company.takeLast(3), o.orderInfoNo)
        o.paymentMethod = 2; o.card = card; o.tel = c.me.phone.orEmpty(); o.name = c.me.passengerName ?: c.me.englishName.orEmpty()
        o.departurePoint = car.pt; o.departureName = place.name; o.departureAddress = place.address; o.carTypeCode = car.type
        o.cars.add(OrderCar(1, car, 3))
        car.orderInfoNo = o.orderInfoNo
        st.orders[o.orderInfoNo] = o
        return ok(mapOf("orderInfoNo" to o.orderInfoNo, "resultType" to 1))
    }
}
