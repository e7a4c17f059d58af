package jp.or.quadano.smart.Main.view.activity.history

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import jp.or.quadano.smart.Main.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import stubs.backend.Backend
import stubs.backend.OrderCar
import stubs.host.HostStandIns

class QuestionnaireActivityTest : OrderHistoryTest() {
    /** After a ride the user answers the questionnaire, then applies for the present; the detail follows. */
    @Test
    fun answersTheQuestionnaireThenAppliesForThePresent() {
        tabs()
        val no = order(5) { fee = 1500 }
        var detail = detail(no)
        assertEquals(detail.getString(R.string.lbl_Questionnaire), detail.findViewById<TextView>(R.id.txtVw_Questionnaire_ApHst02).text.toString())
        tap(detail, R.id.layout_questionnaire_order_detail)
        answer(next(QuestionnaireActivity::class.java), "本社営業所")
        waitUntil("the questionnaire done") { Backend.edit { orders[no]!!.isQuestionnaireCompleted } }

        detail = detail(no)
        assertEquals(detail.getString(R.string.lbl_Present), detail.findViewById<TextView>(R.id.txtVw_Questionnaire_ApHst02).text.toString())
        tap(detail, R.id.layout_questionnaire_order_detail)
        answer(next(QuestionnaireActivity::class.java), "プレゼント応募")
        waitUntil("the present applied") { Backend.edit { orders[no]!!.isPresentApplied } }
        assertEquals(View.GONE, detail(no).findViewById<View>(R.id.layout_questionnaire_root_order_detail).visibility)
    }

    /**
     * Rule: the questionnaire is for a finished ride of the own company with one taxi, until the present is applied
     * for; the push dialog's shortcut opens what is left to do.
     */
    @Test
    fun theQuestionnaireOffersWhatIsLeftToDo() {
        tabs()
        val answered = order(5) { isQuestionnaireCompleted = true }
        val applied = order(5) { isQuestionnaireCompleted = true; isPresentApplied = true }
        val twoCars = order(5) { numberCars = 2; cars.add(OrderCar(2, Backend.edit { cars.first { it.number == "1002" } }, 5)) }
        val partner = order(5, "001002")
        fromPush(answered)
        answer(next(QuestionnaireActivity::class.java), "プレゼント応募")
        fromPush(applied)
        assertNotEquals(QuestionnaireActivity::class.java.name, startedIntent()?.component?.className)
        for (no in listOf(applied, twoCars, partner))
            assertEquals(View.GONE, detail(no).findViewById<View>(R.id.layout_questionnaire_root_order_detail).visibility)
    }

    /** The detail as PushDialogQueue opens it from the after-ride dialog's questionnaire button. */
    private fun fromPush(no: Int) = loaded(start(OrderDetailActivity::class.java, Intent().putExtra(OrderDetailActivity.StartArgs.KEY,
        OrderDetailActivity.StartArgs().apply { transitionFrom = "ApHst01"; orderInfoNo = no; toQuestionnaire = true })))

    /** The page shows [text]; the user sends its form. */
    private fun answer(screen: QuestionnaireActivity, text: String) {
        val web = screen.findViewById<WebView>(R.id.web_view_questionnaire)
        waitUntil("the page") { HostStandIns.page(web)?.contains(text) == true }
        HostStandIns.submitForm(web)
    }
}
