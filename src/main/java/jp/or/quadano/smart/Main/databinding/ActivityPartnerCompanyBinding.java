/*
 * Holds typed references to the views of the partner company layout, which is rooted at a
 * RelativeLayout. inflate creates the layout and passes its root to bind. bind looks up 36
 * descendant views by id in a fixed order, stops at the first one absent and reports it by
 * resource name. Otherwise it passes all of them positionally to the private constructor. Every
 * field is final, so a binding never changes which views it refers to; a new view tree needs a
 * fresh inflate or bind. The Chubu, Chugoku, Hokkaido, Kansai, Kanto, Kyushu, Shikoku and Tohoku
 * groups each have a RelativeLayout, a partner TextView and an edit-mark TextView. Every group
 * except Hokkaido also has a Line TextView.
 */
package jp.or.quadano.smart.Main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.or.quadano.smart.Main.R;

public final class ActivityPartnerCompanyBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns the exact view bind received.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * These are the only Button fields. bind casts their ids to Button, so a view of another type
     * under either id throws ClassCastException instead of the missing-view exception.
     */
    @NonNull
    public final Button btnOtherPartner;

    @NonNull
    public final Button btnTaxiTicketPartner;

    /**
     * Each *LinePartner field is a TextView, not a layout, and bind casts it as one. Seven groups
     * carry such a field; Hokkaido has none.
     */
    @NonNull
    public final TextView layoutChubuLinePartner;

    @NonNull
    public final RelativeLayout layoutChubuPartner;

    @NonNull
    public final TextView layoutChugokuLinePartner;

    @NonNull
    public final RelativeLayout layoutChugokuPartner;

    /**
     * Hokkaido's group differs from the others: it has no Line TextView, and its text fields use
     * the txtVw prefix, matching ids such as R.id.txtVw_Hokkaido_partner.
     */
    @NonNull
    public final RelativeLayout layoutHokkaidoPartner;

    @NonNull
    public final TextView layoutKansaiLinePartner;

    @NonNull
    public final RelativeLayout layoutKansaiPartner;

    @NonNull
    public final TextView layoutKantoLinePartner;

    @NonNull
    public final RelativeLayout layoutKantoPartner;

    @NonNull
    public final TextView layoutKyushuLinePartner;

    @NonNull
    public final RelativeLayout layoutKyushuPartner;

    /**
     * A LinearLayout found among the root's descendants. It is a different view from the
     * RelativeLayout root, which is reached only through getRoot.
     */
    @NonNull
    public final LinearLayout layoutRootPartner;

    @NonNull
    public final TextView layoutShikokuLinePartner;

    @NonNull
    public final RelativeLayout layoutShikokuPartner;

    /**
     * Pairs with txtVwTitlePartner below; both are resolved by id like every other child.
     */
    @NonNull
    public final RelativeLayout layoutTitlePartner;

    @NonNull
    public final TextView layoutTohokuLinePartner;

    @NonNull
    public final RelativeLayout layoutTohokuPartner;

    /**
     * Chubu, Chugoku, Kansai, Kanto, Kyushu and Shikoku each pair a text*EditMarkPartner with a
     * text*Partner TextView. The Hokkaido and Tohoku edit marks are txtVw-prefixed fields further
     * down.
     */
    @NonNull
    public final TextView textChubuEditMarkPartner;

    @NonNull
    public final TextView textChubuPartner;

    @NonNull
    public final TextView textChugokuEditMarkPartner;

    @NonNull
    public final TextView textChugokuPartner;

    @NonNull
    public final TextView textKansaiEditMarkPartner;

    @NonNull
    public final TextView textKansaiPartner;

    @NonNull
    public final TextView textKantoEditMarkPartner;

    @NonNull
    public final TextView textKantoPartner;

    @NonNull
    public final TextView textKyushuEditMarkPartner;

    @NonNull
    public final TextView textKyushuPartner;

    @NonNull
    public final TextView textShikokuEditMarkPartner;

    @NonNull
    public final TextView textShikokuPartner;

    /**
     * The only Tohoku field with the text prefix; its edit mark is txtVwTohokuEditMarkPartner.
     */
    @NonNull
    public final TextView textTohokuPartner;

    @NonNull
    public final TextView txtVwHokkaidoEditMarkPartner;

    @NonNull
    public final TextView txtVwHokkaidoPartner;

    @NonNull
    public final TextView txtVwTitlePartner;

    @NonNull
    public final TextView txtVwTohokuEditMarkPartner;

    /**
     * Takes the root plus 36 views positionally, in the alphabetical field-name order that bind
     * also uses for its lookups. Many neighbouring parameters share the TextView or RelativeLayout
     * type, so swapping two in the call from bind still compiles but binds the wrong view.
     */
    private ActivityPartnerCompanyBinding(@NonNull RelativeLayout rootView,
            @NonNull Button btnOtherPartner, @NonNull Button btnTaxiTicketPartner,
            @NonNull TextView layoutChubuLinePartner, @NonNull RelativeLayout layoutChubuPartner,
            @NonNull TextView layoutChugokuLinePartner,
            @NonNull RelativeLayout layoutChugokuPartner,
            @NonNull RelativeLayout layoutHokkaidoPartner,
            @NonNull TextView layoutKansaiLinePartner, @NonNull RelativeLayout layoutKansaiPartner,
            @NonNull TextView layoutKantoLinePartner, @NonNull RelativeLayout layoutKantoPartner,
            @NonNull TextView layoutKyushuLinePartner, @NonNull RelativeLayout layoutKyushuPartner,
            @NonNull LinearLayout layoutRootPartner, @NonNull TextView layoutShikokuLinePartner,
            @NonNull RelativeLayout layoutShikokuPartner,
            @NonNull RelativeLayout layoutTitlePartner, @NonNull TextView layoutTohokuLinePartner,
            @NonNull RelativeLayout layoutTohokuPartner,
            @NonNull TextView textChubuEditMarkPartner, @NonNull TextView textChubuPartner,
            @NonNull TextView textChugokuEditMarkPartner, @NonNull TextView textChugokuPartner,
            @NonNull TextView textKansaiEditMarkPartner, @NonNull TextView textKansaiPartner,
            @NonNull TextView textKantoEditMarkPartner, @NonNull TextView textKantoPartner,
            @NonNull TextView textKyushuEditMarkPartner, @NonNull TextView textKyushuPartner,
            @NonNull TextView textShikokuEditMarkPartner, @NonNull TextView textShikokuPartner,
            @NonNull TextView textTohokuPartner, @NonNull TextView txtVwHokkaidoEditMarkPartner,
            @NonNull TextView txtVwHokkaidoPartner, @NonNull TextView txtVwTitlePartner,
            @NonNull TextView txtVwTohokuEditMarkPartner) {
        // Plain assignments with no checks, since bind reaches this constructor only after every
        // lookup returned non-null.
        this.rootView = rootView;
        this.btnOtherPartner = btnOtherPartner;
        this.btnTaxiTicketPartner = btnTaxiTicketPartner;
        this.layoutChubuLinePartner = layoutChubuLinePartner;
        this.layoutChubuPartner = layoutChubuPartner;
        this.layoutChugokuLinePartner = layoutChugokuLinePartner;
        this.layoutChugokuPartner = layoutChugokuPartner;
        this.layoutHokkaidoPartner = layoutHokkaidoPartner;
        this.layoutKansaiLinePartner = layoutKansaiLinePartner;
        this.layoutKansaiPartner = layoutKansaiPartner;
        this.layoutKantoLinePartner = layoutKantoLinePartner;
        this.layoutKantoPartner = layoutKantoPartner;
        this.layoutKyushuLinePartner = layoutKyushuLinePartner;
        this.layoutKyushuPartner = layoutKyushuPartner;
        this.layoutRootPartner = layoutRootPartner;
        this.layoutShikokuLinePartner = layoutShikokuLinePartner;
        this.layoutShikokuPartner = layoutShikokuPartner;
        this.layoutTitlePartner = layoutTitlePartner;
        this.layoutTohokuLinePartner = layoutTohokuLinePartner;
        this.layoutTohokuPartner = layoutTohokuPartner;
        this.textChubuEditMarkPartner = textChubuEditMarkPartner;
        this.textChubuPartner = textChubuPartner;
        this.textChugokuEditMarkPartner = textChugokuEditMarkPartner;
        this.textChugokuPartner = textChugokuPartner;
        this.textKansaiEditMarkPartner = textKansaiEditMarkPartner;
        this.textKansaiPartner = textKansaiPartner;
        this.textKantoEditMarkPartner = textKantoEditMarkPartner;
        this.textKantoPartner = textKantoPartner;
        this.textKyushuEditMarkPartner = textKyushuEditMarkPartner;
        this.textKyushuPartner = textKyushuPartner;
        this.textShikokuEditMarkPartner = textShikokuEditMarkPartner;
        this.textShikokuPartner = textShikokuPartner;
        this.textTohokuPartner = textTohokuPartner;
        this.txtVwHokkaidoEditMarkPartner = txtVwHokkaidoEditMarkPartner;
        this.txtVwHokkaidoPartner = txtVwHokkaidoPartner;
        this.txtVwTitlePartner = txtVwTitlePartner;
        this.txtVwTohokuEditMarkPartner = txtVwTohokuEditMarkPartner;
    }

    /**
     * Narrowed to RelativeLayout, which holds because bind casts the root before constructing the
     * binding.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root's layout parameters are not resolved against any
     * container and the view is left unattached.
     */
    @NonNull
    public static ActivityPartnerCompanyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPartnerCompanyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching; parent only supplies layout parameters.
        // The explicit addView below attaches when asked, so root stays the inflated view rather
        // than the parent that an attaching inflate would return.
        View root = inflater.inflate(R.layout.activity_partner_company, parent, false);
        // A true attachToParent requires a non-null parent, since it is dereferenced here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPartnerCompanyBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so its last assigned value survives a break. Each
        // check assigns it before searching, so it names the view that was not found.
        int id;
        // The checks run in a fixed order and the block exits at the first null, skipping the
        // rest. For instance, a layout lacking only btn_taxi_ticket_partner passes the first
        // check, fails on the second, and reports that id.
        missingId: {
            id = R.id.btn_other_partner;
            Button btnOtherPartner = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnOtherPartner == null) {
                break missingId;
            }

            id = R.id.btn_taxi_ticket_partner;
            Button btnTaxiTicketPartner = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnTaxiTicketPartner == null) {
                break missingId;
            }

            id = R.id.layout_chubu_line_partner;
            TextView layoutChubuLinePartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (layoutChubuLinePartner == null) {
                break missingId;
            }

            id = R.id.layout_chubu_partner;
            RelativeLayout layoutChubuPartner = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutChubuPartner == null) {
                break missingId;
            }

            id = R.id.layout_chugoku_line_partner;
            TextView layoutChugokuLinePartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (layoutChugokuLinePartner == null) {
                break missingId;
            }

            id = R.id.layout_chugoku_partner;
            RelativeLayout layoutChugokuPartner = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutChugokuPartner == null) {
                break missingId;
            }

            // Hokkaido's container is checked right after Chugoku's, with no Line lookup before
            // it, since its group has no Line view.
            id = R.id.layout_hokkaido_partner;
            RelativeLayout layoutHokkaidoPartner = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutHokkaidoPartner == null) {
                break missingId;
            }

            id = R.id.layout_kansai_line_partner;
            TextView layoutKansaiLinePartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (layoutKansaiLinePartner == null) {
                break missingId;
            }

            id = R.id.layout_kansai_partner;
            RelativeLayout layoutKansaiPartner = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutKansaiPartner == null) {
                break missingId;
            }

            id = R.id.layout_kanto_line_partner;
            TextView layoutKantoLinePartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (layoutKantoLinePartner == null) {
                break missingId;
            }

            id = R.id.layout_kanto_partner;
            RelativeLayout layoutKantoPartner = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutKantoPartner == null) {
                break missingId;
            }

            id = R.id.layout_kyushu_line_partner;
            TextView layoutKyushuLinePartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (layoutKyushuLinePartner == null) {
                break missingId;
            }

            id = R.id.layout_kyushu_partner;
            RelativeLayout layoutKyushuPartner = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutKyushuPartner == null) {
                break missingId;
            }

            // The view under layout_root_partner must be a LinearLayout. A view of another type
            // there throws ClassCastException from the cast, not the missing-view exception.
            id = R.id.layout_root_partner;
            LinearLayout layoutRootPartner = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutRootPartner == null) {
                break missingId;
            }

            id = R.id.layout_shikoku_line_partner;
            TextView layoutShikokuLinePartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (layoutShikokuLinePartner == null) {
                break missingId;
            }

            id = R.id.layout_shikoku_partner;
            RelativeLayout layoutShikokuPartner = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutShikokuPartner == null) {
                break missingId;
            }

            id = R.id.layout_title_partner;
            RelativeLayout layoutTitlePartner = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutTitlePartner == null) {
                break missingId;
            }

            // The id keeps its capital L, layout_tohoku_Line_partner, while the field is
            // layoutTohokuLinePartner. Renaming the id in the layout requires changing this
            // reference too.
            id = R.id.layout_tohoku_Line_partner;
            TextView layoutTohokuLinePartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (layoutTohokuLinePartner == null) {
                break missingId;
            }

            id = R.id.layout_tohoku_partner;
            RelativeLayout layoutTohokuPartner = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutTohokuPartner == null) {
                break missingId;
            }

            id = R.id.text_chubu_edit_mark_partner;
            TextView textChubuEditMarkPartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textChubuEditMarkPartner == null) {
                break missingId;
            }

            id = R.id.text_chubu_partner;
            TextView textChubuPartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textChubuPartner == null) {
                break missingId;
            }

            id = R.id.text_chugoku_edit_mark_partner;
            TextView textChugokuEditMarkPartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textChugokuEditMarkPartner == null) {
                break missingId;
            }

            id = R.id.text_chugoku_partner;
            TextView textChugokuPartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textChugokuPartner == null) {
                break missingId;
            }

            id = R.id.text_kansai_edit_mark_partner;
            TextView textKansaiEditMarkPartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textKansaiEditMarkPartner == null) {
                break missingId;
            }

            id = R.id.text_kansai_partner;
            TextView textKansaiPartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textKansaiPartner == null) {
                break missingId;
            }

            id = R.id.text_kanto_edit_mark_partner;
            TextView textKantoEditMarkPartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textKantoEditMarkPartner == null) {
                break missingId;
            }

            id = R.id.text_kanto_partner;
            TextView textKantoPartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textKantoPartner == null) {
                break missingId;
            }

            id = R.id.text_kyushu_edit_mark_partner;
            TextView textKyushuEditMarkPartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textKyushuEditMarkPartner == null) {
                break missingId;
            }

            id = R.id.text_kyushu_partner;
            TextView textKyushuPartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textKyushuPartner == null) {
                break missingId;
            }

            id = R.id.text_shikoku_edit_mark_partner;
            TextView textShikokuEditMarkPartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textShikokuEditMarkPartner == null) {
                break missingId;
            }

            id = R.id.text_shikoku_partner;
            TextView textShikokuPartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textShikokuPartner == null) {
                break missingId;
            }

            // Tohoku's edit mark is not checked next to this view. It is the last lookup, under
            // R.id.txtVw_tohoku_edit_mark_partner, matching the field-name order used throughout.
            id = R.id.text_tohoku_partner;
            TextView textTohokuPartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textTohokuPartner == null) {
                break missingId;
            }

            // The Hokkaido and title ids use the txtVw prefix, so in field-name order they are
            // checked after every text* field.
            id = R.id.txtVw_HokkaidoEditMark_partner;
            TextView txtVwHokkaidoEditMarkPartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtVwHokkaidoEditMarkPartner == null) {
                break missingId;
            }

            id = R.id.txtVw_Hokkaido_partner;
            TextView txtVwHokkaidoPartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtVwHokkaidoPartner == null) {
                break missingId;
            }

            id = R.id.txtVw_title_partner;
            TextView txtVwTitlePartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtVwTitlePartner == null) {
                break missingId;
            }

            id = R.id.txtVw_tohoku_edit_mark_partner;
            TextView txtVwTohokuEditMarkPartner = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtVwTohokuEditMarkPartner == null) {
                break missingId;
            }

            // Only here is rootView cast to RelativeLayout, after all lookups succeed. A root of
            // another type therefore reports a missing child first if one is absent, and otherwise
            // throws ClassCastException.
            return new ActivityPartnerCompanyBinding((RelativeLayout) rootView, btnOtherPartner,
                    btnTaxiTicketPartner, layoutChubuLinePartner, layoutChubuPartner,
                    layoutChugokuLinePartner, layoutChugokuPartner, layoutHokkaidoPartner,
                    layoutKansaiLinePartner, layoutKansaiPartner, layoutKantoLinePartner,
                    layoutKantoPartner, layoutKyushuLinePartner, layoutKyushuPartner,
                    layoutRootPartner, layoutShikokuLinePartner, layoutShikokuPartner,
                    layoutTitlePartner, layoutTohokuLinePartner, layoutTohokuPartner,
                    textChubuEditMarkPartner, textChubuPartner, textChugokuEditMarkPartner,
                    textChugokuPartner, textKansaiEditMarkPartner, textKansaiPartner,
                    textKantoEditMarkPartner, textKantoPartner, textKyushuEditMarkPartner,
                    textKyushuPartner, textShikokuEditMarkPartner, textShikokuPartner,
                    textTohokuPartner, txtVwHokkaidoEditMarkPartner, txtVwHokkaidoPartner,
                    txtVwTitlePartner, txtVwTohokuEditMarkPartner);
        }
        // Reached only through a break, when id holds the first id whose lookup returned null.
        // getResourceName converts it into a full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Missing views surface as NullPointerException carrying that name, so code guarding
        // against a mismatched layout must catch this type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
