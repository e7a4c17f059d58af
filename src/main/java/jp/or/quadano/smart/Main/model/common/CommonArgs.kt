/*
 * Holds nested argument and response types handed between screens. Five implement Serializable;
 * the route, option, area and course holders do not. The list-style holders keep ArrayLists side
 * by side with nothing tying their sizes together.
 */
package jp.or.quadano.smart.Main.model.common

import com.google.android.gms.maps.model.LatLng
import java.io.Serializable
import java.util.ArrayList

class CommonArgs : Serializable {

    /**
     * Open so per-screen argument types can extend it; the constructor value only seeds
     * activityID, which stays writable afterwards.
     */
    open class BaseArgs(inActivityID : Int) : Serializable {
        // アクティビティを識別するためのID
        var activityID : Int = inActivityID;
    }

    open class ResponseArgs : Serializable {
        /**
         * Starts false, so a response that nobody filled in reads as a failure with every error
         * field still null.
         */
        public var success : Boolean = false;               // データが存在した場合はtrue
        public var errorCode : String? = null;              // エラーコード
        public var errorMessage : String? = null;       // エラーメッセージ
        public var errorTitle : String? = null;            // エラーメッセージのタイトル

    }

    class LatLngData(
            public var lat: Double = 0.0,
            public var lng: Double = 0.0
    ) : Serializable {
        //拡張用
        public fun toLatLng(): LatLng{
            // Builds a new LatLng from the current values on each call, so later edits to lat or
            // lng do not change a LatLng already returned.
            return LatLng(lat,lng)
        }
    }

    // 受注日時
    class OrderTime : Serializable {
        public var year: Int = -1;
        public var month: Int = -1;
        public var day: Int = -1;
        public var hour: Int = -1;
        public var minutes: Int = -1;

        /**
         * Compares all five parts one by one; e.g. two freshly made instances are equal, but
         * setting minutes to 30 on one of them makes them differ.
         */
        override fun equals(other:Any?):Boolean{
            if(other === this) return true;
            if(other !is OrderTime) return false;
            if(other.year != this.year) return false;
            if(other.month != this.month) return false;
            if(other.day != this.day) return false;
            if(other.hour != this.hour) return false;
            if(other!!.minutes != this.minutes) return false;
            return true;
        }
    }

    // カーセレクト画面からの引数
    class FromCarSelect : Serializable {
        public var carType : Int = 0;
    }

    // 経路リスト画面
    class RouteCheckList{
        public var pointName : String = "";
        public var stopTime : Int = -1;
        public var moveTime : Int? = null;
    }

    // オプション
    class optionList {
        public var nameList: ArrayList<String> = ArrayList<String>();
        public var acceptList: ArrayList<Int> = ArrayList<Int>();
    }

    // 配車エリアから予約可車種リストへの遷移引数
    class AreaList() {
        public var index : ArrayList<Int> = ArrayList<Int>();
        public var areaName : ArrayList<String> = ArrayList<String>();
        public var companyCode : ArrayList<String> = ArrayList<String>();
    }

    // カーセレクトリストのリスト
    class CourceList() {
        public var index : ArrayList<Int> = ArrayList<Int>();
        public var courseSelectionTypeName : ArrayList<String> = ArrayList<String>();
        public var imageName : ArrayList<String> = ArrayList<String>();
    }
}
