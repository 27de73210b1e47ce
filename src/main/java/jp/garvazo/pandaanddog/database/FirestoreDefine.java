/*
 * Gives the shape of the JSON condition that Gson parses for FirestoreManager.queryCollection:
 * filters, sort orders and a limit.
 */
package jp.garvazo.pandaanddog.database;

import com.google.firebase.firestore.Query;

import java.util.List;

class FirestoreDefine {

    class Where {
        String key;
        int valueType;
        int valueNum;
        String valueStr;
        int whereType;
    }

    class Order {
        String key;
        int orderType;
    }

    class ConditionParam {
        List<Where> whereList;
        List<Order> orderList;
        int limit;
    }

    /**
     * The int fields valueType, whereType and orderType hold ordinals of these enums; for example
     * whereType 2 selects UpperEqual and orderType 1 selects Desc.
     */
    enum ValueType {
        Number,
        String,
    }

    enum WhereType {
        Equal,
        Upper,
        UpperEqual,
        Lower,
        LowerEqual,
    }

    enum OrderType {
        Asc(Query.Direction.ASCENDING),
        Desc(Query.Direction.DESCENDING);

        Query.Direction direction;

        OrderType(Query.Direction direction) {
            this.direction = direction;
        }
    }

}
