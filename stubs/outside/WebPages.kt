/*
 * 外部サービスの代替: アプリの WebView・ブラウザが開く Web ページ (利用規約、キャンペーン、マニュアル、
 * プライバシーポリシー、提携会社、アンケート、Vポイント、予約案内、FAQ、お問い合わせ、タクシー乗り場など)。
 * /pages/<ページ名>.html でタイトルと説明文だけの HTML を返す。
 */
package stubs.outside

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler

object WebPages : HttpHandler {

    /** ページ名 → タイトル, 説明文 */
    private val PAGES = mapOf(
        "terms" to ("利用規約" to "タクシー配車アプリの利用規約です。"),
        "campaign" to ("キャンペーン" to "実施中のキャンペーンのご案内です。"),
        "manual" to ("ご利用ガイド" to "アプリの使い方のご案内です。"),
        "privacy" to ("プライバシーポリシー" to "個人情報の取り扱いについてのご案内です。"),
        "faq" to ("よくあるご質問" to "よくあるご質問と回答です。"),
        "inquiry" to ("お問い合わせ" to "アプリに関するお問い合わせの窓口です。"),
        "company-001001" to ("会社案内" to "タクシー会社のホームページです。"),
        "company-001002" to ("会社案内" to "提携タクシー会社のホームページです。"),
        "find-taxi" to ("タクシー会社検索" to "現在地付近で配車できるタクシー会社のご案内です。"),
        "partner-hokkaido" to ("提携会社（北海道）" to "北海道の提携タクシー会社の一覧です。"),
        "partner-tohoku" to ("提携会社（東北）" to "東北の提携タクシー会社の一覧です。"),
        "partner-kanto" to ("提携会社（関東）" to "関東の提携タクシー会社の一覧です。"),
        "partner-chubu" to ("提携会社（中部）" to "中部の提携タクシー会社の一覧です。"),
        "partner-kansai" to ("提携会社（関西）" to "関西の提携タクシー会社の一覧です。"),
        "partner-chugoku" to ("提携会社（中国）" to "中国地方の提携タクシー会社の一覧です。"),
        "partner-shikoku" to ("提携会社（四国）" to "四国の提携タクシー会社の一覧です。"),
        "partner-kyushu" to ("提携会社（九州）" to "九州の提携タクシー会社の一覧です。"),
        "partner-ticket" to ("タクシーチケット提携会社" to "タクシーチケットがご利用いただける提携会社の一覧です。"),
        "questionnaire" to ("乗車後アンケート" to "ご乗車いただいたタクシーについてのアンケートです。"),
        "present" to ("プレゼント応募" to "アンケートにご協力いただいた方へのプレゼント応募です。"),
        "vpoint-notes" to ("Vポイントの注意事項" to "Vポイントをご利用いただく際の注意事項です。"),
        "vpoint-start" to ("Vポイント連携" to "Vポイントとの連携手続きです。"),
        "vpoint-inquiry" to ("Vポイント連携状況" to "Vポイントとの連携状況の照会です。"),
        "vpoint-complete" to ("Vポイント連携完了" to "Vポイントとの連携が完了しました。"),
        "vpoint-complete2" to ("Vポイント連携完了" to "Vポイントとの連携手続きが完了しました。"),
        "vpoint-result" to ("Vポイント連携結果" to "Vポイントとの連携結果です。"),
        "vpoint-cancel" to ("Vポイント連携中止" to "Vポイントとの連携を中止しました。"),
        "about-reserve" to ("予約について" to "タクシーの予約についてのご案内です。"),
        "about-fix" to ("定額運賃について" to "定額運賃についてのご案内です。"),
        "about-fix-haneda" to ("羽田空港定額運賃" to "羽田空港への定額運賃のご案内です。"),
        "about-fix-narita" to ("成田空港定額運賃" to "成田空港への定額運賃のご案内です。"),
        "about-fix-tdr" to ("東京ディズニーリゾート定額運賃" to "東京ディズニーリゾートへの定額運賃のご案内です。"),
        "about-fix-haneda-taxirank" to ("羽田空港タクシー乗り場" to "羽田空港の定額タクシー乗り場のご案内です。"),
        "about-fix-narita-taxirank" to ("成田空港タクシー乗り場" to "成田空港の定額タクシー乗り場のご案内です。"),
        "taxistand" to ("タクシー乗り場" to "空港のタクシー乗り場の地図です。")
    )

    /** タクシー乗り場 (Constants.TaxiStandEndpoint の値) → 名称 */
    private val STANDS = mapOf(
        "Haneda1" to "羽田空港 第1ターミナル", "Haneda2" to "羽田空港 第2ターミナル", "Haneda3" to "羽田空港 第3ターミナル",
        "Narita1" to "成田空港 第1ターミナル", "Narita2" to "成田空港 第2ターミナル"
    )

    override fun handle(exchange: HttpExchange) {
        val name = exchange.requestURI.path.removePrefix("/pages/").removeSuffix(".html")
        val params = query(exchange)
        // The real sites are never contacted here. A page name listed in PAGES gets a generated
        // page holding only its title, one sentence and the few extras below, and any other name
        // gets a 404 page.
        val (title, text) = PAGES[name] ?: return send(exchange, 404, "text/html", html("404 Not Found", "ページが見つかりません。", ""))
        val body = when (name) {
            // 送信後の文言を JSQuestionnaireObj が読み取り、アンケート回答済み / プレゼント応募済みにする
            "questionnaire" -> if ("answer" in params) "<p>アンケートへのご協力ありがとうございました。</p>"
            else form(name, params, "<p>${escape(params["aid"].orEmpty())} ${escape(params["bid"].orEmpty())}号車の乗務員の対応はいかがでしたか。</p>" +
                    "<p><label><input type=\"radio\" name=\"answer\" value=\"3\" checked>満足</label> " +
                    "<label><input type=\"radio\" name=\"answer\" value=\"2\">普通</label> " +
                    "<label><input type=\"radio\" name=\"answer\" value=\"1\">不満</label></p>")
            "present" -> if ("answer" in params) "<p>プレゼントへのご応募を受け付けました。翌月のご協力もお待ちしております。</p>"
            else form(name, params, "<p><label>ご希望の賞品 <select name=\"answer\"><option>QUOカード</option><option>タクシーチケット</option></select></label></p>")
            // 連携するとアプリが VPointCompleteUrl / code=00 で、中止すると code=22 で完了を知る
            "vpoint-start" -> "<p>お客様番号：${escape(params["appKey"].orEmpty())}</p>" +
                    "<p><a href=\"vpoint-complete.html?code=00\">Vポイントと連携する</a></p>" +
                    "<p><a href=\"vpoint-cancel.html?code=22\">連携しない</a></p>"
            "vpoint-inquiry" -> "<p>お客様番号：${escape(params["appKey"].orEmpty())}　連携済み</p>" +
                    "<p><a href=\"vpoint-cancel.html?code=22\">連携を解除する</a></p>"
            "find-taxi" -> nearestPlace(params["lat"]?.toDoubleOrNull() ?: 0.0, params["lon"]?.toDoubleOrNull() ?: 0.0)
                ?.let { "<p>現在地：${it.address}</p>" } ?: "<p>現在地付近に配車できるタクシー会社はありません。</p>"
            "taxistand" -> "<p>${STANDS[params["place"]] ?: "タクシー乗り場が見つかりません。"}</p>"
            // 使い方の冊子は PDF でも配布する (アプリは PDF を外部アプリで開く)
            "manual" -> "<p><a href=\"manual.pdf\">ご利用ガイド（PDF版）</a></p>"
            else -> ""
        }
        send(exchange, 200, "text/html", html(title, text, body))
    }

    /** 送信ボタン付きのフォーム (元のクエリを引き継いで同じページへ送る) */
    private fun form(name: String, params: Map<String, String>, fields: String) =
        "<form action=\"$name.html\" method=\"get\">" +
                params.entries.joinToString("") { "<input type=\"hidden\" name=\"${escape(it.key)}\" value=\"${escape(it.value)}\">" } +
                fields + "<p><button type=\"submit\">送信</button></p></form>"

    private fun html(title: String, text: String, body: String) =
        "<!DOCTYPE html>\n<html lang=\"ja\"><head><meta charset=\"UTF-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>$title</title></head>\n" +
                "<body><h1>$title</h1><p>$text</p>$body</body></html>\n"

    private fun escape(s: String) =
        s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;").replace(">", "&gt;")
}
